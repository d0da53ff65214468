/*
 * Lets the user pick one of their vehicles, a highway vignette offered for that vehicle's
 * category, and either a county or a validity start date. It warns about vignettes in the
 * vehicle's purchase history that would overlap, then opens the confirmation screen. The vehicle
 * spinner drives the flow: choosing a vehicle resets the other inputs, swaps in the offer list for
 * its category and fetches the vehicle's history asynchronously. Choosing an offer shows either
 * the county spinner (types containing YEAR) or the start date field, and each change re-filters
 * the stored history by dates or by county and shows or hides the overlap panel. Selections reach
 * later screens through the application-wide GlobalVariables object, and every spinner list ends
 * with a 'select' placeholder whose position counts as nothing chosen.
 */
package com.ixvoza.easyrider.highway;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.Menu;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.adapter.HistoryAdapter;
import com.ixvoza.easyrider.customspinner.SimpleSpinnerAdapter;
import com.ixvoza.easyrider.customspinner.VehicleSpinnerAdapter;
import com.ixvoza.easyrider.customspinner.VehicleSpinnerModel;
import com.ixvoza.easyrider.service.HighwayVignetteInfo;
import com.ixvoza.easyrider.service.HighwayVignetteTrxDetailsType;
import com.ixvoza.easyrider.service.ResourceParser;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.service.VehicleType;
import com.ixvoza.easyrider.service.VehicleTypeInGetVehicle;
import com.ixvoza.easyrider.service.VignetteType;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.type.VehicleCategory;
import com.ixvoza.easyrider.util.Util;
import com.ixvoza.easyrider.vehicle.AddVehicle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Handles clicks on the back arrow, back text, menu button and buy button through onClick; every
 * other listener is a lambda or anonymous class registered in onCreateView.
 */
public class EVignette extends BasicFragment implements View.OnClickListener {

    private static final String TAG = EVignette.class.getSimpleName();

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one has
     * to remain.
     */
    public EVignette() {
    }

    private ImageView btnBackImg, hamburger;
    private TextView btnBack, buy, btnShowHistory, textFilterOverlappingVignettesResult, text_county, text_vehicle_select, textValidityStart, textValidityEnd;
    private Spinner vehicleSpinner, vignetteSpinner, coutySpinner;
    private VehicleSpinnerAdapter adapter;
    /**
     * Spinner rows: index 0 is the 'add vehicle' row, then one row per entry of vehicleArrayList
     * in the same order, then the 'select' placeholder last. A spinner position therefore maps to
     * vehicleArrayList index position - 1.
     */
    private ArrayList<VehicleSpinnerModel> vehicleSpinnerModelList = new ArrayList<VehicleSpinnerModel>();
    private VehicleSpinnerModel vehicleSpinnerModelSelect, vehicleSpinnerModel;
    /**
     * Vehicles allowed for highway vignettes, in spinner order without the leading 'add vehicle'
     * row.
     */
    private ArrayList<VehicleTypeInGetVehicle> vehicleArrayList = new ArrayList<VehicleTypeInGetVehicle>();
    /**
     * County choices parsed from a string array resource, with a 'select' placeholder appended
     * last. When the county spinner is shown, the chosen entry's key becomes the selected vignette
     * type.
     */
    private ArrayList<VignetteType> vignetteYear = new ArrayList<VignetteType>();
    /**
     * Offers per vehicle category, each sorted by cost with valasszRow appended last.
     * motorVignette can also hold some CAR offers (see onCreateView), which is why buyVignette may
     * switch the category back to CAR.
     */
    private ArrayList<HighwayVignetteInfo> carVignette = new ArrayList<>(),
            vanVignette = new ArrayList<>(),
            trailVignette = new ArrayList<>(),
            motorVignette = new ArrayList<>();
    /**
     * Shared 'select' placeholder appended to every offer list; it is used on its own for
     * categories that have no offers.
     */
    private HighwayVignetteInfo valasszRow;
    private SimpleSpinnerAdapter<HighwayVignetteInfo> vignetteAdapter = null;
    private SimpleSpinnerAdapter<VignetteType> adapterCounty = null;
    private FragmentTransaction transaction;
    private EditText edit_plate_number, vignetteValidityStart, vignetteValidityEnd;
    /**
     * Static, so every instance shares it; onCreateView reassigns it from the application context
     * before any other member reads it.
     */
    private static GlobalVariables globalVariables;
    /**
     * vignetteType is captured from the selection only when buy is pressed. vignetteCategory is
     * set when a vehicle is chosen while no offer is selected.
     */
    private String vignetteType, vignetteCategory;
    private LinearLayout vignetteHistoryContainer;
    private DatePickerDialog datePickerDialog;
    /**
     * Chosen validity start; null means no start date is chosen, and isValidFromSelected and the
     * overlap checks rely on that. The date picker changes this object in place.
     */
    private Calendar  validFrom;
    /**
     * Full vignette history of the selected vehicle as returned by the service; null until it
     * arrives, and null when the fetch yields nothing.
     */
    private EVignetteHistoryList.VignetteHistoryResult vignetteHistoryResult;
    /**
     * Subset of vignetteHistoryResult that the latest filter found overlapping, with the same
     * error and timestamp. The same-day check in buyVignette and the history screen both read it.
     */
    private EVignetteHistoryList.VignetteHistoryResult overlappingVignetteHistoryResult;

    /**
     * Replaces the text of the given vignette info with the localized name of its vignette type.
     */
    private void adjustTextOfVignetteInfo(HighwayVignetteInfo info) {
        // A context is needed for resources; with no context, a null info or an empty type, the
        // text is left as it is.
        if ((null != info) && (null != info.getVignetteType()) && !info.getVignetteType().isEmpty() && (null != getContext())) {
            switch (info.getVignetteType()) {
                case "DAY":
                    info.setText(getContext().getResources().getString(AppResources.string.VignetteDaily));
                    break;
                case "WEEK":
                    info.setText(getContext().getResources().getString(AppResources.string.VignetteWeekly));
                    break;
                case "MONTH":
                    info.setText(getContext().getResources().getString(AppResources.string.VignetteMonthly));
                    break;
                default:
                    // Any other type containing YEAR gets the regional label; remaining types keep
                    // their current text, which onCreateView may already have prefixed.
                    if (info.getVignetteType().contains("YEAR")) {
                        info.setText(getContext().getResources().getString(AppResources.string.VignetteRegional));
                    }
                    break;
            }
        }
    }

