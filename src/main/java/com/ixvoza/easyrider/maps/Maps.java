/*
 * Shows parking zones as coloured polygons on a Google map inside a fragment, and lets the user
 * pick a zone by tapping the map or typing its code. Zone outlines come from the shared zone map
 * in the application object. checkZoneInView adds the polygons of zones that reach into the
 * visible region, posting each add to the main thread, and records them in polygonList. colorize
 * lightens each zone's fill and highlights the selected one. Location and notification permissions
 * are asked in a chain once the map is ready, and only then does the camera and the park-again
 * flow start. Location updates are stopped in onPause and started again in onResume.
 */
package com.ixvoza.easyrider.maps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.Menu;
import com.ixvoza.easyrider.NotificationHandler;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.PermissionsUtil;
import com.ixvoza.easyrider.parking.ParkHere;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.service.ZoneDetail;
import com.ixvoza.easyrider.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

public class Maps extends BasicFragment implements OnMapReadyCallback {
    private static final String TAG = Maps.class.getSimpleName();
    /**
     * Update interval handed to the location service; 2000 ms is one update every two seconds.
     */
    private static final Long LOCATION_INTERVAL_MILLIS = 2000L;

    private MapView mapView;
    private GoogleMap googleMap;
    private CameraUpdate update;
    private ImageView hamburger, btn_zone_search;
    private FragmentTransaction transaction;
    private TextView parkingHereButton;
    private View view, zoneCardView;
    private ImageView btnBackImg;
    private GlobalVariables globalVariables;
    private LocationService locationService;
    private MapStateManager mgr;
    private EditText zoneCode;
    private String lang, selectedZoneCode;
    private ParkHere parkHere;
    private StateHandler stateHandler;
    private FrameLayout parkingView;
    private CameraPosition myPosition;

    /**
     * Camera update toward the latest device fix, rewritten by the location service callback set
     * up in onCreate.
     */
    private CameraUpdate center = null;
    /**
     * Set from the "parkAgain" fragment argument; when true, the map opens the zone from the
     * stored park-again data instead of the saved camera position.
     */
    private boolean   parkAgain = false;
    /**
     * Zoom seen at the last gesture or zone check. It starts at 11, above the threshold of 10, so
     * a first gesture that stays above 10 does not force a zone check.
     */
    private float     lastZoomLevel = 11;
    /**
     * False until an idle event has been seen after a programmatic camera move; the idle listener
     * uses it to skip exactly one idle callback.
     */
    private boolean nextCameraChangeIsManual;

    /**
     * Zone code to the map polygons already added for it. checkZoneInView treats a present key as
     * "already drawn" and skips adding that zone again.
     */
    private Map<String, List<Polygon>> polygonList = new ConcurrentHashMap<>();
    private final List<StateHandler.ChangeListener<?>> listeners = new ArrayList<>();
    private final Handler mainLooper = new Handler(Looper.getMainLooper());
    /**
     * Number of polygon adds posted to the main thread that have not yet run; zone checks call
     * their listener only once it falls back to 0.
     */
    private final AtomicLong polygonCounter = new AtomicLong(0);

