/*
 * Shows vehicle entries in a spinner, each with an optional icon and a text that goes either to a
 * hint view or to a data view. getView and getDropDownView inflate separate layouts and pass them
 * to getCustomView. getCustomView looks up three child views by id and fills them from the list
 * entry at that position. The final list entry is not offered as a choice, but it can still be
 * drawn when the spinner is set to its index.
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

public class VehicleSpinnerAdapter extends ArrayAdapter<VehicleSpinnerModel> {

    TextView textHint, vehicleData;
    LayoutInflater inflater;
    ArrayList<VehicleSpinnerModel> list;
    int viewResId;
    int dropdownViewResId;

    public VehicleSpinnerAdapter(Activity context, int viewResId, int dropDownViewResId, int resource, ArrayList<VehicleSpinnerModel> objects) {
        super(context, resource, objects);
        list = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewResId = viewResId;
        dropdownViewResId = dropDownViewResId;

    }

    // The last item is left out of the visible count
    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Both inflated layouts need views with the ids imagesp, text_hint and vehicledata.
        ImageView imageSpinner = (ImageView) convertView.findViewById(AppResources.id.imagesp);
        textHint = (TextView) convertView.findViewById(AppResources.id.text_hint);
        vehicleData = (TextView) convertView.findViewById(AppResources.id.vehicledata);

        VehicleSpinnerModel item = list.get(position);

        if (item == null) {
            return convertView;
        }

        // A null image id hides the icon with GONE, so it takes no space; otherwise the id is
        // shown as a drawable resource.
        if (item.getImg() != null) {
            imageSpinner.setImageResource(item.getImg());
            imageSpinner.setVisibility(View.VISIBLE);
        } else {
            imageSpinner.setVisibility(View.GONE);
        }

        if ((item.getText() != null) && (!item.getText().isEmpty())) {
            // Position 0 and the hidden last position, where getCount() equals position, write
            // into the hint view; with four items getCount() is 3, so index 3 takes the hint path
            // just like index 0.
            if (position == 0) {
                textHint.setText(item.getText());
            } else if (getCount() == position) {
                textHint.setText(item.getText());
            } else {
                vehicleData.setText(item.getText());
            }

        }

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
