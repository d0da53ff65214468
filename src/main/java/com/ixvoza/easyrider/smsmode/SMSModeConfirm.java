/*
 * Switches the app to SMS mode after the user confirms. The OK button stores the SMS-mode flag in
 * the application-wide GlobalVariables and removes this fragment by its class-name tag. It then
 * shows MainScreen in flContent if no fragment with that tag exists. The exit button ends the
 * activity and the process instead.
 */
package com.ixvoza.easyrider.smsmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.MainScreen;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.activities.GlobalVariables;

public class SMSModeConfirm extends BasicFragment {

    /**
     * Set in onCreateView, so both click handlers can rely on it being present.
     */
    private GlobalVariables globalVariables;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.screen_sms_mode_confirm, container, false);

        TextView btn_exit = (TextView) inflatedView.findViewById(R.id.btn_exit);
        TextView btn_ok_s = (TextView) inflatedView.findViewById(R.id.btn_ok_s);

        globalVariables = ((GlobalVariables) getActivity().getApplicationContext());

        btn_ok_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before any fragment change, so it is stored even when no removal
                // or replacement follows.
                globalVariables.setSmsMode(true);
                SMSModeConfirm smsModeConfirm = (SMSModeConfirm) getFragmentManager().findFragmentByTag(SMSModeConfirm.class.getName());
                if (smsModeConfirm != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.remove(smsModeConfirm);
                    ft.commit();
                }

                MainScreen mainView = (MainScreen) getActivity().getSupportFragmentManager().findFragmentByTag(MainScreen.class.getName());

                // An existing MainScreen is left untouched; only when none is tagged is a new one
                // created, replacing whatever occupies flContent.
                if (mainView == null) {
                    mainView = new MainScreen();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.flContent, mainView, MainScreen.class.getName());
                    ft.commit();
                }
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                // finish() alone would leave the process running; this stops it right after.
                System.exit(0);
            }
        });

        return inflatedView;
    }
}
