/*
 * Shows a flat list of header and child items in a RecyclerView, where the CHILD items directly
 * after a header belong to it. Pressing a header's toggle collapses it by removing those children
 * from the list and keeping them in the header's invisibleChildren, or expands it by reinserting
 * them in their old order. A null invisibleChildren means the header is expanded. The list given
 * to the constructor is changed in place by these toggles, and the matching notify calls keep the
 * RecyclerView in step.
 */
package com.ixvoza.easyrider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoza.easyrider.AppResources;

import java.util.ArrayList;
import java.util.List;

public class NewExpandableListAdapter extends RecyclerView.Adapter {
    /**
     * Item.type must be one of these two values; any other makes onCreateViewHolder return null.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;

    private List<Item> data;

    public static class Item {
        public int type;
        public String text;
        /**
         * Null while the header is expanded; while collapsed it holds the removed children in
         * their original order.
         */
        public List<Item> invisibleChildren;


        public Item() {
        }

        public Item(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    public NewExpandableListAdapter(List<Item> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Item item = data.get(position);

        switch (item.type) {

            case HEADER:
            final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
            // Linking the holder to its item lets the click handler find the header's current
            // index with indexOf, since the bound position can be stale after other headers
            // toggle.
            itemController.refferalItem = item;
            itemController.header_title.setText(item.text);

            if (item.invisibleChildren == null) {
                itemController.btn_expand_toggle.setImageResource(AppResources.drawable.arrow_up);
            } else {
                itemController.btn_expand_toggle.setImageResource(AppResources.drawable.arrow_down);
            }

            itemController.btn_expand_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapse: with data [H, C1, C2, H2] and pos 0, the loop removes C1 then C2
                    // from index 1, stops at H2 because it is not CHILD, and reports range (1, 2)
                    // as removed.
                    if (item.invisibleChildren == null) {
                        item.invisibleChildren = new ArrayList<Item>();
                        int count = 0;
                        int pos = data.indexOf(itemController.refferalItem);
                        while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                            item.invisibleChildren.add(data.remove(pos + 1));
                            count++;
                        }
                        notifyItemRangeRemoved(pos + 1, count);
                        itemController.btn_expand_toggle.setImageResource(AppResources.drawable.arrow_down);
                    } else {
                        // Expand: children go back one after another after the header; index - pos
                        // - 1 is the number inserted, so two children after pos 0 leave index at 3
                        // and report 2.
                        int pos = data.indexOf(itemController.refferalItem);
                        int index = pos + 1;
                        for (Item child : item.invisibleChildren) {
                            data.add(index, child);
                            index++;
                        }
                        notifyItemRangeInserted(pos + 1, index - pos - 1);
                        itemController.btn_expand_toggle.setImageResource(AppResources.drawable.arrow_up);
                        // Resetting to null marks the header expanded again, so the next click
                        // collapses.
                        item.invisibleChildren = null;
                    }
                }
            });
            break;

            case CHILD:
            ((TextView) holder.itemView).setText(data.get(position).text);
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        // Converts dp to pixels: at density 2.0 the 18dp indent becomes 36px and the 5dp padding
        // 10px.
        float density = context.getResources().getDisplayMetrics().density;
        int indendKid = (int) (18 * density);

        int viewPadding = (int) (5 * density);

        switch (viewType) {

            case HEADER:
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(AppResources.layout.list_header, parent, false);
            return new ListHeaderViewHolder(view);

            case CHILD:
            TextView itemTextView = new TextView(context);
            itemTextView.setPadding(indendKid, viewPadding, 0, viewPadding);
            // ARGB value: black with alpha 0x88, so child text appears semi-transparent.
            itemTextView.setTextColor(0x88000000);
            itemTextView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(itemTextView) {
            };
        }

        // Reached only for view types other than HEADER and CHILD.
        return null;
    }

    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView btn_expand_toggle;
        public TextView header_title;
        public Item refferalItem;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            header_title = (TextView) itemView.findViewById(AppResources.id.header_title);
            btn_expand_toggle = (ImageView) itemView.findViewById(AppResources.id.btn_expand_toggle);
        }
    }
}
