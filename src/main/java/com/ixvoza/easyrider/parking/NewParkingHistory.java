/*
 * Fragment screen that shows a vertical list through NewExpandableListAdapter, built from a fixed
 * list of items written in code rather than loaded from any stored data. Each item pairs an int
 * with a label. The flat list holds entries with 0, each followed by entries with 1, and one
 * 0-entry carries its 1-entries in invisibleChildren instead.
 */
package com.ixvoza.easyrider.parking;

import androidx.recyclerview.widget.DefaultItemAnimator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.adapter.NewExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewParkingHistory extends BasicFragment {

    // Views
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater li, ViewGroup vg, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        View view = li.inflate(AppResources.layout.fragment_new_parking_history, vg, false);

        recyclerView = view.findViewById(AppResources.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Order matters: the adapter receives one flat list, so each 1-item must follow the 0-item
        // it is listed under.
        List<NewExpandableListAdapter.Item> data = new ArrayList<>();
        data.add(new NewExpandableListAdapter.Item(0, "Fruits"));
        data.add(new NewExpandableListAdapter.Item(1, "Apple"));
        data.add(new NewExpandableListAdapter.Item(1, "Orange"));
        data.add(new NewExpandableListAdapter.Item(1, "Banana"));
        data.add(new NewExpandableListAdapter.Item(0, "Cars"));
        data.add(new NewExpandableListAdapter.Item(1, "Audi"));
        data.add(new NewExpandableListAdapter.Item(1, "Aston Martin"));
        data.add(new NewExpandableListAdapter.Item(1, "BMW"));
        data.add(new NewExpandableListAdapter.Item(1, "Cadillac"));

        // Its four children are not added to data, so the adapter's initial rows end at "Places"
        // itself; the children live only in invisibleChildren.
        NewExpandableListAdapter.Item place = new NewExpandableListAdapter.Item(0, "Places");
        place.invisibleChildren = new ArrayList<>();
        place.invisibleChildren.add(new NewExpandableListAdapter.Item(1, "Kerala"));
        place.invisibleChildren.add(new NewExpandableListAdapter.Item(1, "Tamil Nadu"));
        place.invisibleChildren.add(new NewExpandableListAdapter.Item(1, "Karnataka"));
        place.invisibleChildren.add(new NewExpandableListAdapter.Item(1, "Maharashtra"));

        data.add(place);

        NewExpandableListAdapter adapter = new NewExpandableListAdapter(data);
        recyclerView.setAdapter(adapter);
        // DefaultItemAnimator animates rows that the adapter inserts or removes.
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return view;
    }

}
