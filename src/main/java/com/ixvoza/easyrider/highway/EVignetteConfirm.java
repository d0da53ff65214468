/*
 * Shows a vignette purchase for confirmation and then the outcome of that purchase. onCreateView
 * reads the start time and county from the fragment arguments and builds the vignette label from
 * the category and type held in GlobalVariables. It then fills in the price, the validity dates
 * and the vehicle. The OK button sends a VignettePurchase SOAP request. Success switches the
 * screen to result mode in purchased, while failures show ErrorScreen and then close this fragment
 * or return to EVignette. Cancel clears the shared vehicle selection and closes the fragment.
 * Selection state is shared through the static GlobalVariables reference.
 */
package com.ixvoza.easyrider.highway;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.adapter.HistoryAdapter;
import com.ixvoza.easyrider.service.HighwayVignetteDetailsType;
import com.ixvoza.easyrider.service.HighwayVignetteInfo;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.VehicleType;
import com.ixvoza.easyrider.service.VignettePurchaseResponse;
import com.ixvoza.easyrider.service.VignetteType;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.service.exceptions.ExceptionWithResponseBase;
import com.ixvoza.easyrider.util.PurchaseConfirmFragment;
import com.ixvoza.easyrider.util.Util;

import java.util.Calendar;
import java.util.Locale;

public class EVignetteConfirm extends PurchaseConfirmFragment {

	/**
	 * The field is static, so all instances share it; onCreateView sets it, and the OK handler
	 * fetches it again if it is null.
	 */
	private static GlobalVariables globalVariables;

	private TextView plate_number;
	private TextView vignettePrice;
	private TextView valid;
	private TextView validFuture;
	private TextView purchase_date;
	private TextView valid_date;
	private TextView text_vignette;
	private TextView text_vignette_label;

	private ImageView img_vehicle;
	private LinearLayout buttons;
	private Calendar validFrom;
	String county = null;
	String vignette = null;
	private XMLRequestParser xmlRequestParser;
	private SoapService service;

	private TextView btnOk;
	private TextView btnOk2;
	private TextView btnCancel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(AppResources.layout.screen_bought_e_vignette, container, false);

		county = null;
		vignette = null;

		// The arguments must be present and must contain "county", because the contains check
		// below dereferences it.
		Bundle args = getArguments();
		vignette = args.getString("vignette");
		county = args.getString("county");

		// validFrom defaults to the current time; a missing or zero "validFrom" argument leaves it
		// there.
		validFrom = Calendar.getInstance(Locale.getDefault());

		final long validFromMs = args.getLong("validFrom");

		if (validFromMs != 0) {
			validFrom.setTimeInMillis(validFromMs);
		}

		// A county holding the localized placeholder "select" text is treated as no county at all.
		if (county.contains(getResources().
				getString(AppResources.string.text_select))) {
			county = "";
		}

		globalVariables = (GlobalVariables) getActivity().getApplicationContext();
		btnOk = v.findViewById(AppResources.id.btn_ok_s);
		btnOk2 = v.findViewById(AppResources.id.btn_ok2);
		btnCancel = v.findViewById(AppResources.id.btn_cancel);

		text_vignette_label = v.findViewById(AppResources.id.text_vignette_label);
		vignettePrice = v.findViewById(AppResources.id.text_vignette_price);
		valid = v.findViewById(AppResources.id.text_valid_flag);
		validFuture = v.findViewById(AppResources.id.text_future_flag);
		purchase_date = v.findViewById(AppResources.id.text_pruchase);
		valid_date = v.findViewById(AppResources.id.text_valid_date);
		text_vignette = v.findViewById(AppResources.id.text_vignette);
		plate_number = v.findViewById(AppResources.id.text_plate_number);
		img_vehicle = v.findViewById(AppResources.id.img_vehicle);
		buttons = v.findViewById(AppResources.id.buttons);

		setPurchaseButton(btnOk);

