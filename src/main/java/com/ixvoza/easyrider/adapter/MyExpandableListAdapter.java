/*
 * Turns a list of parking transaction records into a two-level list where each record is a group
 * row with exactly one detail child. getGroupView shows the zone code, plate, vehicle icon,
 * recurring marker and expand arrow. getChildView shows times, costs and identifiers, and switches
 * between a running layout (stop button, fee estimate, optional location link) and a finished
 * layout (park-again button). Both views reuse recycled rows through one Holder type kept in the
 * view tag. Button clicks call back into the host, which must be a ParkApp activity, and the
 * application object must be a GlobalVariables.
 */
package com.ixvoza.easyrider.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.ParkApp;
import com.ixvoza.easyrider.parking.ParkingFeeCalculator;
import com.ixvoza.easyrider.service.ParkingTrxDetailsType;

import java.util.ArrayList;
import java.util.Locale;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private ArrayList<ParkingTrxDetailsType> _listDataHeader;
	private GlobalVariables globalVariables;

	/**
	 * One holder type serves both group and child rows; each inflating method fills only its own
	 * fields and leaves the other row kind's fields null.
	 */
	public class Holder {

		TextView zoneCode;
		TextView lpn;
		ImageView category;
		TextView recurringFlag;
		ImageView arrow;

		/**
		 * Set on every child bind and read later by the action button's listener, so a click acts
		 * on the state of the record last bound to this row.
		 */
		Boolean isRunning;
		TextView cost;
		TextView comfortFee;
		TextView end;
		TextView start;
		TextView zoneName;
		TextView ecfId;
		TextView nmfrId;
		TextView endText;
		TextView parkAgain;
		TextView parkingLocationTextView;
		LinearLayout parkingLocationLine;
		LinearLayout yolo;
		RelativeLayout footer;
		TextView estimatedparkingFeeView;
	}

	public MyExpandableListAdapter(Context context,
			ArrayList<ParkingTrxDetailsType> listDataHeader) {

		this._context = context;
		this._listDataHeader = listDataHeader;
		// The cast fails at construction if the application object is not a GlobalVariables; it
		// provides the date formatter used for start and end times.
		this.globalVariables = (GlobalVariables) _context
				.getApplicationContext();
	}

	/**
	 * The cast to ParkApp happens at click time, so a host of another type fails only when the
	 * button is pressed.
	 */
	private void parkAgain(ParkingTrxDetailsType details) {
		((ParkApp) _context).startAgainParking(details);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Each group has a single child, so the child object is the group's own record whatever
		// childPosition is.
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View v = convertView;
		Holder holder;

		// Inflates list_item only when no recycled view is offered; otherwise the holder saved in
		// the tag avoids repeated findViewById calls.
		if (v == null) {

			LayoutInflater vi = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(AppResources.layout.list_item, null);
			holder = new Holder();
			holder.yolo = (LinearLayout) v
					.findViewById(AppResources.id.yolo);
			holder.start = (TextView) v
					.findViewById(AppResources.id.startDate);
			holder.end = (TextView) v
					.findViewById(AppResources.id.endDate);
			holder.endText = (TextView) v
					.findViewById(AppResources.id.end_text);
			holder.zoneName = (TextView) v
					.findViewById(AppResources.id.zoneName);
			holder.cost = (TextView) v
					.findViewById(AppResources.id.parkingCost);
			holder.comfortFee = (TextView) v
					.findViewById(AppResources.id.comfortFee);
			holder.ecfId = (TextView) v
					.findViewById(AppResources.id.ecfId);
			holder.nmfrId = (TextView) v
					.findViewById(AppResources.id.nmfrId);
			holder.estimatedparkingFeeView = (TextView) v.findViewById(AppResources.id.estimated_parking_fee);
			holder.footer = (RelativeLayout) v.findViewById(AppResources.id.footer);
			holder.parkAgain = (TextView) v
					.findViewById(AppResources.id.btn_park_again);
			holder.parkingLocationLine = (LinearLayout) v
					.findViewById(AppResources.id.parking_location_line);
			holder.parkingLocationTextView = (TextView) v
					.findViewById(AppResources.id.btn_parking_location);
			v.setTag(holder);

		} else {
			holder = (Holder) v.getTag();
		}

		// Declared final so the park-again listener below can capture the record bound at this
		// moment.
		final ParkingTrxDetailsType group = (ParkingTrxDetailsType) getGroup(groupPosition);

		String dateString = globalVariables.dateFormatter(
				group.getParkingDetails().getStartTime().getTime(),
				Locale.getDefault().getDisplayLanguage());

		String zoneName = group.getParkingDetails().getZoneInfo().getZoneName();
		// Costs are rounded to the nearest whole unit before the currency string is appended; for
		// example, 349.5 becomes 350 followed by two spaces and the currency text.
		String parkingCost = (int) Math.round(group.getCostInfo()
				.getParkingCost().doubleValue())
				+ "  "
				+ _context.getResources().getString(AppResources.string.text_huf);
		String comfortFee = _context.getResources().getString(
				AppResources.string.text_transaction_fee)
				+ ": "
				+ (int) Math
						.round(group.getCostInfo().getComfortFee().doubleValue())
				+ "  "
				+ _context.getResources().getString(AppResources.string.text_huf);
		String ecfId = (group.getECFId());
		String nmfrId = group.getNMFRId();

		holder.start.setText(dateString);
		holder.zoneName.setText(zoneName);
		holder.cost.setText(parkingCost);
		holder.comfortFee.setText(comfortFee);
		holder.ecfId.setText(ecfId);
		holder.nmfrId.setText(nmfrId);
		

		// Offsite zones hide the footer; a null zone type keeps it visible.
		if (group.getParkingDetails().getZoneInfo().getZoneType() != null && group.getParkingDetails().getZoneInfo().getZoneType().contains("offsite")){
			holder.footer.setVisibility(View.GONE);
		} else {
			holder.footer.setVisibility(View.VISIBLE);
		}
		
		// Only running sessions outside fix-ticket zones get the in-progress layout; a running
		// fix-ticket session takes the else branch and shows an end time instead.
		if (group.getParkingDetails().getStatus().equals("RUNNING") && !group.getParkingDetails().getZoneInfo().isIsFixTicketZone()) {

				holder.end.setText(_context.getResources().getString(
						AppResources.string.text_in_progress));
				holder.parkAgain.setText(_context.getResources().getString(
						AppResources.string.text_stop));

				// The location link line appears only when a value is stored under
				// "PARKING_LOCATION" in the state handler.
				boolean isParkingLocationExist = StateHandler.get().read(
						"PARKING_LOCATION") != null ? true : false;

				holder.parkingLocationLine.setVisibility(isParkingLocationExist ? View.VISIBLE
						: View.GONE);

				// Setting the flag this way clears any other paint flags
				// on the view.
				holder.parkingLocationTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.parkingLocationTextView.setTextColor(Color
						.parseColor("#42A5F5"));
				holder.parkingLocationTextView.setClickable(true);
				holder.parkingLocationTextView.setVisibility(View.VISIBLE);
				holder.end.setTextColor(Color.parseColor("#b5bd01"));
				holder.isRunning = true;

				// In the running state the cost text set earlier is overwritten with the hourly
				// tariff, the zone tariff times its multiplier rounded; for example, 300 × 1.5
				// gives 450.
				holder.cost.setText((int) Math.round(group.getParkingDetails().getZoneInfo().getZoneTarif() * group.getParkingDetails().getZoneInfo().getZoneTarifMultiplier()) + "  " + _context.getResources().getString(AppResources.string.text_ft_h2));

				// The estimate comes from ParkingFeeCalculator's static current fee, not from this
				// record's cost info.
				holder.estimatedparkingFeeView.setText(
					_context.getResources().getString(AppResources.string.text_estimated_fee,
						String.valueOf(ParkingFeeCalculator.getCurrentParkingFee()))
				);
				holder.estimatedparkingFeeView.setVisibility(View.VISIBLE);

			} else {

				// Every view property changed in the running branch is reset here, because a
				// recycled row may still carry the running layout of an earlier record.
				holder.end.setText(globalVariables.dateFormatter(group
						.getParkingDetails().getEndTime().getTime(), Locale
						.getDefault().getDisplayLanguage()));

				holder.parkAgain.setText(_context.getResources().getString(
						AppResources.string.btn_park_again));
				holder.parkingLocationLine.setVisibility(View.GONE);
				holder.parkingLocationTextView.setVisibility(View.GONE);
				holder.end.setTextColor(Color.parseColor("#FF757575"));
				holder.isRunning = false;
				holder.estimatedparkingFeeView.setVisibility(View.GONE);
			}
			
			String zoneType = group.getParkingDetails().getZoneInfo().getZoneType();
			// Fix-ticket zones that are not offsite clear the end value and hide its label,
			// overriding whatever either branch above set; an offsite fix-ticket zone keeps the
			// label.
			if (group.getParkingDetails().getZoneInfo().isIsFixTicketZone() && (zoneType == null || !zoneType.contains("offsite"))) {
				holder.end.setText("");
				holder.endText.setVisibility(View.GONE);	
			} else {
				holder.endText.setVisibility(View.VISIBLE);	
			}
			

		// A final copy lets the anonymous listener read isRunning at click time rather than at
		// bind time.
		final Holder innerHolder = holder;

		// Listeners are replaced on every bind so a recycled row acts on its current record, not
		// the one it showed before.
		holder.parkAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (innerHolder.isRunning) {
					((ParkApp) _context).parkingStop();
				} else {
					parkAgain(group);
				}
			}
		});

		holder.parkingLocationTextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((ParkApp) _context).showParkingLocation();
			}
		});

		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
				// Every group has exactly one child, the detail row.
				return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions and hasStableIds returns false, so ids do not follow records when the
		// list changes.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View v = convertView;
		Holder holder;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(AppResources.layout.list_group, null);
			holder = new Holder();
			holder.zoneCode = (TextView) v
					.findViewById(AppResources.id.text_zone_code);
			holder.lpn = (TextView) v
					.findViewById(AppResources.id.text_plate_number);
			holder.category = (ImageView) v
					.findViewById(AppResources.id.icon);
			holder.arrow = (ImageView) v
					.findViewById(AppResources.id.image_open_arrow);
			holder.recurringFlag = (TextView) v.findViewById(AppResources.id.recurringFlag);
			v.setTag(holder);

		} else {
			holder = (Holder) v.getTag();
		}

		ParkingTrxDetailsType headerTitle = (ParkingTrxDetailsType) getGroup(groupPosition);

		String text_zone = _context.getResources().getString(
				AppResources.string.zone);
		String zoneCode = text_zone + " "
				+ headerTitle.getParkingDetails().getZoneInfo().getZoneCode();
		String plate = headerTitle.getParkingDetails().getVehicle()
				.getCountryCode()
				+ "   "
				+ headerTitle.getParkingDetails().getVehicle()
						.getLicensePlateNumber();
		String category = headerTitle.getParkingDetails().getVehicle()
				.getCategory();
		

		// The recurring marker appears only for records flagged recurring whose status is not
		// "STOPPED".
		boolean recurring = !headerTitle.getParkingDetails().getStatus().equals("STOPPED") && headerTitle.getParkingDetails().isIsRecurring();

		holder.zoneCode.setText(zoneCode);
		holder.lpn.setText(plate);
		holder.recurringFlag.setTextColor(Color.parseColor("#000000"));
		holder.recurringFlag.setVisibility(recurring ? View.VISIBLE : View.GONE);

		// Maps the category string to an icon; any value outside these six sets no background.
		switch (category) {
		case "CAR":
			holder.category.setBackgroundResource(AppResources.drawable.car_outline);
			break;
		case "BUS":
			holder.category.setBackgroundResource(AppResources.drawable.bus_outline);
			break;
		case "MOTOR":
			holder.category.setBackgroundResource(AppResources.drawable.motor);
			break;
		case "VAN":
			holder.category.setBackgroundResource(AppResources.drawable.transfer_van);
			break;
		case "TRUCK":
			holder.category.setBackgroundResource(AppResources.drawable.truck);
			break;
		case "TRAIL":
			holder.category.setBackgroundResource(AppResources.drawable.trail);
			break;
		}

		// Arrow points up while the group is expanded and down while collapsed.
		if (isExpanded) {
			holder.arrow.setBackgroundResource(AppResources.drawable.arrow_up);
		} else {
			holder.arrow.setBackgroundResource(AppResources.drawable.arrow_down);
		}

		return v;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
