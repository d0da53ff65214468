/*
 * Serializable holder for three nullable values: an update timestamp, a zone last-update time and
 * a hash code of zone details. Being Serializable, it can be written out or passed in a Bundle as
 * one object.
 */
package com.ixvoza.easyrider.parking;

import java.io.Serializable;

public class ZoneUpdateInfo implements Serializable {

    private Long updateTimestamp;

    private Long zoneLastUpdate;

    /**
     * Boxed Integer, so "not yet set" stays distinct from a hash code of zero.
     */
    private Integer zonesDetailsHashCode;

    public Long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public Long getZoneLastUpdate() {
        return zoneLastUpdate;
    }

    public Integer getZonesDetailsHashCode() {
        return zonesDetailsHashCode;
    }

    public void setUpdateTimestamp(Long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public void setZoneLastUpdate(Long zoneLastUpdate) {
        this.zoneLastUpdate = zoneLastUpdate;
    }

    public void setZonesDetailsHashCode(Integer zonesDetailsHashCode) {
        this.zonesDetailsHashCode = zonesDetailsHashCode;
    }

    /**
     * Any field that was never set prints as "null".
     */
    @Override
    public String toString() {
        return "ZoneUpdateInfo{" +
                "updateTimestamp=" + updateTimestamp +
                ", zoneLastUpdate=" + zoneLastUpdate +
                ", zonesDetailsHashCode=" + zonesDetailsHashCode +
                '}';
    }
}