    /**
     * @return TRUE if the two days represented by the calendars are on the same year, month and day
     */
    private boolean areSameDays(Calendar calendar1, Calendar calendar2) {
        // Each calendar is read in its own time zone, so the same instant can compare as different
        // days when the two zones differ.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Runs only after onClick has validated the inputs and stored vignetteType. It packs the offer
     * text, start time and county into the arguments of EVignetteConfirm, publishes category, type
     * and vehicle through GlobalVariables, and pushes the confirmation screen.
     */
    private void buyVignette() {
        VehicleTypeInGetVehicle selectedVehicle = getSelectedVehicle();
        final Bundle bundle = new Bundle();
        // The spinner item's toString is what the confirmation screen receives as the vignette
        // name.
        bundle.putString("vignette", vignetteSpinner.getSelectedItem().toString());
        // Starts as the current instant read in the Budapest zone, so without a chosen start date
        // the same-day check compares history entries against today there.
        final Calendar dayOfTodayInBudapest = Calendar.getInstance(Locale.getDefault());
        dayOfTodayInBudapest.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
        if (isValidFromSelected()) {
            validFrom.set(validFrom.get(Calendar.YEAR), validFrom.get(Calendar.MONTH), validFrom.get(Calendar.DAY_OF_MONTH));
            // The chosen start instant replaces the current one, so the check then compares
            // against the start day as read in the Budapest zone.
            dayOfTodayInBudapest.setTimeInMillis(validFrom.getTimeInMillis());
            bundle.putLong("validFrom", validFrom.getTimeInMillis());
        }
        // The check reads overlappingVignetteHistoryResult, which holds the last filter result for
        // the present vehicle (a vehicle change drops it); none before its history has arrived.
        if (hasOtherVignetteStartedOnSameDay(dayOfTodayInBudapest)) {
            // A vignette of the same type already starting that day stops the purchase before
            // anything is published to GlobalVariables.
            ErrorScreen.createError(getContext().getResources().getString(AppResources.string.hasOtherVignetteStartedIn24Hours));
            return;
        }
        // County types send the chosen county text. For the other types the key is still present
        // but empty, and validFrom travels instead.
        if (coutySpinner.getVisibility() != View.GONE) {
            bundle.putString("county", coutySpinner.getSelectedItem().toString());
        } else {
            bundle.putString("county", "");
        }

        //We have to override the category if it is motor and vignetteType is yearly.
        if (selectedVehicle.getCategory().equals(VehicleCategory.MOTOR.name()) && vignetteType.contains("YEAR")) {
            globalVariables.setVignetteCategory(VehicleCategory.CAR.name());
        } else if (globalVariables.getEcfProlicyVersionNo() == 0 && selectedVehicle.getCategory().equals(VehicleCategory.MOTOR.name()) && vignetteType.equals("MONTH")) {
            globalVariables.setVignetteCategory(VehicleCategory.CAR.name());
        } else {
            // Otherwise the category stored when the vehicle was chosen is used unchanged.
            globalVariables.setVignetteCategory(vignetteCategory);
        }


        // The confirmation screen reads type, category and vehicle from GlobalVariables rather
        // than from the bundle.
        globalVariables.setVignetteTypes(vignetteType);
        globalVariables.setVehicleTypeInGetVehicle(selectedVehicle);
        final EVignetteConfirm eVignetteConfirm = new EVignetteConfirm();
        eVignetteConfirm.setArguments(bundle);
        // Uses add, not replace, so this fragment stays below the confirmation screen and
        // reappears on back navigation.
        transaction = getFragmentManager().beginTransaction();
        transaction.add(AppResources.id.flContent, eVignetteConfirm, EVignetteConfirm.class.getName());
        transaction.addToBackStack(EVignetteConfirm.class.getName());
        transaction.commit();
    }

    /**
     * Calculate the max date for the selectable valid from date.
     * Valid from date must be within 30 days from the given date and not beyond the 31st of December of its year.
     */
    private Calendar calcMaxDate(Calendar validFrom) {
        // Works on a new calendar, so the argument itself is not changed.
        final Calendar maxDate = Calendar.getInstance(Locale.getDefault());
        maxDate.setTimeInMillis(validFrom.getTimeInMillis());
        int currentYear = maxDate.get(Calendar.YEAR);
        maxDate.add(Calendar.DAY_OF_MONTH, 30);
        // Example: 15 December plus 30 days is 14 January of the next year, so the result is
        // clamped to 31 December 23:59:59. 10 March gives 9 April at the same time of day.
        if (maxDate.get(Calendar.YEAR) > currentYear) {
            // The valid from date can not be beyond the 31st of December of the current year.
            maxDate.set(currentYear, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        return maxDate;
    }

    /**
     * Filters overlapping vignettes(from vignetteHistoryResult field) by the selected county and return the overlapping ones.
     * @param round this param is not used.
     * @param callback this is executed in order to provide the result for the caller.
     */
    private void filterOverlappingVignettesByCounty(int round, TypedCallBackListener<List<HighwayVignetteTrxDetailsType>> callback) {
        // A null list makes updateOverlappingResult hide the panel. This keeps 'history not
        // loaded' apart from 'nothing overlaps', which is an empty list.
        final List<HighwayVignetteTrxDetailsType> overlappingVignettes;
        if ((null == vignetteHistoryResult) || (null == vignetteHistoryResult.getVignetteHistory())) {
            overlappingVignettes = null;
        } else {
            overlappingVignettes = new ArrayList<>();
            for (HighwayVignetteTrxDetailsType vignette : vignetteHistoryResult.getVignetteHistory()) {
                // Without a selected type the loop stops at once, and the empty list then reports
                // that nothing overlaps.
                if (getSelectedVignetteType()==null) break;
                // Only same-category entries whose type equals the selected type count; while the
                // county spinner is shown, that type is the county key. Dates are not compared
                // here.
                if (vignette.getHighwayVignetteDetails().getVehicle().getCategory().equals(getSelectedVehicleCategory())
                    && isOverlappingCountyVignette(getSelectedVignetteType(), vignette.getHighwayVignetteDetails().getVignetteType())) {
                    overlappingVignettes.add(vignette);
                }
            }
        }
        callback.callback(overlappingVignettes);
    }

    /**
     * Filters overlapping vignettes(from vignetteHistoryResult field) by given dates and return the overlapping ones.
     * @param round this param is not used.
     * @param callback this is executed in order to provide the result for the caller.
     */
    private void filterOverlappingVignettesByDates(Calendar validFrom, Calendar validityEnd, int round, TypedCallBackListener<List<HighwayVignetteTrxDetailsType>> callback) {
        final List<HighwayVignetteTrxDetailsType> overlappingVignettes;
        if ((null == vignetteHistoryResult) || (null == vignetteHistoryResult.getVignetteHistory())) {
            overlappingVignettes = null;
        } else {
            overlappingVignettes = new ArrayList<>();
            for (HighwayVignetteTrxDetailsType vignette : vignetteHistoryResult.getVignetteHistory()) {
                // County vignettes are left to the county filter. The rest must share the vehicle
                // category and have a validity range that meets the chosen one. isOverlapping
                // zeroes seconds on its arguments, which is why each is first passed through
                // Util.copyCalendar.
                if ((!HistoryAdapter.isCountyVignette(vignette))
                    && vignette.getHighwayVignetteDetails().getVehicle().getCategory().equals(getSelectedVehicleCategory())
                    && isOverlapping(Util.copyCalendar(validFrom), Util.copyCalendar(validityEnd), Util.copyCalendar(vignette.getHighwayVignetteDetails().getValidityStart()), Util.copyCalendar(vignette.getHighwayVignetteDetails().getValidityEnd()))) {
                    overlappingVignettes.add(vignette);
                }
            }
        }
        callback.callback(overlappingVignettes);
    }

    private void findCountyOverlappingVignettes() {
        // The result goes straight to updateOverlappingResult, which shows or hides the panel.
        filterOverlappingVignettesByCounty(0, overlappingVignettes -> updateOverlappingResult(overlappingVignettes));
    }

    private VehicleTypeInGetVehicle getSelectedVehicle() {
        try {
            // Subtracting one skips the 'add vehicle' row. With two vehicles the rows are [add,
            // v1, v2, select]: position 1 gives v1, while position 0 (index -1) and the
            // placeholder position 3 (index 2) throw and yield null.
            return vehicleArrayList.get(vehicleSpinner.getSelectedItemPosition() - 1);
        } catch (Exception ex) {
            return null;
        }
    }

    private String getSelectedVehicleCategory() {
        try {
            // Reads the spinner row directly, so no offset applies. The add and placeholder rows
            // have no category and give an empty string, as does any failed lookup.
            String category = vehicleSpinnerModelList.get(vehicleSpinner.getSelectedItemPosition()).getCategory();
            return (null == category) ? "" : category;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns the type code of the selected offer from the list for the vehicle's category. The
     * selected county key replaces it while the county spinner is visible. The result is null when
     * the category matches none of the four lists (for example BUS, TRUCK or nothing selected) and
     * no county spinner is shown.
     */
    private String getSelectedVignetteType() {
        String selectedVignetteType = null;
        // The category tests use contains and are not exclusive. Each list is indexed by the offer
        // spinner position, which lines up because the adapter shown was built from the list for
        // that same category.
        if (getSelectedVehicleCategory().contains("CAR"))
            selectedVignetteType = carVignette.get(vignetteSpinner.getSelectedItemPosition()).getVignetteType();
        if (getSelectedVehicleCategory().contains("MOTOR"))
            selectedVignetteType = motorVignette.get(vignetteSpinner.getSelectedItemPosition()).getVignetteType();
        if (getSelectedVehicleCategory().contains("VAN"))
            selectedVignetteType = vanVignette.get(vignetteSpinner.getSelectedItemPosition()).getVignetteType();
        if (getSelectedVehicleCategory().contains("TRAIL"))
            selectedVignetteType = trailVignette.get(vignetteSpinner.getSelectedItemPosition()).getVignetteType();
        if (coutySpinner.getVisibility() == View.VISIBLE)
            selectedVignetteType = vignetteYear.get(coutySpinner.getSelectedItemPosition()).getKey();
        return selectedVignetteType;
    }

    /**
     * @return TRUE if there is any overlapping vignette of the selected type with same validity start day as the given calendar
     */
    private boolean hasOtherVignetteStartedOnSameDay(Calendar validFrom) {
        // Without history or without a filter result the purchase is not blocked.
        if ((null == overlappingVignetteHistoryResult) || (null == overlappingVignetteHistoryResult.getVignetteHistory())) {
            return false;
        }
        for (HighwayVignetteTrxDetailsType vignette : overlappingVignetteHistoryResult.getVignetteHistory()) {
            // Compares against the vignetteType field, so onClick must store it before calling
            // buyVignette.
            if (vignetteType.equals(vignette.getHighwayVignetteDetails().getVignetteType())
                && areSameDays(validFrom, vignette.getHighwayVignetteDetails().getValidityStart())) {
                return true;
            }
        }
        return false;
    }

    private void hideOverlappingVignettesResult() {
        // Hides all three parts of the overlap panel; the layout params last set by
        // showOverlappingVignettesResult stay in place.
        vignetteHistoryContainer.setVisibility(View.GONE);
        textFilterOverlappingVignettesResult.setVisibility(View.GONE);
        btnShowHistory.setVisibility(View.GONE);
    }

    /**
     * @return TRUE if a real county is selected.
     */
    private boolean isCountySelected() {
        // The code selects position getCount() to mean nothing chosen (see initState), so any
        // other position counts as a county. The vehicle and offer spinners below follow the same
        // convention.
        return coutySpinner.getSelectedItemPosition() != adapterCounty.getCount();
    }

    /**
     * Returns TRUE if the two given date ranges are overlapping. The two date ranges have no second precision.
     * @param calendar1 first range start
     * @param calendar2 first range end
     * @param calendar3 second range start
     * @param calendar4 second range end
     */
    private boolean isOverlapping(Calendar calendar1, Calendar calendar2, Calendar calendar3, Calendar calendar4) {
        // Zeroing seconds makes the test work to the minute. Example: a range ending 12:00:40 and
        // one starting 12:00:10 both become 12:00:00; end1 < start2 is then false, so they count
        // as overlapping, as do ranges that merely touch.
        calendar1.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar3.set(Calendar.SECOND, 0);
        calendar4.set(Calendar.SECOND, 0);
        // If (start1>end2) or (end1<start2) then we have no overlapping. Otherwise we have overlapping.
        return !((calendar1.getTimeInMillis() > calendar4.getTimeInMillis()) || (calendar2.getTimeInMillis() < calendar3.getTimeInMillis()));
    }

    /**
     * @return TRUE if the two given vignette types are overlapping. We don't parse the vignetteType so we don't have
     * any more details what are overlapping and when. If the two vignette types are not equal then we assume that they are not overlapping.
     */
    private boolean isOverlappingCountyVignette(String selectedVignetteType, String vignetteType) {
        // A null selectedVignetteType would throw here; filterOverlappingVignettesByCounty breaks
        // out before calling with null.
        return selectedVignetteType.equals(vignetteType);
    }

    /**
     * @return TRUE if the day is as same as today
     */
    private boolean isToday(Calendar day) {
        // Today is taken in the device's default zone, unlike the Budapest-based comparison in
        // buyVignette.
        return areSameDays(day, Calendar.getInstance());
    }

    private boolean isValidFromSelected() {
        return validFrom != null;
    }

    private boolean isVehicleCategorySelected() {
        // Any position except the placeholder counts. The 'add vehicle' row never stays selected,
        // because its listener moves the spinner back to the placeholder.
        return vehicleSpinner.getSelectedItemPosition() != adapter.getCount();
    }

    private boolean isVignetteTypeSelected() {
        // Also true when the shown list holds only the placeholder, since its position is then
        // getCount() as well.
        return vignetteSpinner.getSelectedItemPosition() != vignetteAdapter.getCount();
    }

    /**
     * Loads the vignette history of the selected vehicle into the vignetteHistoryResult field.
     */
    private void queryVignetteHistory(TypedCallBackListener<Void> callback) {
        // Clearing both results first means that, until the callback runs, filters report null and
        // the same-day check does not block.
        btnShowHistory.setVisibility(View.GONE);
        vignetteHistoryResult = overlappingVignetteHistoryResult = null;
        VehicleType selectedVehicle = getSelectedVehicle();
        // With no vehicle or no request id nothing is fetched and the callback never runs, so both
        // results stay null.
        if ((null != selectedVehicle) && (null != globalVariables.getMobileAppReqId())) {
            EVignetteHistoryList.getVignetteHistoryData(selectedVehicle.getLicensePlateNumber(), selectedVehicle.getCountryCode(), result -> {
                vignetteHistoryResult = result;
                // An empty answer hides the overlap panel here; the caller's callback then filters
                // against null history and keeps it hidden.
                if (null == vignetteHistoryResult) {
                    updateOverlappingResult(null);
                }
                // The callback runs for every answer, null included, so the caller can refilter
                // with whatever history is now stored.
                if (null != callback) {
                    callback.callback(null);
                }
            });
        }
    }

    private void refreshVehicleList() {
        // Both lists are rebuilt from scratch so that spinner positions and vehicleArrayList
        // indexes stay aligned.
        vehicleArrayList = new ArrayList<>();
        vehicleSpinnerModelList = new ArrayList<>();
        if (globalVariables.getGetVehicleResponse() != null) {
            for (VehicleTypeInGetVehicle vehicleType : globalVariables.getGetVehicleResponse().getVehicleList()) {
                // Keeps vehicles whose service type is exactly ALL or mentions HIGHWAY_VIGNETTE
                // anywhere.
                if (vehicleType.getServiceType().equals("ALL") || vehicleType.getServiceType().contains("HIGHWAY_VIGNETTE"))
                    vehicleArrayList.add(vehicleType);
            }
        }

        // Row 0; choosing it opens the add vehicle screen instead of selecting anything.
        vehicleSpinnerModel = new VehicleSpinnerModel(getResources().getString(AppResources.string.text_add_vehicle_sp), null);
        vehicleSpinnerModelList.add(vehicleSpinnerModel);

        for (VehicleType vehicleType : vehicleArrayList) {
            vehicleSpinnerModel = new VehicleSpinnerModel();
            // The row text is the country code and plate separated by two spaces.
            vehicleSpinnerModel.setText(vehicleType.getCountryCode() + "  " + vehicleType.getLicensePlateNumber());

            // Categories outside these six leave the row without image or category, so choosing it
            // only runs initState in the listener.
            if (vehicleType.getCategory().equals("CAR")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.car_outline);
                vehicleSpinnerModel.setCategory("CAR");
            }
            if (vehicleType.getCategory().equals("BUS")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.bus_outline);
                vehicleSpinnerModel.setCategory("BUS");
            }
            if (vehicleType.getCategory().equals("MOTOR")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.motor);
                vehicleSpinnerModel.setCategory("MOTOR");
            }
            if (vehicleType.getCategory().equals("VAN")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.transfer_van);
                vehicleSpinnerModel.setCategory("VAN");
            }
            if (vehicleType.getCategory().equals("TRUCK")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.truck);
                vehicleSpinnerModel.setCategory("TRUCK");
            }
            if (vehicleType.getCategory().equals("TRAIL")) {
                vehicleSpinnerModel.setImg(AppResources.drawable.trail);
                vehicleSpinnerModel.setCategory("TRAIL");
            }
            vehicleSpinnerModelList.add(vehicleSpinnerModel);
        }

        // Appended last; this is the row that setSelection(adapter.getCount()) selects as nothing
        // chosen.
        vehicleSpinnerModelSelect = new VehicleSpinnerModel(getResources().getString(AppResources.string.text_select), null);
        vehicleSpinnerModelList.add(vehicleSpinnerModelSelect);
        adapter = new VehicleSpinnerAdapter(getActivity(), AppResources.layout.spinner_row, AppResources.layout.spinner_dropdown_row, AppResources.id.vehicledata, vehicleSpinnerModelList);
        vehicleSpinner.setAdapter(adapter);
        // Preselects the vehicle whose plate matches the set-vehicle response; +1 skips the add
        // row. If several plates match, the last one wins.
        if (globalVariables.getSetVehicleResponse() != null) {
            int i = 0;
            while (i <= vehicleArrayList.size() - 1) {
                if (vehicleArrayList.get(i).getLicensePlateNumber().equals(globalVariables.getSetVehicleResponse().getVehicle().getLicensePlateNumber()))
                    vehicleSpinner.setSelection(i + 1);
                i++;
            }
        } else {
            vehicleSpinner.setSelection(adapter.getCount());
        }
    }

