/*
 * Holds a string resource id and a drawable resource id for one row, which VehicleTypeAdapter
 * draws as a label and an icon.
 */
package com.ixvoza.easyrider.customspinner;

public class SpinnerModel {

    private Integer textId, imageId;

    public SpinnerModel(Integer textID, Integer imageId) {
        this.textId = textID;
        this.imageId = imageId;
    }

    public Integer getImageId() {
        return imageId;
    }

    public Integer getTextId() {
        return textId;
    }

}
