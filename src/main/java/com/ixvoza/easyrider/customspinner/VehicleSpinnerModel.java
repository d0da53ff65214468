/*
 * Holds one vehicle spinner entry: a display text, an optional drawable resource id and a category
 * string. VehicleSpinnerAdapter reads the text and the image. toString returns the text, so
 * SimpleSpinnerAdapter would show that too.
 */
package com.ixvoza.easyrider.customspinner;

public class VehicleSpinnerModel{

    private String text;
    /**
     * Null means no icon, and VehicleSpinnerAdapter then hides the image view.
     */
    private Integer img;
    private String category;

    public VehicleSpinnerModel(){}

    public String getCategory() {
        return category;
    }

    public Integer getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImg(Integer img) {
        this.img = img;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }



    public VehicleSpinnerModel(String text, Integer img) {
        this.text = text;
        this.img = img;
    }

    public VehicleSpinnerModel(String text, Integer img, String category) {
        this.text = text;
        this.img = img;
        this.category = category;
    }

}
