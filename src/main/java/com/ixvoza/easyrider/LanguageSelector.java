/*
 * Lets the user choose Hungarian or English before logging in. Each button stores LANG, clears
 * firstrun through StateHandler and then calls setLangRecreate. That method applies the locale
 * through Util.setLanguage, replaces the main content with Login and notifies the hosting ParkApp
 * activity.
 */
package com.ixvoza.easyrider;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvoza.easyrider.activities.ParkApp;
import com.ixvoza.easyrider.authentication.Login;
import com.ixvoza.easyrider.util.Util;

import java.util.Optional;

public class LanguageSelector extends BasicFragment {
    private TextView hunLngBnt;
    private TextView engLngBnt;
    private StateHandler stateHandler;
    private Typeface font;

    /**
     * The cast assumes the host activity is ParkApp. languageCallBack runs right after commit,
     * which is asynchronous, so Login may not be attached yet.
     */
    private void callLogin() {
        Fragment fragment = new Login();
        getParentFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
        ((ParkApp) getActivity()).languageCallBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_language, container, false);
        stateHandler = StateHandler.get();
        hunLngBnt = (TextView) view.findViewById(R.id.btn_lng_hu);
        engLngBnt = (TextView) view.findViewById(R.id.btn_lng_eng);

        hunLngBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stateHandler.store("LANG", "HU", false);
                stateHandler.store("firstrun", false, false);
                setLangRecreate("HU");
            }
        });

        engLngBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stateHandler.store("LANG", "EN", false);
                stateHandler.store("firstrun", false, false);
                setLangRecreate("EN");
            }
        });

        hunLngBnt.setTypeface(font);
        engLngBnt.setTypeface(font);

        return view;
    }

    /**
     * The locale is applied only if the fragment still has a context, but Login is shown either
     * way.
     */
    public void setLangRecreate(String language) {
        Optional.ofNullable(getContext()).ifPresent(context -> Util.setLanguage(context, language));
        callLogin();
    }

}
