/*
 * Binds vignette purchase history records to list rows, using one of two row layouts chosen when
 * the adapter is built. Both layouts show a title built from the vignette's category and type, the
 * validity start and end times, and a status flag. The flag is computed against the history
 * result's timestamp and colours the row as future, expired, valid, or valid but ending within a
 * day. The full layout also fills vehicle, transaction and price details into a hidden panel that
 * the row header slides open or closed by animating its height. The static validity checks are
 * public and can be used without an adapter instance.
 */
package com.ixvoza.easyrider.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.highway.EVignetteHistoryList;
import com.ixvoza.easyrider.service.HighwayVignetteDetailsType;
import com.ixvoza.easyrider.service.HighwayVignetteTrxDetailsType;
import com.ixvoza.easyrider.service.VignetteCategoryType;
import com.ixvoza.easyrider.service.VignetteType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HistoryAdapter extends BaseAdapter {

	/**
	 * Each formatter is reused for every row and has its time zone set before each format;
	 * dateFormatter picks one by the default locale's display language name.
	 */
	private SimpleDateFormat formatterHun = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	private SimpleDateFormat formatterEng = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	
    /**
     * Chooses the row layout, and decides whether getView fills in the expandable details panel
     * (ALL) or only the shared fields.
     */
    public enum VignetteListLayoutType {
        FILTERED_BY_LICENSE_NUMBER,
        ALL
    }

    Context context;
    /**
     * Replaced through updateData; a null result or null list is treated as empty by getCount and
     * getItem.
     */
    EVignetteHistoryList.VignetteHistoryResult history;
    LayoutInflater inflater;
    VignetteListLayoutType layoutType;

    public HistoryAdapter(Context context, EVignetteHistoryList.VignetteHistoryResult history, VignetteListLayoutType layoutType) {
        this.context = context;
        this.history = history;
        // A null layout type falls back to the full, expandable layout.
        if (layoutType == null) {
            this.layoutType = VignetteListLayoutType.ALL;
        } else {
            this.layoutType = layoutType;
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Compares the language name exactly, so "magyar" gives year first and "English" gives day
     * first, both shown in Budapest local time; any other display language yields an empty string.
     */
    private String dateFormatter(Date date, String language)
    {
        if (language.equals("magyar"))
        {
            formatterHun.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
            return formatterHun.format(date.getTime());
        }
        if (language.equals("English"))
        {
            formatterEng.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
            return formatterEng.format(date.getTime());
        }
        return "";
    }

    /**
     * Both bounds count as active: a vignette whose start or end equals now is neither future nor
     * invalid, so for start 100 and end 200, now 100 and now 200 are both active, while 201 is
     * invalid and 99 is future.
     */
    public static boolean isActiveVignette(long now, HighwayVignetteTrxDetailsType v) {
        return !isInvalidVignette(now, v) && !isFutureVignette(now, v);
    }

    public static boolean isInvalidVignette(long now, HighwayVignetteTrxDetailsType v) {
        return (v.getHighwayVignetteDetails().getValidityEnd().getTimeInMillis() < now);
    }

    public static boolean isFutureVignette(long now, HighwayVignetteTrxDetailsType v) {
        return (v.getHighwayVignetteDetails().getValidityStart().getTimeInMillis() > now);
    }

    public static boolean isCountyVignette(HighwayVignetteTrxDetailsType v) {
        // Any type key containing "YEAR" counts as regional, the same test getView uses to add the
        // regional label.
        return v.getHighwayVignetteDetails().getVignetteType().contains("YEAR");
    }

    @Override
    public int getCount() {
        if (history == null || history.getVignetteHistory() == null)
            return 0;
        return history.getVignetteHistory().size();
    }

    @Override
    public Object getItem(int position) {

        // Returns null when there is no history or the position is out of range, logging the index
        // error rather than throwing it.
        try {
            if (history == null || history.getVignetteHistory() == null)
                return null;
            return history.getVignetteHistory().get(position);
        } catch (IndexOutOfBoundsException e) {
        	e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateData(EVignetteHistoryList.VignetteHistoryResult history) {
        // Replacing the whole result and notifying makes the list call getCount and getView again
        // for the new data.
        this.history = history;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

    	Holder holder;

        // The full layout is the default, and only FILTERED_BY_LICENSE_NUMBER switches to the
        // plate-filtered layout.
        int layoutId = AppResources.layout.vignette_history_list_item;
        switch (layoutType) {
            case FILTERED_BY_LICENSE_NUMBER:
                layoutId = AppResources.layout.vignette_history_by_license_plate_number_list_item;
                break;
        }

        // The holder lives in the row's tag so a recycled row keeps it, but its views are still
        // looked up below on every call.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new Holder();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.vignettetype = (TextView) convertView.findViewById(AppResources.id.text_vignette_type);
        holder.validityFlag = (TextView) convertView.findViewById(AppResources.id.validityFlag);
        holder.validityStart = (TextView) convertView.findViewById(AppResources.id.validityStart);
        holder.validityEnd = (TextView) convertView.findViewById(AppResources.id.validityEndDate);

        final HighwayVignetteTrxDetailsType vignette = history.getVignetteHistory().get(position);
        HighwayVignetteDetailsType detail = vignette.getHighwayVignetteDetails();

        final String vignetteKey = detail.getVignetteType();
        // The title starts with the category name and a space; a suffix is appended by substring
        // tests on the type key, except the monthly test, which needs the key to equal "MONTH"
        // exactly.
        String vignetteTitle = VignetteCategoryType.getTypeByKey(detail.getVignetteCategory())+" ";
        if (vignetteKey.contains("DAY")) {
            vignetteTitle += context.getResources().getString(AppResources.string.VignetteDaily);
        }
        if (vignetteKey.contains("WEEK")) {
            vignetteTitle += context.getResources().getString(AppResources.string.VignetteWeekly);
        }
        if (vignetteKey.equals("MONTH")) {
            vignetteTitle += context.getResources().getString(AppResources.string.VignetteMonthly);
        }
        if (vignetteKey.contains("YEAR")) {
            // For every configured year type whose key contains this vignette's key, the regional
            // label and that type's name are appended, so more than one match adds more than one
            // suffix.
            for (VignetteType t : GlobalVariables.get().getVignetteTypeYear()) {
                if (t.getKey().contains(vignetteKey)) {
                	vignetteTitle += context.getResources().getString(AppResources.string.VignetteRegional);
                    vignetteTitle += " " + t.getType();
                }
            }
         }
        holder.vignettetype.setTypeface(null, Typeface.BOLD);
        holder.vignettetype.setText(vignetteTitle);
 
	    // The default locale's display language picks the date pattern, which gives an empty label
	    // for languages other than the two handled.
	    holder.validityStart.setText(dateFormatter(detail.getValidityStart().getTime(), Locale.getDefault().getDisplayLanguage()));	
	    holder.validityEnd.setText(dateFormatter(detail.getValidityEnd().getTime(), Locale.getDefault().getDisplayLanguage()));
         
        holder.validityFlag.setTextColor(Color.parseColor("#000000"));
        // Future and expired are judged against the history result's timestamp, not the device
        // clock, and future is tested first, so a record that is both is shown as future.
        if (isFutureVignette(history.getTimestamp().getTimeInMillis(), vignette)) {
            holder.validityFlag.setText(AppResources.string.text_future);
            holder.validityFlag.setBackground(context.getResources().getDrawable(AppResources.drawable.future_bg));
        } else if (isInvalidVignette(history.getTimestamp().getTimeInMillis(), vignette)) {
            holder.validityFlag.setText(AppResources.string.text_invalid);
            holder.validityFlag.setBackground(context.getResources().getDrawable(AppResources.drawable.invalid_bg));
        } else {
            holder.validityFlag.setText(AppResources.string.text_valid2);
            // A valid vignette ending within the next 24 hours of the device
            // clock gets the valid-today background.
            if ((detail.getValidityEnd().getTimeInMillis())<(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS)) {
                holder.validityFlag.setBackground(context.getResources().getDrawable(AppResources.drawable.valid_today_bg));
            } else {
                holder.validityFlag.setBackground(context.getResources().getDrawable(AppResources.drawable.valid_bg));
            }
        }

        // The plate-filtered layout needs only the fields already set, so every remaining binding
        // happens only for ALL.
        switch (layoutType) {
            case FILTERED_BY_LICENSE_NUMBER:
                break;

            case ALL:
                holder.mHeader = (RelativeLayout) convertView.findViewById(AppResources.id.header);
                holder.icon = (ImageView) convertView.findViewById(AppResources.id.icon);
                holder.arrow = (ImageView) convertView.findViewById(AppResources.id.image_open_arrow);
                holder.vehicleData = (TextView) convertView.findViewById(AppResources.id.text_plate_number);
                holder.transID = (TextView) convertView.findViewById(AppResources.id.text_trans_hw_id);
                holder.hw_id = (TextView) convertView.findViewById(AppResources.id.text_hw_id);
                holder.text_price = (TextView) convertView.findViewById(AppResources.id.text_price);

                holder.mExpandable = (RelativeLayout) convertView.findViewById(AppResources.id.expandable);
                holder.transacton_fee = (TextView) convertView.findViewById(AppResources.id.transacton_fee);

                holder.transID.setText(vignette.getECFId());  // transzakcio
                holder.hw_id.setText(vignette.getHighwayVignetteDetails().getVignetteNumber());

                holder.vehicleData.setText(detail.getVehicle().getCountryCode() + "   " + detail.getVehicle().getLicensePlateNumber());
                // Costs are rounded to whole forints before display, so 5150.5 becomes 5151 and
                // 5150.4 becomes 5150.
                holder.text_price.setText(String.valueOf((int) Math.round(vignette.getCostInfo().getHighwayVignetteCost())) + " " + convertView.getResources().getString(AppResources.string.text_huf));
                holder.transacton_fee.setText((int) Math.round(vignette.getCostInfo().getComfortFee()) + " "
                        + convertView.getResources().getString(AppResources.string.text_huf) + " "
                        + convertView.getResources().getString(AppResources.string.text_transaction_fee_low)
                );

                final Holder rowHolder = holder;
                // Runs once before the next draw, then removes itself: it hides the panel, resets
                // the arrow, measures the panel at its natural size with unspecified specs, and
                // stores an animator from 0 to that height in the holder for expand to start.
                holder.mExpandable.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        rowHolder.mExpandable.setVisibility(View.GONE);
                        rowHolder.arrow.setBackgroundResource(AppResources.drawable.arrow_down);
                        rowHolder.mExpandable.getViewTreeObserver().removeOnPreDrawListener(this);
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                        rowHolder.mExpandable.measure(widthSpec, heightSpec);

                        rowHolder.mAnimator = slideAnimator(0, rowHolder.mExpandable.getMeasuredHeight(), rowHolder);
                        return true;
                    }
                });

                // The header toggles on the panel's current visibility and records the expanded
                // state on the vignette record itself.
                holder.mHeader.setOnClickListener(view -> {
                    if (rowHolder.mExpandable.getVisibility() == View.GONE) {
                        expand(rowHolder);
                        vignette.setVisibility(true);
                    } else {
                        collapse(rowHolder);
                        vignette.setVisibility(false);
                    }

                });


                // Only these six category values set an icon; for any other value the icon
                // background is left unchanged.
                String category = detail.getVehicle().getCategory();
                if (category.equals("CAR")) {
                    holder.icon.setBackgroundResource(AppResources.drawable.car_outline);
                }

                if (category.equals("BUS")) {
                    holder.icon.setBackgroundResource(AppResources.drawable.bus_outline);
                }

                if (category.equals("MOTOR")) {
                    holder.icon.setBackgroundResource(AppResources.drawable.motor);
                }

                if (category.equals("VAN")) {
                    holder.icon.setBackgroundResource(AppResources.drawable.transfer_van);
                }

                if (category.equals("TRUCK")) {
                    holder.icon.setBackgroundResource(AppResources.drawable.truck);
                }

                if (category.equals("TRAIL")) {
                    holder.icon.setBackgroundResource(AppResources.drawable.trail);
                }

                break;
        }

        return (convertView);

    }

    /**
     * Caches a row's views and its expand animator; a holder is created once per inflated row and
     * reused when that row is recycled.
     */
    static class Holder {
        RelativeLayout mHeader;
        RelativeLayout mExpandable;
        TextView vignettetype;
        TextView validityStart;
        TextView validityEnd;
        TextView validityFlag;
        TextView transID;
        TextView hw_id;
        TextView vehicleData;
        TextView text_price;
        ImageView arrow;
        ImageView icon;
        TextView transacton_fee;
        TextView future;
        TextView invalid;
        TextView valid;
        TextView validToday;
        ValueAnimator mAnimator;
    }

    /**
     * Animates from the panel's current laid-out height down to 0 with a new animator, and only
     * once that animation ends is the panel hidden.
     */
    private void collapse(final Holder holder) {
        int finalHeight = holder.mExpandable.getHeight();

        holder.arrow.setBackgroundResource(AppResources.drawable.arrow_down);
        ValueAnimator mAnimator = slideAnimator(finalHeight, 0, holder);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Height=0, but it set visibility to GONE
                holder.mExpandable.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();
    }

    /**
     * Starts the animator prepared by the pre-draw listener in getView, so it relies on that
     * listener having run for this row; the panel is made visible first so the growing height
     * shows.
     */
    private void expand(final Holder holder) {
        //set Visible
        holder.mExpandable.setVisibility(View.VISIBLE);
        holder.arrow.setBackgroundResource(AppResources.drawable.arrow_up);
        holder.mAnimator.start();
    }

    /**
     * On each frame the animated integer is written into the panel's layout height, and setting
     * the params again makes the panel lay out at that height.
     */
    private ValueAnimator slideAnimator(int start, int end, final Holder holder) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = holder.mExpandable.getLayoutParams();
                layoutParams.height = value;
                holder.mExpandable.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

}
