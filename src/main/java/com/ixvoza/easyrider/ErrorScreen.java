/*
 * Shows an error message as an overlay fragment on whichever activity is current, and a shared
 * flag in GlobalVariables lets only one be shown at a time. createError checks the flag and the
 * text, adds the fragment under its class-name tag and then sets the flag. The OK button,
 * destroyError and onDestroy each clear the flag again. While the view exists, the drawer layout
 * is disabled and a full-screen background is shown, and both are undone when the view goes away.
 * After OK, a forced login runs if the stored FORCE_LOGIN state is true; otherwise the optional
 * callback is invoked.
 */
package com.ixvoza.easyrider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.util.LoginHandler;
import com.ixvoza.easyrider.util.Util;

public class ErrorScreen extends BasicFragment {

    /**
     * Message and OK callback are set only through the private constructor used by createError.
     */
    private String errorText;
    private TypedCallBackListener<Void> clickListener;
    private RelativeLayout fullScreenBg;
    private DrawerLayout drawerLayout;

    public static void createError(String errorText) {
        createError(errorText, null);
    }

    /**
     * Removes the current error overlay, if there is one, and reports whether it was found. It
     * locates the fragment by the same class-name tag that createError uses, and
     * popBackStackImmediate also drops the back-stack entry added with it. Any exception, such as
     * having no current activity, is printed and returns false. The finally block clears the
     * exception flag in every case, so later errors can still be shown.
     */
    public static boolean destroyError() {
        try {
            FragmentActivity activity = (FragmentActivity) GlobalVariables.getCurrentActivity();
            ErrorScreen fragment = (ErrorScreen) activity.getSupportFragmentManager().findFragmentByTag(ErrorScreen.class.getName());
            if (fragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                activity.getSupportFragmentManager().popBackStackImmediate();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            GlobalVariables.get().setExceptionOn(false);
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            drawerLayout = activity.findViewById(R.id.drawer_layout);
            // Blocks touches on the drawer and its contents while the error is up; onDestroyView
            // turns them back on.
            Util.enableDisableView(drawerLayout, false);
            fullScreenBg = activity.findViewById(R.id.full_screen_bg);
            if (fullScreenBg != null) {
                fullScreenBg.setVisibility(View.VISIBLE);
            }
        }
        View view = inflater.inflate(R.layout.screen_error, container, false);
        view.setEnabled(true);

        TextView textView = view.findViewById(R.id.text_succes);
        TextView errorBtn = view.findViewById(R.id.btn_ok_s);

        textView.setText(errorText);
        // The flag is cleared first, so createError does not ignore a new error raised from the
        // callback or the login flow.
        errorBtn.setOnClickListener(buttonView -> {
            GlobalVariables.get().setExceptionOn(false);
            ErrorScreen fragment = (ErrorScreen) getParentFragmentManager().findFragmentByTag(ErrorScreen.class.getName());
            if (fragment != null) {
                getParentFragmentManager().beginTransaction().remove(fragment).commit();
                getParentFragmentManager().popBackStackImmediate();
                if (fullScreenBg != null) {
                    fullScreenBg.setVisibility(View.GONE);
                }
                // FORCE_LOGIN defaults to false when unset. When it is true, the callback is
                // skipped and the forced login is posted to the main thread.
                boolean forceLogin = StateHandler.get().read("FORCE_LOGIN", false);
                if (forceLogin) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> LoginHandler.forceLogin(activity));
                } else {
                    if (clickListener != null) {
                        clickListener.callback(null);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Also runs when the overlay leaves through the back button instead of OK, so the background
     * is hidden and the flag cleared on that path too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fullScreenBg != null) {
            fullScreenBg.setVisibility(View.GONE);
        }
        GlobalVariables.get().setExceptionOn(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Util.enableDisableView(drawerLayout, true);
    }

    /**
     * The fragment framework needs this public no-argument constructor to recreate the fragment.
     */
    public ErrorScreen() {
    }

    private ErrorScreen(String errorText, TypedCallBackListener<Void> callback) {
        this();
        this.errorText = errorText;
        this.clickListener = callback;
    }

    /**
     * Does nothing, and never runs the callback, when an error is already showing or the text is
     * null or empty.
     */
    public static void createError(String errorText, TypedCallBackListener<Void> callback) {
        if (GlobalVariables.get().isExceptionOn()) {
            return;
        }

        if (errorText == null) {
            return;
        }

        if (errorText.isEmpty()) {
            return;
        }

        try {
            ErrorScreen fragment = new ErrorScreen(errorText, callback);

            FragmentActivity activity = (FragmentActivity) GlobalVariables.getCurrentActivity();
            if (activity != null) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_from_up, R.anim.slide_from_down);
                // Using add instead of replace keeps the screen underneath. The tag and back-stack
                // name match the lookups in destroyError and the OK button.
                fragmentTransaction.add(R.id.success_container, fragment, ErrorScreen.class.getName());
                fragmentTransaction.addToBackStack(ErrorScreen.class.getName());
                fragmentTransaction.commit();
                // The flag is set only on this path, after commit, so the toast fallbacks below
                // leave it off.
                GlobalVariables.get().setExceptionOn(true);
            } else {
                // With no current activity, the message falls back to a long toast shown through
                // the application context. The toast is posted to the main looper, so createError
                // can be called from any thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    try {
                        Toast.makeText(GlobalVariables.getAppContext(), errorText, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while building or committing the transaction falls back to the same
            // toast.
            e.printStackTrace();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                try {
                    Toast.makeText(GlobalVariables.getAppContext(), errorText, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        }
    }
}
