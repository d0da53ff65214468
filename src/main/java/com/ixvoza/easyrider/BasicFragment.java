/*
 * Base class for the app's screens, giving each instance a random id and a shared lookup from that
 * id to the live fragment. On resume a fragment writes its id to StateHandler under
 * LATEST_FRAGMENT, adds itself to the static registry, and, if a back listener was set, adds a
 * back callback. On destroy it leaves the registry. backLogic builds a listener that asks Util to
 * unwind the fragments to MainScreen, then resets MainScreen's hamburger button and clears the
 * menu-navigation flag.
 */
package com.ixvoza.easyrider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.util.OnBackPressedListener;
import com.ixvoza.easyrider.util.Util;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BasicFragment extends Fragment {
    private OnBackPressedListener onBackPressedListener;
    /**
     * One static map for all screens, keyed by each instance's uniqueId; the concurrent map allows
     * lookups from any thread.
     */
    private static final ConcurrentHashMap<String, BasicFragment> FRAGMENTS = new ConcurrentHashMap<>();
    /**
     * Set when the object is built and never saved, so a fragment the system recreates gets a new
     * id.
     */
    private final String uniqueId = UUID.randomUUID().toString();

    /**
     * The listener does nothing when the activity is null or when GlobalVariables reports the
     * exception state as on.
     */
    public static final OnBackPressedListener backLogic(final androidx.fragment.app.FragmentActivity activity) {
        return () -> {
            if (activity == null) {
                return;
            }
            if (GlobalVariables.get().isExceptionOn()){
                return;
            }
            Util.removeFragmentsUntilReachSpecifiedFragment(activity, MainScreen.class
                    .getName(), true, SingletonListFactory.singletonList(MainScreen.class
                    .getName()), result -> {
                // MainScreen is found by its class-name tag; if no fragment has that tag, the
                // reset is skipped. The cast expects that tag to hold a MainScreen.
                Optional.ofNullable(activity.getSupportFragmentManager()
                                .findFragmentByTag(MainScreen.class.getName()))
                        .ifPresent(fragment -> ((MainScreen) fragment)
                                .hamburgerReset());
                GlobalVariables.get().setMenuNavigation(Boolean.FALSE);
            });
        };
    }

    /**
     * Gives null for an unknown id or for a fragment already destroyed.
     */
    public static BasicFragment getFragment(String id) {
        return FRAGMENTS.get(id);
    }


    private void storeAsLatestFragment() {
        // Each resume overwrites this entry, so it holds the id of the screen resumed most
        // recently.
        StateHandler.get().store(Const.LATEST_FRAGMENT, uniqueId, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FRAGMENTS.remove(uniqueId);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        storeAsLatestFragment();
        // The key is this fragment's own id, so a repeated resume maps it to the same instance.
        if (!FRAGMENTS.containsKey(uniqueId)) {
            FRAGMENTS.put(uniqueId, this);
        }
        super.onResume();

        // A back callback is registered only if a listener was set before this resume. The field
        // is read when back is pressed, so a listener replaced later is the one that runs. The
        // callback is bound to this fragment, so it is active only while the fragment is started
        // and is removed when it is destroyed.
        if (onBackPressedListener != null) {
            try {
                requireActivity().getOnBackPressedDispatcher()
                        .addCallback(this, new OnBackPressedCallback(true) {

                            @Override
                            public void handleOnBackPressed() {
                                onBackPressedListener.doBack();
                            }
                        });
            }
            catch (Exception e){
                // requireActivity throws when the fragment is not attached; the error is printed
                // and the resume still completes.
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called before onResume for a back callback to be added.
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

 }