    /**
     * Returns LOCATION_MODE_OFF whenever the setting cannot be read, so a read failure is handled
     * the same as location being switched off.
     */
    public int getLocationMode() {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(requireContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationMode;
    }

    public void hamburgerReset() {
        if (hamburger != null) {
            hamburger.setVisibility(View.VISIBLE);
        }
    }

    public void onLocationChanged(Location location) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first, because onCreateView and the permission helpers all rely on stateHandler.
        stateHandler = StateHandler.get();

        // A ParkHere panel left over from an earlier instance is removed, so the map opens without
        // a stale parking panel.
        parkHere = (ParkHere) getActivity().getSupportFragmentManager().findFragmentByTag(ParkHere.class.getName());
        if (parkHere != null) {
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            ft.remove(parkHere);
            ft.commit();
            parkHere = null;
        }

        // Each fix replaces the camera update held in center; the service only runs between
        // watchLocation(true) and watchLocation(false).
        locationService = new LocationService("map", LOCATION_INTERVAL_MILLIS, location -> {
            this.center = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.screen_parking, container, false);
        if (getArguments() != null) {
            // Defaults to false when the argument is missing, so a plain map open never starts the
            // park-again flow.
            parkAgain = getArguments().getBoolean("parkAgain", false);
        }
        zoneCardView = view.findViewById(R.id.zoneCardView);
        parkingView = (FrameLayout) view.findViewById(R.id.parkingView);
        btnBackImg = (ImageView) view.findViewById(R.id.btn_back_img);
        hamburger = (ImageView) view.findViewById(R.id.btn_hamburger);
        parkingHereButton = (TextView) view.findViewById(R.id.btn_parking_here);
        btn_zone_search = view.findViewById(R.id.btn_zone_search);
        zoneCode = view.findViewById(R.id.editText_zona_code);
        globalVariables = (GlobalVariables) getActivity().getApplicationContext();
        // Language code used to pick the word order of the tariff text; "HU" is used when nothing
        // is stored.
        lang = stateHandler.read("LANG", "HU");

        btnBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                // The keyboard is hidden first so it does not stay open over the screen that back
                // navigation shows.
                backLogic(getActivity()).doBack();
            }
        });

        hamburger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                // Hidden while the menu is open; hamburgerReset shows it again.
                hamburger.setVisibility(View.INVISIBLE);

                Menu menu = new Menu();
                transaction = getParentFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.exit_to_right, R.anim.slide_from_left, R.anim.exit_to_left);
                // The menu goes on the back stack, so a back press closes it instead of leaving
                // the map.
                transaction.replace(R.id.menu_container, menu, Menu.class.getName());
                transaction.addToBackStack(Menu.class.getName());
                transaction.commit();
            }
        });

        parkingHereButton.setOnClickListener(v -> {
            // The zone card is hidden and the selection cleared before the parking panel opens
            // over the map.
            hideSelectedZoneInfo();
            parkHere();
        });


        btn_zone_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any open ParkHere panel is removed before searching, so it never shows data from
                // the previously selected zone.
                ParkHere ph= (ParkHere) getParentFragmentManager().findFragmentByTag(ParkHere.class.getName());
                if(ph!=null){
                    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                    ft.remove(ph);
                    ft.commit();
                }

                // A null result covers an empty code, an unknown code, and a map that is not ready
                // yet; each shows the same "zone not found" error.
                if (zoneSearch() == null) {
                    ErrorScreen.createError(getResources().getString(R.string.ZoneNotFound));
                }

                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });

        zoneCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (zoneSearch() == null) {
                        ErrorScreen.createError(getResources().getString(R.string.ZoneNotFound));
                    }
                }
                // Returning false leaves the editor's default handling of the Done action in
                // place.
                return false;
            }
        });

        // When the device location mode is off, the system location settings screen is opened; the
        // map still loads behind it.
        if (getLocationMode() == Settings.Secure.LOCATION_MODE_OFF) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }

        // Registered here and removed in onDestroy, which keeps the listener list in step with the
        // fragment's lifetime.
        registerChangeListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the state listeners added in onCreateView, so height changes are no longer
        // delivered to this fragment.
        unregisterChangeListeners();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Saved camera position and map type are read only with a context; myPosition stays null
        // otherwise and the listener below then skips restoring the camera.
        if (getContext() != null) {
            mgr = new MapStateManager(getContext());
            myPosition = mgr.getSavedPosition();
        }

        if (this.googleMap != null) {
            googleMap.setIndoorEnabled(false);

            // Runs only after both permission steps have finished. It disables map UI controls,
            // starts a programmatic camera move, then either reopens the park-again zone or
            // restores the saved camera.
            final TypedCallBackListener listener = v -> {
                Toast.makeText(getActivity(), getResources().getString(R.string.text_toast), Toast.LENGTH_LONG).show();
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
                // Starts a programmatic animation; its finish flag makes the idle listener skip
                // the idle event that follows this move.
                someProgrammaticCameraChange();
                if (parkAgain) {
                    // Putting the stored zone code into the search field lets zoneSearch find,
                    // select and frame that zone the same way a typed search does.
                    zoneCode.setText(globalVariables.getParkAgainData().getParkingDetails().getZoneInfo().getZoneCode());
                    ZoneDetail zd = zoneSearch();
                    if (zd != null) {
                        globalVariables.setZoneDetail(zd);
                        parkHere = new ParkHere();
                        transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_from_up, R.anim.slide_from_down);
                        transaction.add(R.id.parkingView, parkHere, ParkHere.class.getName());
                        transaction.addToBackStack(ParkHere.class.getName());
                        // State loss is allowed because the callback can arrive after the
                        // fragment's state has been saved, for example after a permission dialog.
                        transaction.commitAllowingStateLoss();
                    } else {
                        ErrorScreen.createError(getResources().getString(R.string.ZoneNotFound));
                    }
                } else if (myPosition != null) {
                    update = CameraUpdateFactory.newCameraPosition(myPosition);
                    googleMap.moveCamera(update);
                    // Saved map type is applied only when a saved position exists, so both come
                    // back from the same saved state.
                    googleMap.setMapType(mgr.getSavedMapType());
                }
            };

            // Ask for permissions once the map is ready
            setLocationRelatedMapSettings(true, res -> {
                checkNotificationGranted(res2 -> {
                    listener.callback(null);
                });
            });


            googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // A manual move, or any idle after the skipped one, redraws the zones in view.
                    // The single skip resets the flag, so later idles are handled again.
                    if (nextCameraChangeIsManual) {
                        checkZoneInView(true,null);
                    } else {
                        nextCameraChangeIsManual = true;
                    }
                }
            });

            //hiding softKeyboard on map move
            googleMap.setOnCameraMoveStartedListener(res -> {
                // Each move start hides the keyboard; gestures also clear the selection and may
                // force a zone check.
                onCameraMoveStarted(res);
            });

            //handle car Price display on click
            googleMap.setOnMapClickListener(res -> {
                // A tap picks the zone under the point and shows its tariff card.
                onMapClick(res);
            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            // Camera and map type are saved on every pause, and onMapReady restores them on the
            // next start.
            MapStateManager mgr = new MapStateManager(getContext());
            mgr.saveMapState(googleMap);
        }
        // Stop location service when paused
        setLocationRelatedMapSettings(false, null);
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //set transparent status bar
        Window w = getActivity().getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A value of 0 clears any system UI visibility flags an earlier screen may have left set.
        w.getDecorView().setSystemUiVisibility(0);

        if (mapView != null) {
            mapView.onResume();
        }
        // Location updates stopped in onPause start again once the map is ready, when the precise
        // location permission is held, so no permission prompt comes from here.
        if (googleMap != null && Util.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            setLocationRelatedMapSettings(true, null);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.mapView);
        // MapView needs its lifecycle calls forwarded by hand; onCreate must run before
        // getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        // onMapReady is called back with the map when it is loaded.
        mapView.getMapAsync(this);
    }

    /**
     * Animates the camera to latitude 0, longitude 0. The callback sets the flag that decides
     * whether the next idle event triggers a zone redraw.
     */
    public void someProgrammaticCameraChange() {
        final CameraUpdate initialCameraLocation = CameraUpdateFactory.newLatLng(new LatLng(0F, 0F));
        googleMap.animateCamera(initialCameraLocation, new GoogleMap.CancelableCallback() {

            @Override
            public void onFinish() {
                // Camera update finished.
                nextCameraChangeIsManual = false;
            }

            @Override
            public void onCancel() {
                // A cancelled animation counts as manual, so the next idle does redraw the zones.
                nextCameraChangeIsManual = true;
            }
        });
    }

    private void onCameraMoveStarted(int reason) {
        hideSoftInput();
        // Only user gestures clear the selection; programmatic moves, such as the one zoneSearch
        // makes, keep it.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            hideSelectedZoneInfo();
            try {
                float zoomLevel = googleMap.getCameraPosition().zoom;
                // A redraw is forced only when crossing upward past zoom 10. For example, going
                // from 9.5 to 11 triggers it, but going from 12 to 11 does not.
                if (lastZoomLevel <= 10 && zoomLevel > 10) {
                    checkZoneInView(true,null);
                }
                lastZoomLevel = zoomLevel;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onMapClick(LatLng res) {
        // res = now the position of clicked point
        parkHere = (ParkHere) getFragmentManager().findFragmentByTag(ParkHere.class.getName());
        if (parkHere != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(parkHere).commit();
        }

        hideSelectedZoneInfo();
        hideSoftInput();

        lang = stateHandler.read("LANG", "HU");
        // Cleared before the search, so a tap outside every zone leaves no zone detail behind.
        globalVariables.setZoneDetail(null);

        String selectedZoneInfo = null;
        String selectedZoneCode = null;

        // All handlers of all zone codes are flattened into one list, since a single zone code can
        // map to several polygons.
        List<ZonePolygonHandler> allZonePolygonHandlers = globalVariables.getZoneForMap().values()
                .stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        //search from all zones if there is any where the point is between the polygon points
        for (ZonePolygonHandler entry : allZonePolygonHandlers) {
            // The loop does not stop at the first hit. If polygons overlap, the last matching
            // handler sets the code, the text and the zone detail.
            if (PolyUtil.containsLocation(res, entry.getPolygonOptions().getPoints(), true)) {
                selectedZoneCode = entry.getZoneDetail().getZoneParam().getZoneCode();
                // A zone with no operation times at all is shown as free instead of with a tariff.
                if (noParkingTime(entry)) {
                    selectedZoneInfo = getResources().getString(R.string.Currentlyfree);
                } else {
                    //if there is working day regulation
                    if (entry.getZoneDetail().getZoneParam().getOperationEndTimeWorkDay() != null) {
                        // Hungarian puts the end time first, then the rounded hourly tariff. Other
                        // languages put the tariff first and the end time last. A tariff of 299.6
                        // shows as 300.
                        if (lang.contains("HU")) {
                            selectedZoneInfo = entry.getZoneDetail().getZoneParam().getOperationEndTimeWorkDay() + getResources().getString(R.string.ig) + " " + (int) Math.round(entry.getZoneDetail().getZoneTarif()) + " " + getResources().getString(R.string.text_ft_h);
                        } else {
                            selectedZoneInfo = getResources().getString(R.string.ig) + (int) Math.round(entry.getZoneDetail().getZoneTarif()) + getResources().getString(R.string.text_ft_h) + " " + entry.getZoneDetail().getZoneParam().getOperationEndTimeWorkDay();
                        }
                    } else {
                        //if it only has holiday,freeday, and holiday regulation
                        if (lang.contains("HU")) {
                            // No workday end time: only the rounded tariff is shown, with the same
                            // order rule for Hungarian and other languages.
                            selectedZoneInfo = (int) Math.round(entry.getZoneDetail().getZoneTarif()) + " " + getResources().getString(R.string.text_ft_h);
                        } else {
                            selectedZoneInfo = getResources().getString(R.string.ig) + (int) Math.round(entry.getZoneDetail().getZoneTarif()) + getResources().getString(R.string.text_ft_h);
                        }
                    }
                }
                globalVariables.setZoneDetail(entry.getZoneDetail());
            }
        }
        // Both values are set together in the loop above, so in practice this checks whether any
        // polygon contained the tap.
        if (selectedZoneCode != null && selectedZoneInfo != null) {
            Optional.ofNullable(globalVariables.getZoneForMap().get(selectedZoneCode))
                    .ifPresent(handlers -> handlers.forEach(handler -> colorize(handler, true, this.selectedZoneCode)));
            showSelectedZoneInfo(selectedZoneCode, selectedZoneInfo);
        } else {
            hideSelectedZoneInfo();
        }
    }

    /**
     * Adds one handler's polygon to the map, stores it back on the handler, applies the unselected
     * colour and records it under its zone code. Returns null if anything throws.
     */
    private Polygon addPolygonToMap(ZonePolygonHandler zph) {
        PolygonOptions polygonOptions = zph.polygonOptions;
        ZoneDetail zd = zph.zoneDetail;

        try {
            Polygon poly = googleMap.addPolygon(polygonOptions);
            zph.zonePolygon = poly;
            // colorize needs zph.zonePolygon, so it must come after the assignment above.
            this.colorize(zph, false, null);

            String zCode = zd.getZoneParam().getZoneCode();
            // A zone code can have several polygons, so each new one is appended to that code's
            // list.
            if (polygonList.get(zCode) != null) {
                polygonList.get(zCode).add(poly);
            } else {
                List<Polygon> tempList = new ArrayList<>();
                tempList.add(poly);
                polygonList.put(zCode, tempList);
            }
            return poly;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when all six workday, free-day and holiday start and end times are null; a single
     * set time makes the zone paid.
     */
    private boolean noParkingTime(ZonePolygonHandler entry){
        //if every regulation null, it means free parking zone, there is no parking time
        if(entry.getZoneDetail().getZoneParam().getOperationStartTimeWorkDay()==null&&
                entry.getZoneDetail().getZoneParam().getOperationEndTimeWorkDay()==null&&
                entry.getZoneDetail().getZoneParam().getOperationStartTimeFreeDay()==null&&
                entry.getZoneDetail().getZoneParam().getOperationEndTimeFreeDay()==null&&
                entry.getZoneDetail().getZoneParam().getOperationStartTimeHolidayDay()==null&&
                entry.getZoneDetail().getZoneParam().getOperationEndTimeHolidayDay()==null){
            return true;
        }
        return false;
    }

    private void parkHere() {

        // An existing panel is reused when one is attached under the ParkHere tag. Replace swaps
        // whatever is in the parking view.
        parkHere = (ParkHere) getFragmentManager().findFragmentByTag(ParkHere.class.getName());
        if (parkHere == null) {
            parkHere = new ParkHere();
        }
        transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_from_up, R.anim.slide_from_down);
        transaction.replace(R.id.parkingView, parkHere, ParkHere.class.getName());
        // No back-stack entry is added here, unlike the park-again path in onMapReady.
        transaction.commit();
    }

    private void showSelectedZoneInfo(String zoneCode, String zoneTarif) {
        // The field records the selection; unselectZone and colorize read it to know which zone to
        // reset or keep highlighted.
        selectedZoneCode = zoneCode;
        zoneCardView.setVisibility(View.VISIBLE);
        TextView zCode = (TextView) zoneCardView.findViewById(R.id.text_zone_code);
        TextView zTarif = (TextView) zoneCardView.findViewById(R.id.text_car_price);
        zCode.setText(getResources().getString(R.string.zone) + " " + zoneCode);
        zTarif.setText(zoneTarif);
    }

    private void hideSoftInput() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The root view's window token is used, so this works whichever child has focus.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void registerChangeListeners() {
        // Converts the stored panel height from dp to pixels and applies it on the UI thread. For
        // example, 200 dp at density 2.0 gives 400 px. Null values and a detached fragment are
        // ignored.
        final StateHandler.ChangeListener<Integer> listener = stateHandler.watchKeyChange("PARKING_VIEW_HEIGHT", h -> {
            if (h == null || getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                parkingView.getLayoutParams().height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        h,
                        getResources().getDisplayMetrics()
                );
                parkingView.requestLayout();
            });
        }, true);
        // Kept so unregisterChangeListeners can remove it in onDestroy.
        listeners.add(listener);
    }

    private void checkNotificationGranted(final TypedCallBackListener callBackListener) {
        // A stale "don't ask again" flag is cleared once the permission has been granted in system
        // settings, so a later revoke can be asked about again.
        if (stateHandler.read("NOTIF_PERMISSION_DONT_ASK_AGAIN", false)
                && Util.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)) {
            stateHandler.store("NOTIF_PERMISSION_DONT_ASK_AGAIN", false, false);
        }
        // Runtime notification permission is only requested on Android 13 and later; older
        // versions go straight to the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The prompt appears only when notifications are off and the user has not blocked
            // further prompts.
            if (!NotificationHandler.get().getManager().areNotificationsEnabled()
                    && !stateHandler.read("NOTIF_PERMISSION_DONT_ASK_AGAIN", false)) {
                final PermissionsUtil.Options options = new PermissionsUtil.Options()
                        .setRationaleDialogTitle(GlobalVariables.getAppContext().getResources().getString(R.string.permission_rationale))
                        .sendDontAskAgainToSettings(false)
                        .setCreateNewTask(false);
                final List<String> permissions = new ArrayList<>(Collections.singleton(Manifest.permission.POST_NOTIFICATIONS));
                String rationalText = GlobalVariables.getAppContext().getResources().getString(R.string.permission_post_notif_rationale_text_android13);

                PermissionsUtil.check(GlobalVariables.getAppContext(), permissions.toArray(new String[permissions.size()]), rationalText, options, new PermissionHandler() {
                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        // Each result is stored in state, and every handler shown here then
                        // invokes the callback, so map setup continues whatever the outcome.
                        stateHandler.store("NOTIF_PERMISSION_GRANTED", false, true)
                                .store("NOTIF_PERMISSION_DONT_ASK_AGAIN", false, true)
                                .commit();
                        int message = R.string.permission_denied_post_notif_android13;
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                        if (callBackListener != null) {
                            callBackListener.callback(null);
                        }
                    }

                    @Override
                    public void onGranted() {
                        stateHandler.store("NOTIF_PERMISSION_GRANTED", true, true)
                                .store("NOTIF_PERMISSION_DONT_ASK_AGAIN", false, true)
                                .commit();
                        if (callBackListener != null) {
                            callBackListener.callback(null);
                        }
                    }

                    @Override
                    public boolean onBlocked(Context context, final ArrayList<String> blockedList) {
                        stateHandler.store("NOTIF_PERMISSION_GRANTED", false, true)
                                .store("NOTIF_PERMISSION_DONT_ASK_AGAIN", true, true)
                                .commit();
                        if (callBackListener != null) {
                            callBackListener.callback(null);
                        }
                        return super.onBlocked(context, blockedList);
                    }

                    @Override
                    public void onJustBlocked(final Context context, ArrayList<String> justBlockedList, ArrayList<String> deniedPermissions) {
                        stateHandler.store("NOTIF_PERMISSION_GRANTED", false, true)
                                .store("NOTIF_PERMISSION_DONT_ASK_AGAIN", true, true).commit();
                        if (callBackListener != null) {
                            callBackListener.callback(null);
                        }
                    }
                });
            } else if (callBackListener != null) {
                callBackListener.callback(null);
            }
        } else if (callBackListener != null) {
            callBackListener.callback(null);
        }
    }

    private void setLocationRelatedMapSettings(final boolean start, final TypedCallBackListener<Void> callBackListener) {
        // As with notifications, a stored "don't ask again" flag is cleared once any location
        // permission shows as granted.
        if (stateHandler.read("PARKING_LOCATION_DONT_ASK_AGAIN", false) && (Util.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) || Util.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            stateHandler.store("PARKING_LOCATION_DONT_ASK_AGAIN", false, false);
        }
        // The first two terms amount to start XOR running. A start request acts only when the
        // service is stopped, and a stop request only when it is running. Both need the "don't ask
        // again" flag to be unset.
        if ((start || locationService.isRunning()) && (!start || !locationService.isRunning()) && !stateHandler.read("PARKING_LOCATION_DONT_ASK_AGAIN", false)) {
            PermissionsUtil.Options options = new PermissionsUtil.Options()
                    .setRationaleDialogTitle(getResources().getString(R.string.permission_rationale))
                    .sendDontAskAgainToSettings(false)
                    .setCreateNewTask(false);
            // Fine location is always requested. From Android 12 coarse is requested with it, so
            // the user can choose approximate location.
            List<String> permissions = new ArrayList<>(Collections.singleton(Manifest.permission.ACCESS_FINE_LOCATION));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            PermissionsUtil.check(getContext(), permissions.toArray(new String[permissions.size()]), getResources().getString(R.string.permission_location_rationale_text), options, new PermissionHandler() {
                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    // for Android 12+: COARSE - User should consider approving fine permission to get more exact
                    // results (deniedPermissions.size == 1)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && deniedPermissions.size() == 1 && deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        stateHandler.store("PARKING_LOCATION_PERMISSION_GRANTED", true, true)
                                .store("PARKING_LOCATION_DONT_ASK_AGAIN", false, true)
                                .commit();
                        // The permission callback is what finally starts or stops watching, so a
                        // stop request also passes through this check.
                        someLocationPermissionGranted(start);
                    } else {
                        stateHandler.store("PARKING_LOCATION_PERMISSION_GRANTED", false, true)
                                .store("PARKING_LOCATION_DONT_ASK_AGAIN", false, true)
                                .commit();
                        int message;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            message = R.string.permission_denied_android12;
                        } else {
                            message = R.string.permission_denied;
                        }
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }

                    // Reached on both denial branches, so the chain started in onMapReady
                    // continues after a denial.
                    if (callBackListener != null) {
                        callBackListener.callback(null);
                    }
                }

                @Override
                public void onGranted() {
                    stateHandler.store("PARKING_LOCATION_PERMISSION_GRANTED", true, true)
                            .store("PARKING_LOCATION_DONT_ASK_AGAIN", false, true)
                            .commit();

                    // Start or stop follows the start argument captured when the check began.
                    someLocationPermissionGranted(start);

                    if (callBackListener != null) {
                        callBackListener.callback(null);
                    }
                }


                @Override
                public boolean onBlocked(Context context, final ArrayList<String> blockedList) {
                    stateHandler.store("PARKING_LOCATION_PERMISSION_GRANTED", false, true)
                            .store("PARKING_LOCATION_DONT_ASK_AGAIN", true, true)
                            .commit();

                    if (callBackListener != null) {
                        callBackListener.callback(null);
                    }
                    // The result of the library's default onBlocked handling is returned after the
                    // state is stored.
                    return super.onBlocked(context, blockedList);
                }

                @Override
                public void onJustBlocked(final Context context, ArrayList<String> justBlockedList, ArrayList<String> deniedPermissions) {
                    stateHandler.store("PARKING_LOCATION_PERMISSION_GRANTED", false, true)
                            .store("PARKING_LOCATION_DONT_ASK_AGAIN", true, true)
                            .commit();

                    if (callBackListener != null) {
                        callBackListener.callback(null);
                    }
                }
            });
        } else if (callBackListener != null) {
            callBackListener.callback(null);
        }
    }


    private void unregisterChangeListeners() {
        for (final StateHandler.ChangeListener<?> listener : listeners) {
            stateHandler.removeChangeListener(listener);
        }
    }

    private void hideSelectedZoneInfo() {
        zoneCardView.setVisibility(View.GONE);
        unselectZone();
    }

    /**
     * Lightens a polygon's base fill by 40 percent toward white and caches that colour on the
     * handler. Selected polygons get alpha 200 and a 5 px stroke; others get the cached colour and
     * a 2 px stroke.
     */
    private void colorize(ZonePolygonHandler zph, boolean selected, String previous) {
        Polygon poly = zph.zonePolygon;
        if (poly == null) return;
        // The zone in selectedZoneCode is never reset to unselected by this method, which keeps
        // its highlight during redraws; unselectZone clears the field first for this reason.
        if (zph.zoneDetail.getZoneParam().getZoneCode().equals(selectedZoneCode) && !selected) return;
        Integer fillColor = zph.fillColor;
        // The lightened colour is computed once. Later calls reuse it, so repeated colouring does
        // not keep lightening the fill. For example, a red of 100 becomes 100 + 155 × 0.4 = 162.
        if (fillColor == null) {
            fillColor = poly.getFillColor();
            int red = Color.red(fillColor);
            int green = Color.green(fillColor);
            int blue = Color.blue(fillColor);
            final double rate = 0.40;
            red = (int) (red + (255 - red) * rate);
            green = (int) (green + (255 - green) * rate);
            blue = (int) (blue + (255 - blue) * rate);
            fillColor = Color.argb(Color.alpha(fillColor), red, green, blue);
            zph.setFillColor(fillColor);
        }
        if (selected) {
            // reset the previously selected zone to its regular color
            final boolean stopRecursion = previous != null;
            if (stopRecursion) Optional.ofNullable(globalVariables.getZoneForMap().get(previous))
                    .ifPresent(handlers -> handlers.forEach(handler -> colorize(handler, false, null)));
            // Keeps the lightened RGB but sets the alpha to 200, so the selected zone is more
            // opaque.
            fillColor = Color.argb(200, Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor));
        }

        poly.setFillColor(fillColor);
        int color = poly.getStrokeColor();
        poly.setStrokeColor(color);
        poly.setStrokeWidth(selected ? 5 : 2);
    }

    /**
     * Plain arithmetic mean of the vertices. For example, (0,0) and (2,4) give (1,2). An empty
     * list divides by zero and yields NaN coordinates.
     */
    public static LatLng centroid(List<LatLng> list) {
        double [] centroid = new double [] { 0.0, 0.0 };
        for (int i = 0; i < list.size(); i++) {
            centroid[0] += list.get(i).latitude;
            centroid[1] += list.get(i).longitude;
        }
        centroid[0] = centroid[0] / list.size();
        centroid[1] = centroid[1] / list.size();
        return new LatLng(centroid[0], centroid[1]);
    }

    @SuppressLint("MissingPermission")
    //this method starts or stops the location listener
    private void watchLocation(final boolean start) {
        if (googleMap != null) {
            // The my-location layer follows the same on/off state as the location service.
            googleMap.setMyLocationEnabled(start);
        }

        if (start) {
            locationService.start();
        } else {
            locationService.stop();
        }
    }

    private void unselectZone() {
        // Nothing changes when the field is null or names no zone in the map, and the field keeps
        // its value in that case.
        List<ZonePolygonHandler> unselectNow = globalVariables.getZoneForMap().get(selectedZoneCode);
        if (unselectNow != null) {
            // Cleared before recolouring, so the selected-zone guard in colorize does not block
            // the reset.
            selectedZoneCode = null;
            for (ZonePolygonHandler zph : unselectNow) {
                colorize(zph, false, null);
            }
        }
    }

    private void someLocationPermissionGranted(boolean start) {
        if (getActivity() == null) return;
        // Watching is switched on the fragment found under the Maps tag, not necessarily this one.
        // If no fragment is attached under that tag, nothing starts or stops.
        Maps maps = (Maps) getActivity().getSupportFragmentManager().findFragmentByTag(Maps.class.getName());
        if (maps != null) {
            maps.watchLocation(start);
        }
    }

    /**
     * Looks up the typed code in the zone map, frames the camera on the mean of all its vertices
     * at zoom 15, and selects it after the zones in view are redrawn. Returns the first non-null
     * handler's detail, or null when the map is not ready, the field is empty, or the code is
     * unknown.
     */
    private ZoneDetail zoneSearch() {
        if (googleMap != null) {
            String zoneCodeStr = zoneCode.getText().toString();
            if (zoneCodeStr.isEmpty()) return null;
            List<ZonePolygonHandler> zph = globalVariables.getZoneForMap().get(zoneCodeStr);
            if (zph != null) {
                // The old selection is saved before unselectZone clears the field, so the
                // highlight reset can still find it.
                String previous = selectedZoneCode;
                ZonePolygonHandler found = null;
                List<LatLng> centerList = new ArrayList<>();
                for (ZonePolygonHandler entry : zph) {
                    // The first non-null handler supplies the returned detail, while vertices from
                    // every handler go into the centre calculation.
                    if (found == null && entry != null) found = entry;
                    Optional.ofNullable(entry).ifPresent(l -> centerList.addAll(l.polygonOptions.getPoints()));
                }

                if (found != null) {
                    unselectZone();
                    // Zoom 15 is above the threshold of 9, so the following checkZoneInView always
                    // does the bounds work.
                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(centroid(centerList), 15f, 0f, 0f));
                    googleMap.moveCamera(update);
                    selectedZoneCode = zoneCodeStr;
                    checkZoneInView(true, res -> {
                        // Colours are applied only when no polygon adds are pending. Only the
                        // first handler passes the previous code, so the old zone is reset once.
                        if (polygonCounter.get() == 0) {
                            boolean selected = true;
                            for (ZonePolygonHandler entry : zph) {
                                colorize(entry, true, selected ? previous : null);
                                selected = false;
                            }
                        }
                    });

                    return found.zoneDetail;
                }
            } else if (selectedZoneCode != null) {
                // For an unknown code, the current selection is drawn as unselected. Its handlers
                // are skipped by the guard in colorize as long as the field still holds that code.
                Optional.ofNullable(globalVariables.getZoneForMap().get(selectedZoneCode))
                        .ifPresent(handlers -> handlers.forEach(handler -> colorize(handler, false, null)));
            }
        }
        return null;
    }

    /**
     * With redraw true, zones already drawn are kept and only missing zones in view are added.
     * With redraw false, every drawn zone is a removal candidate unless it is still in view. The
     * listener runs once the posted adds have finished, or right away when none are pending or the
     * zoom is 9 or less.
     */
    private void checkZoneInView(boolean redraw,TypedCallBackListener<Void> listener) {
        Map<String, List<Polygon>> toRemove = null;
        if(redraw) {
            toRemove = new ConcurrentHashMap<>();
        } else {
            // A copy of polygonList is used, so removing entries from the candidate set does not
            // change the drawn-zone record.
            toRemove = Optional.ofNullable(polygonList).<Map<String, List<Polygon>>>map(ConcurrentHashMap::new).orElse(new ConcurrentHashMap<>());
        }
        final float zoomLevel = googleMap.getCameraPosition().zoom;
        Map<String, List<Polygon>> finalToRemove = toRemove;

        // At zoom 9 or below nothing is added or removed, and the listener is called right away.
        if (zoomLevel > 9) {
            LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
            globalVariables.getZoneForMap().values().forEach(zonePolygonHandlers -> {
                    // The zone code is taken from the first handler, which assumes every list
                    // holds at least one handler and all of them share a code.
                    String zoneCode = zonePolygonHandlers.get(0).zoneDetail.getZoneParam().getZoneCode();
                    boolean containsInPolygon = false;
                    for (ZonePolygonHandler zonePolygonHandler : zonePolygonHandlers) {
                        List<LatLng> points = zonePolygonHandler.polygonOptions.getPoints();
                        for (int j = 0; j < points.size(); j++) {
                            // A zone counts as in view when any single vertex lies inside the
                            // visible bounds; a zone that only crosses the view without a vertex
                            // inside does not count.
                            if (latLngBounds.contains(new LatLng(points.get(j).latitude, points.get(j).longitude))) {
                                containsInPolygon = true;
                                break;
                            }
                        }
                    }

                    if (containsInPolygon) {
                        finalToRemove.remove(zoneCode);

                        // Postulation: For a zone code, if there are polygons added any of them
                        // are in the bounds

                        if (polygonList.containsKey(zoneCode)) {
                            return;
                        }
                        for (ZonePolygonHandler zonePolygonHandler : zonePolygonHandlers) {
                            // The counter goes up before posting, so a check running now sees the
                            // add as pending even though it has not yet run.
                            polygonCounter.incrementAndGet();
                            // Posting at the front of the main queue runs the adds before other
                            // pending work. The last add to finish calls the listener.
                            mainLooper.postAtFrontOfQueue(() -> {
                                addPolygonToMap(zonePolygonHandler);
                                if (polygonCounter.decrementAndGet() == 0 && listener != null) {
                                        listener.callback(null);
                                }
                            });
                        }
                    } else {
                        // Only the non-redraw path drops the record. Its polygons were copied into
                        // the candidate set and are removed from the map below.
                        if(!redraw) polygonList.remove(zoneCode);
                    }
                });
            //clean out old polygons
            for (List<Polygon> polygons : finalToRemove.values()) {
                // With redraw true the candidate set starts empty, so this loop removes nothing.
                polygons.forEach(p -> mainLooper.postAtFrontOfQueue(p::remove));
            }
            // When nothing was posted, the listener runs here synchronously; otherwise the last
            // posted add calls it.
            if (polygonCounter.get() == 0 && listener != null) {
                listener.callback(null);
            }
        } else {
            if(listener != null) {
                listener.callback(null);
            }
        }
        // Updated on every check, so the gesture threshold test in onCameraMoveStarted compares
        // against the zoom of the last check.
        lastZoomLevel = zoomLevel;
    }
}
