/*
 * Shows vehicles in a swipe-capable list, one row per vehicle with its country code and plate and
 * an icon chosen from the category string. Rows are reused through a Holder stored in each view's
 * tag. The context passed in must be an Activity, because rows are inflated with the activity's
 * layout inflater.
 */
package com.ixvoza.easyrider.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.service.VehicleTypeInGetVehicle;

import java.util.ArrayList;

public class VehicleAdapter extends BaseSwipListAdapter {

	Context context;
	ArrayList<VehicleTypeInGetVehicle> vehicle;

	public VehicleAdapter(Context context, ArrayList<VehicleTypeInGetVehicle> list) {
		this.context = context;
		this.vehicle = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}

	@Override
	public int getCount() {
		// The list is stored by reference, so the count follows any later changes to it once the
		// adapter is notified.
		return vehicle.size();
	}

	@Override
	public Object getItem(int position) {
		return vehicle.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow vehicles when the list is
		// reordered.
		return position;
	}

	/**
	 * Instance field reassigned on every getView call; it is meaningful only inside that call.
	 */
	Holder holder = null;
	private static LayoutInflater inflater = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		View vi = convertView;

		if (vi == null) {
			// Inflating against parent without attaching keeps the row's layout parameters; the
			// cast requires an Activity context.
			vi = ((Activity) context).getLayoutInflater().inflate(AppResources.layout.vehicle_list_item_unsave, parent, false);
			holder = new Holder();

			holder.plateNumber = (TextView) vi.findViewById(AppResources.id.text_plate_number_vehicle);
			holder.img_vehicle = (ImageView) vi.findViewById(AppResources.id.img_vehicle);
			vi.setTag(holder);
		} else {
			holder = (Holder) vi.getTag();
		}

		// Country code and plate are joined with three spaces.
		holder.plateNumber.setText(vehicle.get(position).getCountryCode() + "   " + vehicle.get(position).getLicensePlateNumber());

		// Each check is independent but at most one category matches; an unrecognised category
		// leaves the row's current background unchanged.
		if (vehicle.get(position).getCategory().equals("CAR")) {
			holder.img_vehicle.setBackgroundResource(AppResources.drawable.car_outline);
		}
		if (vehicle.get(position).getCategory().equals("BUS")) {
			holder.img_vehicle.setBackgroundResource(AppResources.drawable.bus_outline);
		}
		if (vehicle.get(position).getCategory().equals("MOTOR")) {
			holder.img_vehicle.setBackgroundResource(AppResources.drawable.motor);
		}
		if (vehicle.get(position).getCategory().equals("VAN")) {
			holder.img_vehicle.setBackgroundResource(AppResources.drawable.transfer_van);
		}
		if (vehicle.get(position).getCategory().equals("TRUCK")) {
			holder.img_vehicle.setBackgroundResource(AppResources.drawable.truck);
		}
		if (vehicle.get(position).getCategory().equals("TRAIL")) {
			holder.img_vehicle.setBackgroundResource(AppResources.drawable.trail);
		}

		return vi;
	}

	public class Holder {

		TextView plateNumber;
		ImageView img_vehicle;
	}
}