		// For TRAIL, CAR, VAN and MOTOR, the label replaces the "vignette" argument; any other
		// category keeps the argument text. Inside each category, every type other than DAY, WEEK
		// and MONTH takes the default branch.
		switch (globalVariables.getVignetteCategory()) {
			case "TRAIL":
				switch (globalVariables.getVignetteTypes()) {
					case "DAY":
						vignette = getResources().getString
								(AppResources.string.vignetteTrailD);
						break;
					case "WEEK":
						vignette = getResources().getString
								(AppResources.string.vignetteTrailW);
						break;
					case "MONTH":
						vignette = getResources().getString
								(AppResources.string.vignetteTrailM);
						break;
					// The default branch appends a space and the type of the first year entry
					// whose key contains the current type. For example, type "A" with an entry
					// keyed "AB" of type "T" gives the base text plus " T". With no such entry,
					// nothing is appended.
					default:
						vignette = getResources().getString
								(AppResources.string.vignettetTrailY);
						vignette += globalVariables.getVignetteTypeYear()
								.stream()
								.filter(it ->
										it.getKey().contains(
												globalVariables.getVignetteTypes()))
								.findFirst().map(t -> (" " + t.getType())).orElse("");
						break;
				}
				break;
			case "CAR":
				switch (globalVariables.getVignetteTypes()) {
					case "DAY":
						vignette = getResources().getString
								(AppResources.string.vignetteTypeDay);
						break;
					case "WEEK":
						vignette = getResources().getString
								(AppResources.string.vignetteType);
						break;
					case "MONTH":
						vignette = getResources().getString
								(AppResources.string.vignetteTypeMonth);
						break;
					default:
						vignette = getResources().getString
								(AppResources.string.vignetteTypeRegional);
						vignette += globalVariables.getVignetteTypeYear()
								.stream()
								.filter(it ->
										it.getKey().contains(globalVariables.getVignetteTypes()))
								.findFirst().map(t -> (" " + t.getType())).orElse("");
						break;
				}
				break;
			case "VAN":
				switch (globalVariables.getVignetteTypes()) {
					case "DAY":
						vignette = getResources().getString
								(AppResources.string.vignetteVanD);
						break;
					case "WEEK":
						vignette = getResources().getString
								(AppResources.string.vignetteVanW);
						break;
					case "MONTH":
						vignette = getResources().getString
								(AppResources.string.vignetteVanM);
						break;
					default:
						vignette = getResources().getString
								(AppResources.string.vignetteVanY);
						vignette += globalVariables.getVignetteTypeYear()
								.stream()
								.filter(it ->
										it.getKey().contains(globalVariables.getVignetteTypes()))
								.findFirst().map(t -> (" " + t.getType())).orElse("");
						break;
				}
				break;
			case "MOTOR":
				switch (globalVariables.getVignetteTypes()) {
					case "DAY":
						vignette = getResources().getString
								(AppResources.string.vignetteTypeMotorDay);
						break;
					case "WEEK":
						vignette = getResources().getString
								(AppResources.string.vignetteTypeMotor);
						break;
					case "MONTH":
						vignette = getResources().getString
								(AppResources.string.vignetteTypeMotorMonth);
						break;
					default:
						vignette = getResources().getString
								(AppResources.string.vignetteTypeRegional);
						vignette += globalVariables.getVignetteTypeYear()
								.stream()
								.filter(it ->
										it.getKey().contains(globalVariables.getVignetteTypes()))
								.findFirst().map(t -> (" " + t.getType())).orElse("");
						break;
				}
				break;
		}

		if (text_vignette != null) text_vignette.setText(vignette);

		// The price entry is the first one whose category and type both equal the current
		// selection; with no match, the price text is left unchanged.
		HighwayVignetteInfo vignetteInfo = globalVariables.getHighwayVignetteInfoArrayList().stream()
				.filter(entry -> {
					boolean ifExists = true;
					if (entry.getVignettteCategory().equals(globalVariables.getVignetteCategory())) {
						if (entry.getVignetteType().equals(globalVariables.getVignetteTypes())) {
							ifExists = true;
						} else {
							ifExists = false;
						}
					} else {
						ifExists = false;
					}
					return ifExists;
				})
				.findFirst()
				.orElse(null);

