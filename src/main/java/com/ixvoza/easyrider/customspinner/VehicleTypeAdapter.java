/*
 * Shows vehicle types in a spinner as an icon plus a label, both taken from resource ids in
 * SpinnerModel entries. getView and getDropDownView inflate different layouts and pass them to
 * getCustomView, which fills them. Unlike the other spinner adapters here, it keeps the default
 * count, so every entry can be selected.
 */
package com.ixvoza.easyrider.customspinner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoza.easyrider.AppResources;

import java.util.ArrayList;

public class VehicleTypeAdapter extends ArrayAdapter<SpinnerModel> {

    LayoutInflater inflater;
    ArrayList<SpinnerModel> list;
    int viewResId;
    int dropdownViewResId;

    /**
     * The resource argument goes only to ArrayAdapter; drawing uses viewResId and
     * dropDownViewResId because both view methods are overridden.
     */
    public VehicleTypeAdapter(Activity context, int viewResId, int dropDownViewResId, int resource, ArrayList<SpinnerModel> objects) {
        super(context, resource, objects);
        list = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewResId = viewResId;
        dropdownViewResId = dropDownViewResId;

    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        ImageView imageSpinner = (ImageView) convertView.findViewById(AppResources.id.imagesp);
        TextView vehicleData = (TextView) convertView.findViewById(AppResources.id.vehicledata);

        // Both ids are unboxed, so each entry needs non-null text and image ids; setText(int)
        // treats the text id as a string resource.
        imageSpinner.setImageResource(list.get(position).getImageId());
        vehicleData.setText(list.get(position).getTextId().intValue());

        return convertView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(dropdownViewResId, parent, false);
        return getCustomView(position, view, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(viewResId, parent, false);
        return getCustomView(position, view, parent);
    }

}
