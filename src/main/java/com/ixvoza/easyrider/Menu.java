/*
 * Builds the slide-in navigation menu and routes each menu tap to a screen in the activity's main
 * content container. onCreateView inflates the layout, wires every entry and its icon to the
 * single onClick handler, and greys out the history and vehicle entries in SMS mode. It also fills
 * in the phone number and app version. Most entries call
 * removeFragmentsUntilReachSpecifiedFragment and either add a new target fragment under its
 * class-name tag or call hamburgerReset on the existing one. Closing calls hamburgerReset on every
 * known screen and pops the back stack. Other actions are a language toggle and logout.
 */
package com.ixvoza.easyrider;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.activities.ParkApp;
import com.ixvoza.easyrider.highway.EVignette;
import com.ixvoza.easyrider.highway.EVignetteHistory;
import com.ixvoza.easyrider.maps.Maps;
import com.ixvoza.easyrider.parking.NewParkingHistory;
import com.ixvoza.easyrider.parking.OffSite;
import com.ixvoza.easyrider.parking.ParkHere;
import com.ixvoza.easyrider.parking.ParkHereDetails;
import com.ixvoza.easyrider.parking.ParkingFeeCalculator;
import com.ixvoza.easyrider.parking.ParkingHistory;
import com.ixvoza.easyrider.vehicle.AddVehicle;
import com.ixvoza.easyrider.vehicle.Vehicles;

import java.util.Optional;

import static com.ixvoza.easyrider.util.Util.removeFragmentsUntilReachSpecifiedFragment;
import static com.ixvoza.easyrider.util.Util.setLanguage;
import static java.util.Collections.singletonList;

/**
 * Serves as the click listener for every menu view, so one switch on the view id dispatches all
 * taps, and both the text entry and its icon share a case.
 */
public class Menu extends BasicFragment implements View.OnClickListener{

    /**
     * Cached references to the screens the menu opens or resets; each is reassigned on every click
     * that touches it, so none holds state across clicks.
     */
    private MainScreen mainScreen;
    private EVignette eVignette;
    private EVignetteHistory eVignetteHistory;
    private NewParkingHistory newHistory;
    private ParkingHistory parkingHistory;
    private FAQ faq;
    private Maps maps;
    private Vehicles vehiclesFragment;
    private AddVehicle addVehicle;
    private CustomerCare customerCare;
    private Menu2 menu2;
    private ParkHere parkHereFragment;
    private ParkHereDetails parkHereDetails;
    private OffSite offSite;

    /**
     * Assigned in onCreateView from the application context; onClick reads it, so clicks depend on
     * the view having been created first.
     */
    private GlobalVariables globalVariables;

    /**
     * Reused by every branch that opens a screen, and replaced with a fresh transaction each time.
     */
    private FragmentTransaction transaction;

