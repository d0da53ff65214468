/*
 * Shows a question-and-answer list read from a bundled CSV asset, picking the Hungarian or English
 * file from the stored LANG value. onCreateView wires a menu button and a back button and keeps
 * the inflated view. Each time onResume runs, it reloads the file and builds a fresh
 * FaqExpandableListAdapter, so a language change is picked up. onDestroy resets the window's
 * system-bar flags and colour.
 */
package com.ixvoza.easyrider;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.adapter.FaqExpandableListAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FAQ extends BasicFragment {

    private ImageView btnHamburger;
    private ImageView btnBack;
    private List<QA> qa;
    private ExpandableListAdapter expandableListAdapter;
    private ExpandableListView expandableListView;
    private StateHandler stateHandler;
    private View view;

    /**
     * Anything other than exactly "EN" counts as Hungarian, including an unset value read as "".
     * For example, "HU" and "" give faq.csv, while "EN" gives faq_en.csv.
     */
    private boolean huLangSelected() {
        String lang = stateHandler.read("LANG", "");
        return !lang.equals("EN");
    }

    /**
     * Returns one QA for each non-empty line. Any exception silently ends reading and returns the
     * entries gathered so far, or an empty list if the asset cannot be opened.
     */
    private List<QA> readFaq() {
        List<QA> qas = new ArrayList();

        try {
            InputStream is = getContext().getResources().getAssets().open(huLangSelected() ? "faq.csv" : "faq_en.csv");
            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    // The pipes are escaped so the split is on the literal "||": "Q?||A." gives
                    // QA("Q?", "A."). A line without the separator makes parts[1] throw, and the
                    // catch below absorbs it.
                    String[] parts = line.split("\\|\\|");
                    qas.add(new QA(parts[0], parts[1]));
                }
                is.close();
            }
        } catch (Exception e) {
        }

        return qas;
    }

    /**
     * Shows the menu button again; the click handler hides it while the menu is open.
     */
    public void hamburgerReset() {
        btnHamburger.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        stateHandler = StateHandler.get();
        View view = inflater.inflate(R.layout.screen_faq, container, false);
        btnHamburger = (ImageView) view.findViewById(R.id.btn_hamburger);
        btnBack = (ImageView) view.findViewById(R.id.btn_back_img);

        // Opens a new Menu in the menu container, tagged with its class name and put on the back
        // stack so that back removes it.
        btnHamburger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnHamburger.setVisibility(View.INVISIBLE);
                Fragment fragment = new Menu();
                FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.exit_to_right, R.anim.slide_from_left, R.anim.exit_to_left);
                fragmentTransaction.replace(R.id.menu_container, fragment, Menu.class.getName());
                fragmentTransaction.addToBackStack(Menu.class.getName());
                fragmentTransaction.commit();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the parent manager's top back-stack entry, returning to the previous
                // screen.
                getParentFragmentManager().popBackStack();
            }
        });
        this.view = view;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores drawing behind the system bars with a translucent status bar, clears the system
        // UI visibility flags and sets a black navigation bar.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(0);
        window.setNavigationBarColor(Color.parseColor("#000000"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // view is assigned at the end of onCreateView; the guard skips loading if no view was
        // created.
        if (view != null) {
            expandableListView = view.findViewById(R.id.expandableListView);
            qa = readFaq();
            expandableListAdapter = new FaqExpandableListAdapter(getContext(), qa);
            expandableListView.setAdapter(expandableListAdapter);
        }
    }
}
