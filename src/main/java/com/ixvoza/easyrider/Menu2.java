/*
 * Shows the conditions screen, which has two persisted on/off switches and links to the conditions
 * and privacy pages. onCreateView binds the views, wires the listeners and loads the switches from
 * StateHandler under "SWITCH1" and "SWITCH2", defaulting to on. Each toggle is stored straight
 * back. The hamburger button opens Menu in the menu container and hides itself until Menu calls
 * hamburgerReset. onResume applies a light status bar in the history color, and onDestroy puts
 * back translucent status flags.
 */
package com.ixvoza.easyrider;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;

public class Menu2 extends BasicFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView btnHamburger;
    private ImageView btnBack;
    private TextView conditions;
    private TextView privacy;
    private SwitchCompat switch1;
    private SwitchCompat switch2;

    private FragmentTransaction transaction;

    private StateHandler stateHandler;

    public Menu2() {

    }

    /**
     * Menu calls this when its close button is tapped. It relies on onCreateView having assigned
     * btnHamburger.
     */
    public void hamburgerReset(){
        btnHamburger.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
    }

    /**
     * Persists each switch under its own key as soon as it changes; ids other than the two
     * switches are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch(buttonView.getId()) {
            case R.id.switch1:
                stateHandler.store("SWITCH1", isChecked, false);

                break;
            case R.id.switch2:
                stateHandler.store("SWITCH2", isChecked, false);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.text_condition:

                // Both links open in whatever app handles ACTION_VIEW for the URLs stored as
                // string resources.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.conditions_link))));

                break;
            case R.id.text_privacy:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link))));

                break;
            case R.id.btn_hamburger:
                // Hidden while the menu is showing so it cannot be tapped twice; Menu makes it
                // visible again on close.
                btnHamburger.setVisibility(View.INVISIBLE);

                Menu menu = new Menu();
                transaction = getParentFragmentManager().beginTransaction();
                // The first pair animates the menu in and out on this transaction, and the second
                // pair applies when the back stack entry is popped.
                transaction.setCustomAnimations(R.anim.slide_from_right,R.anim.exit_to_right,
                        R.anim.slide_from_left, R.anim.exit_to_left);
                transaction.replace(R.id.menu_container, menu, Menu.class.getName());
                // The back stack entry is what Menu's close branch pops to remove the menu.
                transaction.addToBackStack(Menu.class.getName());
                transaction.commit();

                break;
            case R.id.btn_back_img:

                // The back arrow just pops the parent manager's top entry.
                getParentFragmentManager().popBackStack();

                break;

            default:
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu2, container, false);

        // Assigned before the listeners are attached, since setChecked below can already fire
        // onCheckedChanged, which uses it.
        stateHandler = StateHandler.get();

        btnHamburger = v.findViewById(R.id.btn_hamburger);
        btnBack = v.findViewById(R.id.btn_back_img);
        conditions = v.findViewById(R.id.text_condition);
        privacy = v.findViewById(R.id.text_privacy);
        switch1 = v.findViewById(R.id.switch1);
        switch2 = v.findViewById(R.id.switch2);


        btnHamburger.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        conditions.setOnClickListener(this);
        privacy.setOnClickListener(this);
        switch1.setOnCheckedChangeListener(this);
        switch2.setOnCheckedChangeListener(this);

        // The listeners are already attached, so if a stored value differs from the layout's
        // initial state, the callback fires and stores the same value again.
        switch1.setChecked(stateHandler.read("SWITCH1", true));
        switch2.setChecked(stateHandler.read("SWITCH2", true));


        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores a translucent status bar when the screen goes away, undoing the opaque colored
        // bar set in onResume.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Setting system UI visibility to 0 also drops the light status and navigation bar flags
        // that onResume added.
        window.getDecorView().setSystemUiVisibility(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.historyColor));
        // Ors in the light bar flags so dark icons show on the colored bar, and keeps any
        // visibility flags already set.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

}
