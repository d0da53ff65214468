/*
 * A screen that looks up a customer-care contact by city, or by district within Budapest. readCC
 * loads the asset cc.csv into two row lists. The city spinner lists a prompt, "Budapest", and then
 * the city of each non-Budapest row; the district spinner lists a prompt and then each Budapest
 * district. Choosing Budapest shows the district spinner, and choosing another city or a district
 * fills in that row's name, number and website. onResume gives the status bar a solid colour with
 * dark icons, and onDestroy sets the window back to a translucent status bar.
 */
package com.ixvoza.easyrider;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.customspinner.SimpleSpinnerAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerCare extends BasicFragment {

    private Spinner city, district;
    private TextView text_district;
    private TextView name, number, website, labelName, labelNumber, labelWebsite;
    private ImageView btnHamburger, btnBack;

    /**
     * Rows whose city contains "budapest" and whose district is not "-". Their order matches
     * district spinner positions from 1 upward.
     */
    private ArrayList<Map<String,String>> budapest = new ArrayList<Map<String,String>>();
    /**
     * Every other row; their order matches city spinner positions from 2 upward.
     */
    private ArrayList<Map<String,String>> videk = new ArrayList<Map<String,String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.screen_customer_care, container, false);

        // Connecting components;
        btnHamburger = view.findViewById(AppResources.id.btn_hamburger);
        btnBack = view.findViewById(AppResources.id.btn_back_img);

        city = view.findViewById(AppResources.id.city);
        text_district = view.findViewById(AppResources.id.text_district);
        district = view.findViewById(AppResources.id.district);

        labelName = view.findViewById(AppResources.id.text_name);
        name = view.findViewById(AppResources.id.name);
        labelNumber = view.findViewById(AppResources.id.text_phoneNumber);
        number = view.findViewById(AppResources.id.phoneNumber);
        labelWebsite = view.findViewById(AppResources.id.text_website);
        website = view.findViewById(AppResources.id.website);

        // Hidden until the user picks Budapest in the city spinner.
        district.setVisibility(View.GONE);
        text_district.setVisibility(View.GONE);

        showResultLabels(false);

        // Must run before the item lists are built, since both lists are made from budapest and
        // videk.
        readCC();


        ArrayList<String> cityItems = new ArrayList<>();
        ArrayList<String> districtItems = new ArrayList<>();

        cityItems.add(getResources().getString(AppResources.string.text_select));

        // Fixed at index 1, which the city listener relies on.
        cityItems.add("Budapest");

        // One entry per row, so a city on several lines appears several times. A Budapest line
        // whose district is "-" also lands here as a separate city after "Budapest".
        for (Map t: videk) {

            cityItems.add((String)t.get("City"));
        }

        districtItems.add(getResources().getString(AppResources.string.text_select));

        for (Map t: budapest) {
            districtItems.add((String)t.get("District"));

        }
        // SimpleSpinnerAdapter hides the last item, so both lists end with an empty row.
        cityItems.add("");
        districtItems.add("");



        SimpleSpinnerAdapter cityAdapter = new SimpleSpinnerAdapter(getContext(), AppResources.layout.spinner_item, AppResources.layout.spinner_dropdown_item, AppResources.id.city, cityItems);
        city.setAdapter(cityAdapter);
        city.setSelection(0);

        SimpleSpinnerAdapter DistrictAdapter = new SimpleSpinnerAdapter(getContext(), AppResources.layout.spinner_item, AppResources.layout.spinner_dropdown_item, AppResources.id.district, districtItems);
        district.setAdapter(DistrictAdapter);
        district.setSelection(0);


        city.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the prompt, 1 is Budapest, and from 2 on the item is
                // videk.get(position-2); for example, position 4 shows videk.get(2).
                if(position == 0){
                    showDistrict(false);
                    showResultLabels(false);
                    clearResults();
                }
                else if(position == 1){
                    showDistrict(true);
                    showResultLabels(false);
                    clearResults();
                }
                else {
                    showDistrict(false);
                    showResultLabels(true);

                    Map tmp = videk.get(position-2);
                    setResults((String)tmp.get("Name"), (String)tmp.get("Number"), (String)tmp.get("Website"));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // District position p maps to budapest.get(p-1); for example, position 3 shows the
                // third Budapest row.
                if(position > 0){
                    showResultLabels(true);

                    Map tmp = budapest.get(position-1);
                    setResults((String)tmp.get("Name"), (String)tmp.get("Number"), (String)tmp.get("Website"));
                }
                else{
                    showResultLabels(false);
                    clearResults();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnHamburger.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                // Hidden while the menu is open; hamburgerReset makes it visible again.
                btnHamburger.setVisibility( View.INVISIBLE );

                Menu menu = new Menu();

                // The menu replaces the contents of menu_container under its class-name tag and
                // goes on the back stack under the same name, so popping the stack removes it.
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.setCustomAnimations(

                        AppResources.anim.slide_from_right,
                        AppResources.anim.exit_to_right,
                        AppResources.anim.slide_from_left,
                        AppResources.anim.exit_to_left
                ).replace(
                                AppResources.id.menu_container,
                                menu,
                                Menu.class.getName() )
                        .addToBackStack( Menu.class.getName() )
                        .commit();
            }
        } );

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v)
            {
                // Uses the same route to MainScreen as the dispatcher listener. This screen never
                // calls setOnBackPressedListener, so BasicFragment adds no system back callback
                // for it.
                backLogic(CustomerCare.this.getActivity()).doBack();
            }
        });

        // Makes the button visible on every new view, even after it was hidden when the menu
        // opened.
        hamburgerReset();

        return view;
    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy();

        // Reverses onResume: a translucent status bar, system UI flags reset to 0 (which drops the
        // light-status-bar icons), and a black navigation bar.
        Window window = getActivity().getWindow();

        window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
        window.addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );

        window.getDecorView().setSystemUiVisibility( 0 );

        window.setNavigationBarColor( Color.parseColor( "#000000" ) );
    }

    @Override
    public void onResume ()
    {
        super.onResume();

        Window window = getActivity().getWindow();

        // An opaque status bar in historyColor. The light-status-bar flag is ORed with the current
        // flags so that other UI flags are kept.
        window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );

        window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );

        window.setStatusBarColor( getResources().getColor( AppResources.color.historyColor ) );

        window.getDecorView().setSystemUiVisibility(
                window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR    );
    }

    public void hamburgerReset(){
        btnHamburger.setVisibility(View.VISIBLE);
    }

    /**
     * Fills budapest and videk from cc.csv. Any failure is swallowed, which leaves the lists
     * holding only the rows read so far.
     */
    private void readCC(){
        // A new view reads the file again, so the rows of an earlier one are dropped first.
        budapest.clear();
        videk.clear();

        try {
            AssetManager assetManager = getContext().getResources().getAssets();
            // If the asset is missing, open throws and the catch leaves both lists empty, so the
            // city spinner shows only the prompt and "Budapest".
            InputStream cc_file = assetManager.open("cc.csv");
            if (cc_file != null) {

                InputStreamReader inputStreamReader = new InputStreamReader(cc_file);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";



                while ( (receiveString = bufferedReader.readLine()) != null ) {

                    // Each line is expected as city;district;name;number;website, the website
                    // possibly empty. A line with fewer than five fields throws, the empty catch
                    // ends reading, and rows added before it are kept.
                    String[] tmp = receiveString.split(";", -1);
                    // The city test ignores case and matches any city containing the word, such as
                    // "BUDAPEST XI". A district of "-" sends the row to videk instead.
                    if(tmp[0].toLowerCase().contains("budapest") && !tmp[1].equalsIgnoreCase("-") ){

                        Map<String,String> tmpcc = new HashMap<>();
                        tmpcc.put("City", tmp[0]);
                        tmpcc.put("District", tmp[1]);
                        tmpcc.put("Name", tmp[2]);
                        tmpcc.put("Number", tmp[3]);
                        tmpcc.put("Website", tmp[4]);
                        budapest.add(tmpcc);
                    }
                    else {
                        Map<String,String> tmpcc = new HashMap<>();
                        tmpcc.put("City", tmp[0]);
                        tmpcc.put("District", tmp[1]);
                        tmpcc.put("Name", tmp[2]);
                        tmpcc.put("Number", tmp[3]);
                        tmpcc.put("Website", tmp[4]);
                        videk.add(tmpcc);
                    }
                }

                cc_file.close();
            }
        } catch (Exception e) {

        }
    }

    private void setResults(String Name, String Number, String Website){
        name.setText(Name);
        number.setText(Number);
        website.setText(Website);
    }

    private void clearResults(){
        // Passing null to setText leaves the three value fields blank.
        setResults(null, null, null);
    }

    private void showResultLabels(boolean visible){
        labelName.setVisibility(visible ? View.VISIBLE : View.GONE);
        labelNumber.setVisibility(visible ? View.VISIBLE : View.GONE);
        labelWebsite.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showDistrict(boolean visible){
        if(!visible){
            // Resetting to the prompt means that choosing Budapest again starts with no district
            // selected.
            district.setSelection(0);
        }
        district.setVisibility(visible ? View.VISIBLE : View.GONE);
        text_district.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
