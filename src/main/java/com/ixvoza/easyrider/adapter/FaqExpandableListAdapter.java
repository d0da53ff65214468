/*
 * Shows a list of question and answer pairs as an expandable list, where each question is a group
 * header and its answer is that group's only child. Group rows show the question with an up or
 * down arrow that follows the expansion state. Child rows render the answer as HTML and make web
 * addresses, phone numbers and the answer's own anchors tappable. A row layout is inflated only
 * when the list passes no recycled view; otherwise the passed view is filled again.
 */
package com.ixvoza.easyrider.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.QA;

import java.util.List;

public class FaqExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<QA> qa;

    public FaqExpandableListAdapter(Context context, List<QA> qa) {
        this.context = context;
        this.qa = qa;
    }
    
    /**
     * Compact mode separates block elements with single line breaks rather than blank lines, which
     * keeps answers short inside a list row.
     */
    private Spanned parseHtmlText(String text) {
    	return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The child position is ignored because every group has exactly one child, the answer
        // string, which getChildView casts back to String.
        return qa.get(groupPosition).getAnswer();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String answer = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
        	
        	LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(AppResources.layout.faq_list_item, null);
        }

        // The text view is looked up on every call, so a recycled row is refilled with the current
        // group's answer.
        TextView txtListChild = (TextView) convertView.findViewById(AppResources.id.faqExpandedListItem);
        Spanned html = parseHtmlText(answer);
        txtListChild.setText(html);
        // The colour is in ARGB form, so the answer text is black drawn at about half opacity.
        txtListChild.setTextColor(Color.parseColor("#7F000000"));
        // Linkify scans the displayed text for web addresses and phone numbers, and the movement
        // method set next is what lets taps on those spans open them.
        Linkify.addLinks(txtListChild, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        txtListChild.setMovementMethod(LinkMovementMethod.getInstance());
        // Linkify drops the links of the answer's own anchors, so they are set again.
        for (URLSpan link : html.getSpans(0, html.length(), URLSpan.class)) {
            ((Spannable) txtListChild.getText()).setSpan(new URLSpan(link.getURL()), html.getSpanStart(link), html.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtListChild.setLinksClickable(true);
        txtListChild.setBackgroundColor(Color.parseColor("#ffffff"));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group, matching getChild, which ignores the child position.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return qa.get(groupPosition).getQuestion();
    }

    @Override
    public int getGroupCount() {
        return qa.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false to match, so the list does not
        // keep an id to a row across data changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String title = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(AppResources.layout.faq_list_group, null);
        }
        ImageView img = (ImageView) convertView.findViewById(AppResources.id.faqGroupIndicator);
        // The same row view is rebound on each expand or collapse, so the arrow image is reset
        // here every time.
        if (isExpanded) {
            img.setImageResource(AppResources.drawable.arrow_up);
        } else {
            img.setImageResource(AppResources.drawable.arrow_down);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(AppResources.id.faqListTitle);

        lblListHeader.setText(title);

        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list treat answer rows as selectable items.
        return true;
    }
}