    /**
     * Sorts a given list by cost.
     */
    private void rendez(ArrayList vignette) {
        // Sorts ascending by cost; it runs before valasszRow is appended, so the placeholder stays
        // last.
        Collections.sort(vignette, new Comparator<HighwayVignetteInfo>() {
            @Override
            public int compare(HighwayVignetteInfo one, HighwayVignetteInfo two) {
                return one.getCost() - two.getCost();
            }
        });
    }

    private void setCountySelectionVisibility(int visibility) {
        coutySpinner.setVisibility(visibility);
        text_county.setVisibility(visibility);
    }

    private void setValidityEnd() {
        // The overlap filter runs with the computed end before the end field is updated, whatever
        // calcValidityEnd returns.
        Calendar validityEnd = Util.calcValidityEnd(validFrom, getSelectedVignetteType());

        filterOverlappingVignettesByDates(validFrom, validityEnd, 0, overlappingVignettes -> updateOverlappingResult(overlappingVignettes));

        if (validityEnd != null) {
            vignetteValidityEnd.setText(globalVariables.dateFormatter(validityEnd.getTime(), Locale.getDefault().getDisplayLanguage()));
            // The end field is revealed once; later calls only replace its text.
            if (vignetteValidityEnd.getVisibility() == View.GONE) {
                textValidityEnd.setVisibility(View.VISIBLE);
                vignetteValidityEnd.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setValidityStartVisibility(int visibility) {
        textValidityStart.setVisibility(visibility);
        vignetteValidityStart.setVisibility(visibility);
        // Hiding the start field also forgets the chosen date and the end date, so a county type
        // never carries a start date into buyVignette.
        if (visibility == View.GONE) {
            vignetteValidityStart.setText(null);
            validFrom = null;
            vignetteValidityEnd.setText(null);
            textValidityEnd.setVisibility(View.GONE);
            vignetteValidityEnd.setVisibility(View.GONE);
        } else if (validFrom == null) {
            // If the validity start layout has became visible and the default date wasn't set before then we set the selected date automatically by default.
            validFrom = Calendar.getInstance(Locale.getDefault());
            vignetteValidityStart.setText(globalVariables.dateFormatter(validFrom.getTime(), Locale.getDefault().getDisplayLanguage()));
            // Computes the end date for the default start and runs the date overlap filter with
            // it.
            setValidityEnd();
        }
    }

    private void showOverlappingVignettesResult(String filterOverlappingVignettesResultText, boolean isButtonVisible) {
        vignetteHistoryContainer.setVisibility(View.VISIBLE);
        textFilterOverlappingVignettesResult.setText(filterOverlappingVignettesResultText);
        textFilterOverlappingVignettesResult.setVisibility(View.VISIBLE);
        // With matching vignettes the panel gets a fixed 125dp height and the history button;
        // otherwise it wraps its single message line. Both branches build new layout params with
        // 10dp side margins, replacing the previous ones.
        if (isButtonVisible) {
            btnShowHistory.setVisibility(View.VISIBLE);

            vignetteHistoryContainer.setPadding(
                    vignetteHistoryContainer.getPaddingLeft(),
                    (int) Util.convertDpToPixel(7, getContext()),
                    vignetteHistoryContainer.getPaddingRight(),
                    (int) Util.convertDpToPixel(10, getContext()));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Util.convertDpToPixel(125, getContext()));
            params.setMarginStart((int) Util.convertDpToPixel(10, getContext()));
            params.setMarginEnd((int) Util.convertDpToPixel(10, getContext()));
            vignetteHistoryContainer.setLayoutParams(params);
        } else {
            btnShowHistory.setVisibility(View.GONE);

            vignetteHistoryContainer.setPadding(
                    vignetteHistoryContainer.getPaddingLeft(),
                    (int) Util.convertDpToPixel(10, getContext()),
                    vignetteHistoryContainer.getPaddingRight(),
                    (int) Util.convertDpToPixel(5, getContext()));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart((int) Util.convertDpToPixel(10, getContext()));
            params.setMarginEnd((int) Util.convertDpToPixel(10, getContext()));
            vignetteHistoryContainer.setLayoutParams(params);
        }
    }

    private void showVignetteHistory() {
        // Hands the history screen only the filtered overlapping entries, not the whole history.
        EVignetteHistoryByLicenseNumber eVignetteHistoryByLicenseNumber = new EVignetteHistoryByLicenseNumber(overlappingVignetteHistoryResult);
        transaction = getFragmentManager().beginTransaction();
        transaction.add(AppResources.id.flContent, eVignetteHistoryByLicenseNumber, EVignetteHistoryByLicenseNumber.class.getName());
        transaction.addToBackStack(EVignetteHistoryByLicenseNumber.class.getName());
        transaction.commit();
    }

    private void updateOverlappingResult(List<HighwayVignetteTrxDetailsType> overlappingVignettes) {
        // null comes from a filter run without loaded history, or from queryVignetteHistory when
        // the service returned nothing.
        if (overlappingVignettes == null) {
            hideOverlappingVignettesResult();
        } else {
            // Reached only with a list, which the filters create only while vignetteHistoryResult
            // is set, so reading its error and timestamp here finds it non-null.
            overlappingVignetteHistoryResult = new EVignetteHistoryList.VignetteHistoryResult();
            overlappingVignetteHistoryResult.setVignetteHistory(overlappingVignettes);
            overlappingVignetteHistoryResult.setError(vignetteHistoryResult.getError());
            overlappingVignetteHistoryResult.setTimestamp(vignetteHistoryResult.getTimestamp());
            if (!overlappingVignettes.isEmpty()) {
                showOverlappingVignettesResult(getResources().getString(AppResources.string.text_license_pl_vignette_history) + ":", true);
            } else {
                showOverlappingVignettesResult(getResources().getString(AppResources.string.no_overlapping_vignettes), false);
            }
        }
    }

    /**
     * Requests the vehicle list from the service through a GetVehicle call. On RESULT_OK it
     * rebuilds the vehicle spinner from what GlobalVariables holds.
     */
    public void getVehicleList() {
        SoapService request;
        XMLRequestParser xmlGetVehicle = new XMLRequestParser(getActivity());
        String vehicleXml = xmlGetVehicle.getVehicleXml();
        request = new SoapService(vehicleXml, getActivity(), "GetVehicle", SoapService.ResultHandler.
                create(new SoapService.ResultHandler(SoapService.RESULT_OK, (result) -> {
                    refreshVehicleList();
        })));
        SoapService.executeSoapService(request);
    }

    /**
     * Makes the menu button visible again; the click handler hides it while the menu is open.
     */
    public void hamburgerReset() {
        hamburger.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the offer and county spinners to their placeholders and clears start date, end date
     * and the overlap panel. The vehicle listener calls it before acting on a new vehicle.
     */
    protected void initState() {
        vignetteSpinner.setSelection(vignetteAdapter.getCount());
        coutySpinner.setSelection(adapterCounty.getCount());
        setCountySelectionVisibility(View.GONE);
        validFrom = null;
        setValidityStartVisibility(View.GONE);
        hideOverlappingVignettesResult();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources.id.btn_back_img || viewId == AppResources.id.btn_back) {
            backLogic(getActivity()).doBack();
        } else if (viewId == AppResources.id.btn_hamburger) {
            // Hidden while the menu slides in from the right; hamburgerReset shows it again.
            hamburger.setVisibility(View.INVISIBLE);
            Menu menu = new Menu();
            transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(AppResources.anim.slide_from_right, AppResources.anim.exit_to_right, AppResources.anim.slide_from_left, AppResources.anim.exit_to_left);
            // The menu replaces whatever is in the menu container and is added to the back stack,
            // so back closes it.
            transaction.replace(AppResources.id.menu_container, menu, Menu.class.getName());
            transaction.addToBackStack(Menu.class.getName());
            transaction.commit();
        } else if (viewId == AppResources.id.btn_buy) {
            // Checks run in screen order: vehicle, then offer, then county for county types or
            // start date for the others. Each failure shows one alert and stops.
            if (!isVehicleCategorySelected()) {
                alertSelectVehicle();
                return;
            }
            if (!isVignetteTypeSelected()) {
                alertSelectVignetteType();
                return;
            }
            // Stored now because buyVignette and its same-day check read this field, not the
            // spinner.
            vignetteType = getSelectedVignetteType();
            if (coutySpinner.getVisibility() == View.VISIBLE) {
                if (isCountySelected()) {
                    buyVignette();
                } else {
                    alertSelectCounty();
                }
            } else {
                if (isValidFromSelected()) {
                    buyVignette();
                } else {
                    alertSelectValidFrom();
                }
            }
        }
    }

    private void alertSelectCounty() {
        ErrorScreen.createError(getResources().getString(AppResources.string.chooseCounty));
    }

    private void alertSelectValidFrom() {
        ErrorScreen.createError(getResources().getString(AppResources.string.SelectVignetteValidityStartAlert));
    }

    private void alertSelectVehicle() {
        ErrorScreen.createError(getResources().getString(AppResources.string.VehicleSelectAlert));
    }

    private void alertSelectVignetteType() {
        ErrorScreen.createError(getResources().getString(AppResources.string.SelectVignetteAlert));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.screen_e_vignette, container, false);
        // Must be assigned before refreshVehicleList and the offer loop below read it.
        globalVariables = (GlobalVariables) getActivity().getApplicationContext();
        vehicleSpinnerModelList = new ArrayList<VehicleSpinnerModel>();
        vehicleArrayList = new ArrayList<VehicleTypeInGetVehicle>();
        vignetteYear = new ArrayList<VignetteType>();
        btnBackImg = (ImageView) view.findViewById(AppResources.id.btn_back_img);
        btnBack = (TextView) view.findViewById(AppResources.id.btn_back);
        hamburger = (ImageView) view.findViewById(AppResources.id.btn_hamburger);
        buy = (TextView) view.findViewById(AppResources.id.btn_buy);
        btnShowHistory= (TextView) view.findViewById(AppResources.id.showVignetteHistoryByLicenseNumber);
        vignetteHistoryContainer = (LinearLayout) view.findViewById(AppResources.id.vignetteHistoryContainer);
        text_county = (TextView) view.findViewById(AppResources.id.text_county);
        textValidityStart= (TextView) view.findViewById(AppResources.id.textVignetteValidityStart);
        vignetteValidityStart = (EditText) view.findViewById(AppResources.id.vignetteValidityStart);
        textValidityEnd= (TextView) view.findViewById(AppResources.id.textVignetteValidityEnd);
        textFilterOverlappingVignettesResult = (TextView) view.findViewById(AppResources.id.filterOverlappingVignettesResult);
        vignetteValidityEnd = (EditText) view.findViewById(AppResources.id.vignetteValidityEnd);
        text_vehicle_select = (TextView) view.findViewById(AppResources.id.text_vehicle_select);
        edit_plate_number = (EditText) view.findViewById(AppResources.id.edit_plate_number);
        vehicleSpinner = (Spinner) view.findViewById(AppResources.id.vehicle_spinner);
        vignetteSpinner = (Spinner) view.findViewById(AppResources.id.vvignette_spinner);
        coutySpinner = (Spinner) view.findViewById(AppResources.id.spinner_county);
        btnBackImg.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        hamburger.setOnClickListener(this);
        buy.setOnClickListener(this);
        // Created once per view; the same object is appended to all four lists.
        valasszRow = new HighwayVignetteInfo(getResources().getString(AppResources.string.text_select));
        edit_plate_number.setVisibility(View.GONE);
        // Relies on vehicleSpinner having been found above and on globalVariables being set.
        refreshVehicleList();
        vignetteYear = new ResourceParser().parseStringArray(getActivity(), AppResources.array.vignette_type_year);
        carVignette = new ArrayList<>();
        vanVignette = new ArrayList<>();
        trailVignette = new ArrayList<>();
        motorVignette = new ArrayList<>();
        // Builds the four category lists from the global offers and changes each offer's text in
        // place. Each offer gets the localized name from adjustTextOfVignetteInfo plus a category
        // prefix, and the prefix is added only when the text does not already contain it.
        for (HighwayVignetteInfo vignette : globalVariables.getHighwayVignetteInfoArrayList()) {
            adjustTextOfVignetteInfo(vignette);
            // CAR offers of the accepted types also feed motorVignette: every YEAR_11 one, and
            // MONTH ones when the policy version is 0. In that list they keep their CAR prefix.
            if (vignette.getVignettteCategory().equals("CAR") && (vignette.getVignetteType().contains("DAY") || vignette.getVignetteType().contains("MONTH") || vignette.getVignetteType().contains("WEEK") || vignette.getVignetteType().contains("YEAR_11"))) {
                if (!vignette.getText().contains("D1")) {
                    vignette.setText("D1 " + vignette.getText());
                }
                carVignette.add(vignette);
                if (vignette.getVignetteType().contains("YEAR_11")) {
                    motorVignette.add(vignette);
                } else if (globalVariables.getEcfProlicyVersionNo() == 0 && vignette.getVignetteType().contains("MONTH")) {
                    motorVignette.add(vignette);
                }
            }
            if (vignette.getVignettteCategory().equals("VAN") && (vignette.getVignetteType().contains("DAY") || vignette.getVignetteType().contains("MONTH") || vignette.getVignetteType().contains("WEEK") || vignette.getVignetteType().contains("YEAR_11"))) {
                if (!vignette.getText().contains("D2")) {
                    vignette.setText("D2 " + vignette.getText());
                }
                vanVignette.add(vignette);
            }
            if (vignette.getVignettteCategory().equals("TRAIL") && (vignette.getVignetteType().contains("DAY") || vignette.getVignetteType().contains("MONTH") || vignette.getVignetteType().contains("WEEK") || vignette.getVignetteType().contains("YEAR_11"))) {
                if (!vignette.getText().contains("U")) {
                    vignette.setText("U " + vignette.getText());
                }
                trailVignette.add(vignette);
            }
            if (vignette.getVignettteCategory().equals("MOTOR") && (vignette.getVignetteType().contains("DAY") || vignette.getVignetteType().contains("MONTH") || vignette.getVignetteType().contains("WEEK") || vignette.getVignetteType().contains("YEAR_11"))) {
                if (!vignette.getText().contains("D1M")) {
                    vignette.setText("D1M " + vignette.getText());
                }
                motorVignette.add(vignette);
            }
        }
        // The county placeholder goes last, so position getCount() selects it.
        vignetteYear.add(new VignetteType("v", getResources().getString(AppResources.string.text_select)));
        adapterCounty = new SimpleSpinnerAdapter<VignetteType>(getContext(), AppResources.layout.spinner_item, AppResources.layout.spinner_dropdown_item, AppResources.id.text, vignetteYear);
        coutySpinner.setAdapter(adapterCounty);
        // The county spinner and start field start hidden; they appear once an offer is chosen.
        coutySpinner.setSelection(adapterCounty.getCount());
        setCountySelectionVisibility(View.GONE);
        setValidityStartVisibility(View.GONE);

        //Vignette Sorting:
        rendez(carVignette);
        rendez(vanVignette);
        rendez(trailVignette);
        rendez(motorVignette);

        // Appended after sorting so that the placeholder stays last in each list.
        carVignette.add(valasszRow);
        vanVignette.add(valasszRow);
        trailVignette.add(valasszRow);
        motorVignette.add(valasszRow);

        // Car offers are shown until a vehicle is picked and its category selects another list.
        vignetteAdapter = new SimpleSpinnerAdapter<HighwayVignetteInfo>(getContext(), AppResources.layout.spinner_item, AppResources.layout.spinner_dropdown_item, AppResources.id.text, carVignette);
        vignetteSpinner.setAdapter(vignetteAdapter);
        vignetteSpinner.setSelection(vignetteAdapter.getCount());

        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is 'add vehicle'. It opens AddVehicle with this class as caller and moves
                // the spinner back to the placeholder, so the add row never stays selected.
                if (vehicleSpinner.getSelectedItemPosition() == 0) {
                    AddVehicle addVehicle = new AddVehicle();
                    final Bundle bundle = new Bundle();
                    bundle.putString("caller", EVignette.class.getName());
                    addVehicle.setArguments(bundle);
                    FragmentTransaction addVehicleTransaction = getFragmentManager().beginTransaction();
                    addVehicleTransaction.add(AppResources.id.flContent, addVehicle, AddVehicle.class.getName());
                    addVehicleTransaction.addToBackStack(AddVehicle.class.getName());
                    addVehicleTransaction.commit();
                    vehicleSpinner.setSelection(adapter.getCount());
                    return;
                }

                // Every real vehicle choice starts from a clean state.
                initState();

                if (vehicleSpinnerModelList.get(position).getCategory() != null) {
                    try {
                        // An unknown category name makes valueOf throw; the exception is caught
                        // below and nothing else happens for that vehicle.
                        VehicleCategory vehicleCategory = VehicleCategory.valueOf(vehicleSpinnerModelList.get(position).getCategory().trim());

                        // If an offer is still selected, the current lists are kept and only the
                        // history is refetched. The callback then reruns whichever overlap filter
                        // the current inputs allow.
                        if (isVignetteTypeSelected()) { // vignetteSpinner
                            // If vignette type is already selected then we check if any of the vehicle's vignette is overlapping with that.
                            hideOverlappingVignettesResult();
                            queryVignetteHistory(aVoid -> {
                                if (isValidFromSelected()) {
                                    // We can only check overlapping vignettes for start date if start date and name of selected vignette is set.
                                    setValidityEnd();
                                } else if (isCountySelected()) {
                                    // We can only check overlapping vignettes for selected county.
                                    findCountyOverlappingVignettes();
                                } else {
                                    hideOverlappingVignettesResult();
                                }
                            });
                        } else {
                            //We are looking for vignettes for the selected vehicle category
                            switch (vehicleCategory) {
                                case CAR: {
                                    vignetteAdapter = new SimpleSpinnerAdapter<HighwayVignetteInfo>(getContext(), AppResources.layout.spinner_item, AppResources.layout.spinner_dropdown_item, AppResources.id.text, carVignette);
                                    break;
                                }
                                case VAN: {
                                    vignetteAdapter = new SimpleSpinnerAdapter<HighwayVignetteInfo>(getContext(), AppResources.layout.spinner_item, AppResources.layout.spinner_dropdown_item, AppResources.id.text, vanVignette);
                                    break;
                                }
                                case TRAIL: {
                                    vignetteAdapter = new SimpleSpinnerAdapter<HighwayVignetteInfo>(getContext(), AppResources.layout.spinner_item, AppResources.layout.spinner_dropdown_item, AppResources.id.text, trailVignette);
                                    break;
                                }
                                case MOTOR: {
                                    vignetteAdapter = new SimpleSpinnerAdapter<HighwayVignetteInfo>(getContext(), AppResources.layout.spinner_item, AppResources.layout.spinner_dropdown_item, AppResources.id.text, motorVignette);
                                    break;
                                }
                                default:
                                    // No vignette is sold for this category, so only the
                                    // placeholder is offered.
                                    vignetteAdapter = new SimpleSpinnerAdapter<HighwayVignetteInfo>(getContext(), AppResources.layout.spinner_item, AppResources.layout.spinner_dropdown_item, AppResources.id.text, new ArrayList<>(Collections.singletonList(valasszRow)));
                                    break;
                            }
                            // Kept for buyVignette, which may replace it with CAR.
                            vignetteCategory = vehicleCategory.toString();
                            vignetteSpinner.setAdapter(vignetteAdapter);
                            // The placeholder is selected, so the user must choose an offer from
                            // the new list.
                            vignetteSpinner.setSelection(vignetteAdapter.getCount());
                            setCountySelectionVisibility(View.GONE);
                            setValidityStartVisibility(View.GONE);
                            hideOverlappingVignettesResult();
                            // We query the vignette history for the selected vehicle,
                            // so it is already available when the user selects the vignette type.
                            queryVignetteHistory(null);
                        }
                    } catch (Exception ex) {
                        // Unknown vehicle category: the selection is ignored.
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        vignetteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder position and vehicles without a category leave the fields as
                // they are. A YEAR type swaps the start date for the county choice, and any other
                // type does the reverse.
                if ((position != vignetteAdapter.getCount()) && (vehicleSpinnerModelList.get(vehicleSpinner.getSelectedItemPosition()).getCategory() != null)) {
                    if ((vignetteAdapter.getItem(position).getVignetteType() != null) && vignetteAdapter.getItem(position).getVignetteType().contains("YEAR")) {
                        setCountySelectionVisibility(View.VISIBLE);
                        // Clears validFrom, so the filter below takes the county branch.
                        setValidityStartVisibility(View.GONE);
                        coutySpinner.setSelection(adapterCounty.getCount());
                    } else {
                        setCountySelectionVisibility(View.GONE);
                        // Shows the start field, defaulting the date to now when none is set.
                        setValidityStartVisibility(View.VISIBLE);
                    }
                }
                // Reruns the overlap filter that fits the inputs: by dates when a start is set,
                // else by county, else hides the panel.
                if (isValidFromSelected()) {
                    //We set validity end and filter for overlapping vignettes according to validity start
                    setValidityEnd();
                } else if (isCountySelected()) {
                    findCountyOverlappingVignettes();
                } else {
                    hideOverlappingVignettesResult();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A start date can be chosen only after a vehicle and an offer are selected.
        vignetteValidityStart.setOnClickListener((View v) -> {
            if (!isVehicleCategorySelected()) {
                alertSelectVehicle();
                return;
            }
            if (!isVignetteTypeSelected()) {
                alertSelectVignetteType();
                return;
            }
            if (validFrom == null) {
                validFrom = Calendar.getInstance(Locale.getDefault());
            }
            // now bounds the picker: the earliest date is today and the latest is 30 days on, but
            // no later than 31 December of this year.
            final Calendar now = Calendar.getInstance(Locale.getDefault());
            final int year = now.get(Calendar.YEAR);
            final int month = now.get(Calendar.MONTH);
            final int day = now.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(getContext(),
                    (datePicker, selectedYear, monthOfYear, dayOfMonth) -> {
                        final Calendar selectedDate = Calendar.getInstance();
                        selectedDate.set(selectedYear, monthOfYear, dayOfMonth);
                        int hour, minute;
                        // Example: picking today at 14:37 gives a start of today 14:37:00, while
                        // picking a later day gives 00:00:00 of that day.
                        if (isToday(selectedDate)) {
                            hour = now.get(Calendar.HOUR_OF_DAY); //if we buy the vignette today then we set the vignette valid from time to exact value.
                            minute = now.get(Calendar.MINUTE);
                        } else {
                            hour = 0;
                            minute = 0;
                        }
                        // Changes the existing validFrom object with seconds zeroed, then
                        // refreshes the start text, end date and overlap panel.
                        validFrom.set(selectedYear, monthOfYear, dayOfMonth, hour, minute, 0);
                        vignetteValidityStart.setText(globalVariables.dateFormatter(validFrom.getTime(), Locale.getDefault().getDisplayLanguage()));
                        setValidityEnd();
                    },
                    isValidFromSelected() ? validFrom.get(Calendar.YEAR) : year,
                    isValidFromSelected() ? validFrom.get(Calendar.MONTH) : month,
                    isValidFromSelected() ? validFrom.get(Calendar.DAY_OF_MONTH) : day);
            datePickerDialog.getDatePicker().setMinDate(now.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(calcMaxDate(now).getTimeInMillis());
            datePickerDialog.show();
        });

        coutySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the county placeholder leaves the panel as it is.
                if (isCountySelected()) {
                    // When we select a county then we check if any vehicle's vignette is overlapping with that.
                    findCountyOverlappingVignettes();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Opens the list of overlapping vignettes; the button is shown only when that list is
        // non-empty.
        btnShowHistory.setOnClickListener((View v) ->
                showVignetteHistory()
        );

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the preselected vehicle, so the next view of this screen starts on the
        // placeholder unless it is set again.
        globalVariables.setSetVehicleResponse(null);
    }
}
