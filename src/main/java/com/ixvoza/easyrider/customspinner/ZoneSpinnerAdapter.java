/*
 * Shows zones in a spinner as "name - ID" text, with the final list entry kept out of the choices
 * and shown as a hint. getView and getDropDownView inflate separate layouts and pass them to
 * getCustomView, which picks the view to fill by position.
 */
package com.ixvoza.easyrider.customspinner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvoza.easyrider.AppResources;

import java.util.ArrayList;

public class ZoneSpinnerAdapter extends ArrayAdapter<ZoneSpinnerModel> {

    /**
     * Hold the views found in the row filled most recently; each getCustomView call replaces them.
     */
    TextView textHint, zoneData;
    LayoutInflater inflater;
    ArrayList<ZoneSpinnerModel> list;
    int viewResId;
    int dropdownViewResId;

    public ZoneSpinnerAdapter(Activity context, int viewResId, int dropDownViewResId, int resource, ArrayList<ZoneSpinnerModel> objects) {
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
        textHint = (TextView) convertView.findViewById(AppResources.id.text_hint);
        zoneData = (TextView) convertView.findViewById(AppResources.id.zonedata);

        // Position 0 and ordinary positions get the same text: name North and ID 7 give "North -
        // 7", and a zone built with only a name shows "North - null".
        if (position == 0) {
            zoneData.setText(list.get(position).getZoneName() + " - " + list.get(position).getZoneID());
        } else if (getCount() == position) {
            textHint.setText(list.get(position).getZoneName());
        } else {
            zoneData.setText(list.get(position).getZoneName() + " - " + list.get(position).getZoneID());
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