    /**
     * Dispatches a menu tap; unknown ids fall through the switch and only leave the
     * menu-navigation flag set.
     */
    @Override
    public void onClick(View view) {
        // Set before any branch runs, so every path, including close and logout, is marked as menu
        // navigation; only the language branch clears it again, inside its callback.
        globalVariables.setMenuNavigation(true);
        // Built on every click but used only by the logout branch.
        TransactionManager transactionManager = new TransactionManager(getActivity());
        switch (view.getId()){
            // Close path: each screen that may sit under the menu hides its hamburger button while
            // the menu is open, so every one found by its class-name tag gets hamburgerReset
            // before the menu itself is removed.
            case R.id.closer:
            case R.id.btn_close:
                // findFragmentByTag returns null for screens that were never added, hence the null
                // check before each reset.
                mainScreen = (MainScreen) getParentFragmentManager().
                        findFragmentByTag(MainScreen.class.getName());
                if(mainScreen != null) {
                    mainScreen.hamburgerReset();
                }
                eVignette = (EVignette) getParentFragmentManager().
                        findFragmentByTag(EVignette.class.getName());
                if(eVignette != null) {
                    eVignette.hamburgerReset();
                }
                eVignetteHistory = (EVignetteHistory) getParentFragmentManager().
                        findFragmentByTag(EVignetteHistory.class.getName());
                if(eVignetteHistory != null) {
                    eVignetteHistory.hamburgerReset();
                }
                maps = (Maps) getParentFragmentManager().
                        findFragmentByTag(Maps.class.getName());
                if (maps != null) {
                    maps.hamburgerReset();
                }
                vehiclesFragment = (Vehicles) getParentFragmentManager().
                        findFragmentByTag(Vehicles.class.getName());
                if(vehiclesFragment != null) {
                    vehiclesFragment.hamburgerReset();
                }
                parkHereDetails = (ParkHereDetails) getParentFragmentManager().
                        findFragmentByTag(ParkHereDetails.class.getName());
                if(parkHereDetails != null){
                    parkHereDetails.hamburgerReset();
                }
                parkingHistory = (ParkingHistory) getParentFragmentManager().
                        findFragmentByTag(ParkingHistory.class.getName());
                if(parkingHistory != null){
                    parkingHistory.hamburgerReset();
                }
                customerCare = (CustomerCare) getParentFragmentManager().
                        findFragmentByTag(CustomerCare.class.getName());
                if(customerCare != null){
                    customerCare.hamburgerReset();
                }
                faq = (FAQ) getParentFragmentManager().
                        findFragmentByTag(FAQ.class.getName());
                if(faq != null){
                    faq.hamburgerReset();
                }
                addVehicle = (AddVehicle) getParentFragmentManager().
                        findFragmentByTag(AddVehicle.class.getName());
                if(addVehicle != null){
                    addVehicle.hamburgerReset();
                }
                offSite = (OffSite) getParentFragmentManager().
                        findFragmentByTag(OffSite.class.getName());
                if(offSite != null){
                    offSite.hamburgerReset();
                }
                menu2 = (Menu2) getParentFragmentManager().
                        findFragmentByTag(Menu2.class.getName());
                if(menu2 != null){
                    menu2.hamburgerReset();
                }
                // Pops the back stack entry that the hamburger tap added for this menu, which
                // removes the menu from its container.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            // Opens the home screen, with MainScreen as the name passed for the removal target and
            // as the single entry in the list.
            case R.id.btn_menu_new:
            case R.id.image_new:
                // The callback's flag decides the outcome: false creates and adds a new fragment,
                // true finds the existing one by tag and restores its hamburger button. Every
                // navigation branch below follows this pattern.
                removeFragmentsUntilReachSpecifiedFragment(getActivity(),
                        MainScreen.class.getName(), true, singletonList
                            (MainScreen.class.getName()), isFragmentRemoved -> {
                            // A new MainScreen is created only when the callback reports false;
                            // otherwise the existing instance is reused.
                            if (! isFragmentRemoved) {
                                mainScreen = new MainScreen();
                                // Added under its class-name tag so later lookups and the close
                                // branch can find it. Unlike the other targets, there is no
                                // addToBackStack(...) call here.
                                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.flContent, mainScreen,
                                        MainScreen.class.getName());
                                transaction.commit();
                            }
                            else {
                                // Optional.ofNullable guards against the tag lookup finding
                                // nothing, in which case no reset happens.
                                Optional.ofNullable(getActivity().getSupportFragmentManager().
                                        findFragmentByTag(MainScreen.class.getName())).ifPresent(fragment ->
                                        ((MainScreen) fragment).hamburgerReset());
                            }
                        });
                break;
            case R.id.btn_menu_e_history:
            case R.id.image_e_history:
                // In SMS mode this entry does nothing. The check is needed because onCreateView
                // only disables the text entry, while the icon stays clickable.
                if (! globalVariables.isSmsMode()) {
                    removeFragmentsUntilReachSpecifiedFragment(getActivity(),
                            EVignetteHistory.class.getName(), true, singletonList
                                    (MainScreen.class.getName()), isFragmentRemoved -> {
                                if (! isFragmentRemoved) {
                                    // Each pushed screen gets the shared back handler from
                                    // backLogic so the system back button behaves the same on
                                    // every screen reached from the menu.
                                    eVignetteHistory = new EVignetteHistory();
                                    eVignetteHistory.setOnBackPressedListener(backLogic
                                            (getActivity()));
                                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.flContent, eVignetteHistory,
                                            EVignetteHistory.class.getName());
                                    // Pushing under the class name lets the screen be popped later
                                    // by that name and keeps back navigation working, unlike the
                                    // home screen.
                                    transaction.addToBackStack(EVignetteHistory.class.getName());
                                    transaction.commit();
                                }
                                else {
                                    Optional.ofNullable(getActivity().getSupportFragmentManager().
                                            findFragmentByTag(EVignetteHistory.class.getName())).ifPresent(fragment -> ((EVignetteHistory) fragment).hamburgerReset());
                                }
                            });
                }
                break;
            case R.id.btn_parking_history:
            case R.id.image_history:
                // Same SMS-mode guard as the e-vignette history; without braces, the if covers
                // only the single removeFragmentsUntilReachSpecifiedFragment call.
                if(!globalVariables.isSmsMode())
                    removeFragmentsUntilReachSpecifiedFragment(getActivity(),
                            ParkingHistory.class.getName(), true, singletonList
                                    (MainScreen.class.getName()), isFragmentRemoved -> {
                                if (! isFragmentRemoved) {
                                    parkingHistory = new ParkingHistory();
                                    parkingHistory.setOnBackPressedListener(backLogic
                                            (getActivity()));
                                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.flContent, parkingHistory,
                                            ParkingHistory.class.getName());
                                    transaction.addToBackStack(ParkingHistory.class.getName());
                                    transaction.commit();
                                }
                                else {
                                    Optional.ofNullable(getActivity().getSupportFragmentManager().
                                            findFragmentByTag(ParkingHistory.class.getName())).ifPresent(fragment -> ((ParkingHistory) fragment).hamburgerReset());
                                }
                            });
                break;
            case R.id.btn_menu_vehicles:
            case R.id.image_vehicle:
                // Vehicle list, also blocked in SMS mode; the icon is guarded here because only
                // the text entry is disabled in onCreateView.
                if(!globalVariables.isSmsMode())
                    removeFragmentsUntilReachSpecifiedFragment(getActivity(),
                            Vehicles.class.getName(), true, singletonList
                                    (MainScreen.class.getName()), isFragmentRemoved -> {
                                if (! isFragmentRemoved) {
                                    vehiclesFragment = new Vehicles();
                                    vehiclesFragment.setOnBackPressedListener(backLogic
                                            (getActivity()));
                                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.flContent, vehiclesFragment,
                                            Vehicles.class.getName());
                                    transaction.addToBackStack(Vehicles.class.getName());
                                    transaction.commit();
                                }
                                else {
                                    Optional.ofNullable(getActivity().getSupportFragmentManager().
                                            findFragmentByTag(Vehicles.class.getName())).ifPresent(fragment -> ((Vehicles) fragment).hamburgerReset());
                                }
                            });
                break;
            case R.id.btn_menu_customer_care:
            case R.id.image_customer_care:
                // Customer care and FAQ below have no SMS-mode guard, so they open in either mode.
                removeFragmentsUntilReachSpecifiedFragment(getActivity(),
                        CustomerCare.class.getName(), true, singletonList
                            (MainScreen.class.getName()), isFragmentRemoved -> {
                            if (! isFragmentRemoved) {
                                customerCare = new CustomerCare();
                                customerCare.setOnBackPressedListener(backLogic
                                        (getActivity()));
                                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.flContent, customerCare,
                                        CustomerCare.class.getName());
                                transaction.addToBackStack(CustomerCare.class.getName());
                                transaction.commit();
                            }
                            else {
                                Optional.ofNullable(getActivity().getSupportFragmentManager().
                                        findFragmentByTag(CustomerCare.class.getName())).ifPresent(fragment -> ((CustomerCare) fragment).hamburgerReset());
                            }
                        });
                break;
            case R.id.btn_menu_faq:
            case R.id.image_faq:
                removeFragmentsUntilReachSpecifiedFragment(getActivity(),
                        FAQ.class.getName(), true, singletonList
                            (MainScreen.class.getName()), isFragmentRemoved -> {
                            if (! isFragmentRemoved) {
                                faq = new FAQ();
                                faq.setOnBackPressedListener(backLogic
                                        (getActivity()));
                                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.flContent, faq,
                                        FAQ.class.getName());
                                transaction.addToBackStack(FAQ.class.getName());
                                transaction.commit();
                            }
                            else {
                                Optional.ofNullable(getActivity().getSupportFragmentManager().
                                        findFragmentByTag(FAQ.class.getName())).ifPresent(fragment -> ((FAQ) fragment).hamburgerReset());
                            }
                        });
                break;
            case R.id.change_lng:
                // The language change runs in the callback whatever flag it receives, after the
                // stack has been taken back to the home screen.
                removeFragmentsUntilReachSpecifiedFragment(getActivity(), MainScreen.class.getName(),
                        true,
                        singletonList(MainScreen.class.getName()),
                        isFragmentRemoved -> {
                            try {
                                // Cleared so that the activity recreation that follows is not
                                // treated as menu navigation.
                                globalVariables.setMenuNavigation(false);
                                // An empty stored language makes the whole toggle a no-op, so
                                // nothing is stored and the activity is not recreated.
                                String currentLang = StateHandler.get().read("LANG", "");
                                // Toggle between English and Hungarian
                                if (!"".equals(currentLang)) {
                                    String newLang;
                                    // A substring check rather than equality: "EN" becomes "HU",
                                    // and any stored value that does not contain "EN", such as
                                    // "HU", becomes "EN".
                                    if(currentLang.contains("EN")){
                                        newLang="HU";
                                    }else {newLang="EN";}
                                    StateHandler.get().store("LANG", newLang, false);
                                    // The new code is stored before setLanguage and recreation, so
                                    // the recreated activity reads the updated value.
                                    setLanguage(getActivity(), newLang);
                                    // Only a ParkApp host is recreated; any other activity keeps
                                    // its current strings until it is rebuilt some other way.
                                    if(getActivity() instanceof ParkApp)
                                        ((ParkApp)getActivity()).recreateActivity();
                                    // An active parking notification is rebuilt so that its text
                                    // follows the new language.
                                    if(StateHandler.get().read("ACTIVE_NOTIF", false)) {
                                        ParkingFeeCalculator.updateNotif(true);
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure during the toggle is only logged; the stored
                                // language may already have changed by then.
                                e.printStackTrace();
                            }
                        });
                break;
            // The conditions entry opens Menu2, and like the history entries it is blocked in SMS
            // mode.
            case R.id.text_condition:
                if(!globalVariables.isSmsMode())
                    removeFragmentsUntilReachSpecifiedFragment(getActivity(),
                            Menu2.class.getName(), true, singletonList
                                    (MainScreen.class.getName()), isFragmentRemoved -> {
                                if (! isFragmentRemoved) {
                                    menu2 = new Menu2();
                                    menu2.setOnBackPressedListener(backLogic(getActivity
                                            ()));
                                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.flContent, menu2, Menu2.class.getName());
                                    transaction.addToBackStack(Menu2.class.getName());
                                    transaction.commit();
                                }
                                else {
                                    Optional.ofNullable(getActivity().getSupportFragmentManager().
                                            findFragmentByTag(Menu2.class.getName())).ifPresent(fragment -> ((Menu2)
                                            fragment).hamburgerReset());
                                }
                            });
                break;
            case R.id.btn_menu_logout:
            case R.id.image_logout:
                // Logout is delegated entirely to TransactionManager, with no back stack handling
                // here.
                transactionManager.logOut();
                break;
        }
    }

    /**
     * Inflates the menu, wires the listeners, fills in the phone and version labels and applies
     * SMS-mode styling before returning the view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String phone;
        View view = inflater.inflate(R.layout.menu, container, false);
        // The application object is expected to be a GlobalVariables, so the cast fails with any
        // other Application subclass.
        globalVariables = (GlobalVariables) getActivity().getApplicationContext();
        Switch smsSwitch = view.findViewById(R.id.switch_sms);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        view.findViewById(R.id.closer).setOnClickListener(this);
        TextView phoneNumber=view.findViewById(R.id.phoneNumber);
        view.findViewById(R.id.btn_menu_new).setOnClickListener(this);
        TextView eVignetteHistory=view.findViewById(R.id.btn_menu_e_history);
        eVignetteHistory.setOnClickListener(this);
        view.findViewById(R.id.btn_menu_logout).setOnClickListener(this);
        view.findViewById(R.id.text_condition).setOnClickListener(this);
        TextView version=view.findViewById(R.id.version);
        TextView vehicles=view.findViewById(R.id.btn_menu_vehicles);
        vehicles.setOnClickListener(this);
        view.findViewById(R.id.btn_menu_customer_care).setOnClickListener(this);
        view.findViewById(R.id.btn_menu_faq).setOnClickListener(this);
        TextView parkingHistory=view.findViewById(R.id.btn_parking_history);
        parkingHistory.setOnClickListener(this);
        view.findViewById(R.id.change_lng).setOnClickListener(this);
        view.findViewById(R.id.image_new).setOnClickListener(this);
        view.findViewById(R.id.image_history).setOnClickListener(this);
        view.findViewById(R.id.image_e_history).setOnClickListener(this);
        view.findViewById(R.id.image_vehicle).setOnClickListener(this);
        view.findViewById(R.id.image_customer_care).setOnClickListener(this);
        view.findViewById(R.id.image_faq).setOnClickListener(this);
        view.findViewById(R.id.image_logout).setOnClickListener(this);
        TextView smsSw = view.findViewById(R.id.textView6);
        TextView manualSw=view.findViewById(R.id.textView25);
        // The SMS switch and its two labels are always hidden, so the user never sees or changes
        // the SMS setting here.
        smsSwitch.setVisibility(View.GONE);
        smsSw.setVisibility(View.GONE);
        manualSw.setVisibility(View.GONE);

        // A stored "phoneNumber" takes precedence; only when it is absent does the code fall back
        // to "MSISDN".
        if((phone=(String)StateHandler.get().read("phoneNumber",null))==null){
            phone=StateHandler.get().read("MSISDN","");
            if(!phone.isEmpty()){
                // A non-empty MSISDN gets the prefix and is cached under "phoneNumber". For
                // example, "123" becomes "+36123", and the next menu opening takes the first
                // branch. An empty MSISDN is shown as empty and is not stored, so the fallback
                // runs again next time.
                phone="+36" + phone;
                StateHandler.get().store("phoneNumber",phone,false);
            }
            phoneNumber.setText(phone);
        }
        else
            phoneNumber.setText(phone);

        try {
            // The version name comes from the app's own package info, so the label always matches
            // the installed build.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String versionName = pInfo.versionName;

            // For example, a versionName of "2.1" is shown as "V 2.1"; if the package lookup
            // fails, the label keeps its layout text.
            version.setText("V "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the text entries are greyed and made unclickable. Their icons keep their listeners,
        // which is why onClick repeats the isSmsMode check.
        if(globalVariables.isSmsMode()){
            eVignetteHistory.setTextColor(Color.parseColor("#60000000"));
            parkingHistory.setTextColor(Color.parseColor("#60000000"));
            vehicles.setTextColor(Color.parseColor("#60000000"));
            // setClickable comes after setOnClickListener above because setting a listener makes a
            // view clickable again, and this order keeps the disabled state.
            eVignetteHistory.setClickable(false);
            parkingHistory.setClickable(false);
            vehicles.setClickable(false);
        }
        else
        {
            eVignetteHistory.setTextColor(Color.parseColor("#DD000000"));
            parkingHistory.setTextColor(Color.parseColor("#DD000000"));
            vehicles.setTextColor(Color.parseColor("#DD000000"));
            eVignetteHistory.setClickable(true);
            parkingHistory.setClickable(true);
            vehicles.setClickable(true);
        }

        // The hidden switch is forced on and "smsOn" is stored as true every time the menu is
        // built, whatever was stored before.
        smsSwitch.setChecked(true);
        StateHandler.get().store("smsOn",true,false);
        smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The SMS switch is hidden; changes are ignored.
            }
        });

        // Registers the shared back handler for the menu itself, the same one given to the screens
        // it opens.
        setOnBackPressedListener(backLogic(getActivity()));
        return view;
    }
}