		if (vignetteInfo != null) {
			if (vignetteInfo.getVignetteType().equals(globalVariables.getVignetteTypes())) {
				// The comfort fee is rounded before display, so cost 5000 with a fee of 149.6
				// shows "5000 <huf> + 150 <huf> <fee label>".
				vignettePrice.setText(
						vignetteInfo.getCost() + " " +
								getResources().getString(AppResources.string.text_huf) + " + " +
								Math.round(vignetteInfo.getComfortFee()) + " " +
								getResources().getString(AppResources.string.text_huf) + " " +
								getResources().getString(AppResources.string.text_transaction_fee_low));

			}
		}

		if (purchase_date != null) {
			purchase_date.setText(globalVariables.dateFormatter(
					validFrom.getTime(), Locale.getDefault().getDisplayLanguage()));
		}

		// A null end from calcValidityEnd leaves the validity-date text unchanged.
		Calendar calendar = Util.calcValidityEnd(validFrom,
				globalVariables.getVignetteTypes());
		if (valid_date != null && calendar != null) {
			valid_date.setText(globalVariables.dateFormatter(
					calendar.getTime(), Locale.getDefault().getDisplayLanguage()));
		}

		VehicleType vehicle = globalVariables.getVehicleTypeInGetVehicle();

		if (vehicle != null) {
			if (plate_number != null)
				plate_number.setText(vehicle.getCountryCode() + "   " +
						vehicle.getLicensePlateNumber());

			// A null category throws on the first equals call. A category matching none of the six
			// values leaves the image as the layout defines it.
			String category = vehicle.getCategory();

			if (category.equals("CAR"))
				img_vehicle.setBackgroundResource(AppResources.drawable.car_outline);
			if (category.equals("BUS"))
				img_vehicle.setBackgroundResource(AppResources.drawable.bus_outline);
			if (category.equals("MOTOR"))
				img_vehicle.setBackgroundResource(AppResources.drawable.motor);
			if (category.equals("VAN"))
				img_vehicle.setBackgroundResource(AppResources.drawable.transfer_van);
			if (category.equals("TRUCK"))
				img_vehicle.setBackgroundResource(AppResources.drawable.truck);
			if (category.equals("TRAIL"))
				img_vehicle.setBackgroundResource(AppResources.drawable.trail);
		}

		if (text_vignette_label != null)
			text_vignette_label.setText(AppResources.string.text_check_order);

		// Confirmation mode hides the second OK button and both validity flags; purchased shows
		// them again.
		if (btnOk2 != null)
			btnOk2.setVisibility(View.GONE);

		if (valid != null) valid.setVisibility(View.GONE);
		if (validFuture != null) validFuture.setVisibility(View.GONE);

