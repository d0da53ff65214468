/*
 * Bundles one zone polygon's drawing options, its ZoneDetail and a map Polygon reference, which
 * ZoneDrawList passes as null and setZonePolygon can set later. It also carries an optional fill
 * color, separate from the one inside the options. Accessors just read and write the fields
 * without checks.
 */
package com.ixvoza.easyrider.maps;

import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import com.ixvoza.easyrider.service.ZoneDetail;

public class ZonePolygonHandler
{
    /**
     * The fields have package access, so other classes in this package can use them directly as
     * well as through the accessors.
     */
    PolygonOptions polygonOptions;
    Polygon zonePolygon;
    ZoneDetail zoneDetail;
    /**
     * Not set by the constructor, so getFillColor() returns null until setFillColor is called.
     */
    Integer fillColor;

    public ZonePolygonHandler(PolygonOptions polygonOptions, ZoneDetail zoneDetail, Polygon zonePolygon)
    {
        this.polygonOptions = polygonOptions;
        this.zoneDetail = zoneDetail;
        this.zonePolygon = zonePolygon;
    }

    public Integer getFillColor()
    {
        return fillColor;
    }

    public PolygonOptions getPolygonOptions()
    {
        return polygonOptions;
    }

    public ZoneDetail getZoneDetail()
    {
        return zoneDetail;
    }

    public Polygon getZonePolygon()
    {
        return zonePolygon;
    }

    public void setFillColor(Integer fillColor)
    {
        this.fillColor = fillColor;
    }

    public void setPolygonOptions(PolygonOptions polygonOptions)
    {
        this.polygonOptions = polygonOptions;
    }

    public void setZoneDetail(ZoneDetail zoneDetail)
    {
        this.zoneDetail = zoneDetail;
    }

    public void setZonePolygon(Polygon zonePolygon)
    {
        this.zonePolygon = zonePolygon;
    }
}
