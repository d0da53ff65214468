/*
 * Fills a spinner from a list of any items, showing each item's toString text in the TextView with
 * id text. getView and getDropDownView each inflate their own layout and hand it to getCustomView,
 * which writes the text. The adapter keeps the same list it gives to ArrayAdapter, so both read
 * the same items.
 */
package com.ixvoza.easyrider.customspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvoza.easyrider.AppResources;

import java.util.ArrayList;
import java.util.List;

public class SimpleSpinnerAdapter<T> extends ArrayAdapter<T> {

    /**
     * Holds the TextView of the row filled most recently; each getCustomView call replaces it.
     */
    TextView textView;
    LayoutInflater inflater;
    int viewResId;
    int dropdownViewResId;

    List<T> list;

    public SimpleSpinnerAdapter(Context context, int viewResId, int dropdownViewResId, int resource, ArrayList<T> objects) {
        super(context, resource, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.viewResId = viewResId;
        this.dropdownViewResId = dropdownViewResId;

        list = objects;
    }

    // The last item is left out of the visible count
    @Override
    public int getCount() {
        int count = super.getCount();
        // For example, five items give a count of four, so positions 0 to 3 are offered; an empty
        // list stays at zero rather than going to minus one.
        return count > 0 ? count - 1 : count;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        textView = (TextView) convertView.findViewById(AppResources.id.text);
        T item = list.get(position);
        if (item == null) {
            return convertView;
        }
        String text = item.toString();
        // An empty string leaves the layout's own text in place.
        if (!text.isEmpty()) {
            textView.setText(text);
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