		if (btnOk != null) {
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePurchaseFragment();

					xmlRequestParser = new XMLRequestParser(getActivity());

					if (globalVariables == null) {
						globalVariables = (GlobalVariables)
								getActivity().getApplicationContext();
					}
					// The start time goes to the request in whole seconds, so 90,500 ms becomes
					// 90.
					final String request = xmlRequestParser.vignettePurchase(
							false,
							globalVariables.getVehicleTypeInGetVehicle(),
							globalVariables.getVignetteCategory(),
							globalVariables.getVignetteTypes(),
							validFrom.getTimeInMillis() / 1000L
					);

					// Result codes: 0 = purchase succeeded, -5 = purchase rejected with a notification text
					service = new SoapService(
							request,
							getActivity(),
							"VignettePurchase",
							SoapService.ResultHandler.create(
									new SoapService.ResultHandler(SoapService.RESULT_OK,
											result -> purchased(
													globalVariables.
															getVignettePurchaseResponse()
											)),
									new SoapService.ResultHandler(SoapService.RESULT_TIMEOUT,
											result -> ErrorScreen.createError(
													globalVariables.
															getVignettePurchaseResponse().
															getNotifText(),
													ignore -> {
														// When the error screen is dismissed, the vehicle
														// selection is cleared. If the activity is already
														// gone, no navigation happens.
														globalVariables.setVehicleTypeInGetVehicle(null);
														FragmentManager fm = null;
														if (getActivity() != null) {
															fm = getActivity().
																	getSupportFragmentManager();
														}
														if (fm == null) {
															return;
														}
														// An existing EVignette fragment is reused: this
														// fragment closes and initState resets it. Otherwise
														// a new one replaces the content area with a
														// back-stack entry.
														EVignette eVignette = (EVignette) fm
																.findFragmentByTag(EVignette.class.getName());
														if (eVignette != null) {
															closeThisFragment();
															eVignette.initState();
														} else {
															EVignette fragment = new EVignette();
															FragmentTransaction transaction = getActivity()
																	.getSupportFragmentManager()
																	.beginTransaction();
															transaction.replace(AppResources.id.flContent,
																	fragment,
																	EVignette.class.getName());
															transaction.addToBackStack(EVignette.class.getName());
															transaction.commit();
														}
													})
									),
									new SoapService.ResultHandler(null,
											e -> ErrorScreen.createError(
													((ExceptionWithResponseBase) e).getMessage(),
													ignore -> closeThisFragment()
											)
									)
							)
					);

					SoapService.executeSoapService(service, true, false);
				}
			});
		}

		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelPurchase();
				}
			});
		}

		return v;
	}

	/**
	 * The selection is cleared first, so a later vignette screen starts without this vehicle.
	 */
	private void cancelPurchase() {
		globalVariables.setVehicleTypeInGetVehicle(null);

		closeThisFragment();
	}

	/**
	 * Result mode hides OK and Cancel and shows the success label. It picks the valid or future
	 * flag from the response timestamp and transaction details, and enables the second OK button.
	 */
	private void purchased(VignettePurchaseResponse vignettePurchaseResponse) {
		showPurchaseFragment();

		if (btnOk != null) {
			btnOk.setVisibility(View.GONE);
		}

		if (btnCancel != null) {
			btnCancel.setVisibility(View.GONE);
		}

		if (text_vignette_label != null)
			text_vignette_label.setText(AppResources.string.text_succesful_shopping);

		if (HistoryAdapter.isFutureVignette(vignettePurchaseResponse.getTimestamp().getTimeInMillis(),
				vignettePurchaseResponse.getHighwayVignetteTrxDetails())) {
			valid.setVisibility(View.GONE);
			validFuture.setVisibility(View.VISIBLE);
		} else {
			valid.setVisibility(View.VISIBLE);
			validFuture.setVisibility(View.GONE);
		}

		if (btnOk2 != null) {
			btnOk2.setVisibility(View.VISIBLE);
			btnOk2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The fragment manager is fetched before closeThisFragment runs. The history
					// screen then replaces the content area, and the rating flag is set last.
					FragmentManager fragManager = getActivity().getSupportFragmentManager();
					closeThisFragment();
					EVignetteHistory fragment = new EVignetteHistory();
					FragmentTransaction transaction = fragManager.beginTransaction();
					transaction.replace(AppResources.id.flContent, fragment, EVignetteHistory.class.getName());
					transaction.addToBackStack(EVignetteHistory.class.getName());
					transaction.commit();
					globalVariables.setShouldRate(true);
				}
			});
		}

		// Server-provided validity dates and vehicle overwrite the values computed in
		// onCreateView; each null part keeps the earlier text.
		if (vignettePurchaseResponse.getHighwayVignetteTrxDetails() != null) {
			HighwayVignetteDetailsType highwayVignetteDetails = vignettePurchaseResponse.getHighwayVignetteTrxDetails()
					.getHighwayVignetteDetails();

			if (purchase_date != null && highwayVignetteDetails.getValidityStart() != null) {
				purchase_date.setText(globalVariables.
						dateFormatter(highwayVignetteDetails.getValidityStart().getTime(),
								Locale.getDefault().getDisplayLanguage()));
			}

			if (valid_date != null && highwayVignetteDetails.getValidityEnd() != null) {
				valid_date.setText(globalVariables.
						dateFormatter(highwayVignetteDetails.getValidityEnd().getTime(),
								Locale.getDefault().getDisplayLanguage()));
			}

			if (plate_number != null) {
				VehicleType vehicle = highwayVignetteDetails.getVehicle();

				if (vehicle != null) {
					String plate = vehicle.getCountryCode() + "   " +
							vehicle.getLicensePlateNumber();

					plate_number.setText(plate);
				}
			}
		}
	}

}
