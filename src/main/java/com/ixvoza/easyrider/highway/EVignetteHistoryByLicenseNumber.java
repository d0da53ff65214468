/*
 * Shows a panel of vignette history that was already loaded for one plate. The result passed to
 * the constructor goes to an embedded EVignetteHistoryList in the FILTERED_BY_LICENSE_NUMBER
 * layout, which shows it without a new request. The close button pops the back stack, and after
 * layout the panel's height is set from the screen height.
 */
package com.ixvoza.easyrider.highway;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.adapter.HistoryAdapter;
import com.ixvoza.easyrider.util.Util;

public class EVignetteHistoryByLicenseNumber extends BasicFragment {

    private TextView btnClose;

    /**
     * Null when the no-argument constructor is used; then the embedded list requests history with
     * no plate or country.
     */
    private EVignetteHistoryList.VignetteHistoryResult historyResult;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.vignette_history_by_license_plate_number, container, false);

        btnClose = view.findViewById(AppResources.id.btn_close);
        if ((btnClose != null)) {
            btnClose.setOnClickListener(v -> {
                // Pops the top entry of the parent fragment manager, which closes this panel if it
                // was pushed there.
                getFragmentManager().popBackStack();
            });
        }

        // A new list is built on every onCreateView; replace keeps only one in the container.
        EVignetteHistoryList eVignetteHistoryList =
                new EVignetteHistoryList(HistoryAdapter.VignetteListLayoutType.FILTERED_BY_LICENSE_NUMBER, historyResult);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(AppResources.id.vignetteHistoryList,
                eVignetteHistoryList, EVignetteHistoryList.class.getName());
        transaction.commit();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout rectangleView = view.findViewById(AppResources.id.myRectangleView);
        if (rectangleView != null) {
            // Size the panel relative to the screen height once it is laid out
            rectangleView.post(() -> {
                ViewGroup.LayoutParams params = rectangleView.getLayoutParams();
                // Example: a 1920-pixel-high screen gives 1920 / 1.8 = 1066.67, which the int cast
                // truncates to 1066.
                params.height = (int) (Util.getScreenMetrics(getActivity()).heightPixels / 1.8);
                rectangleView.setLayoutParams(params);

            });
        }
    }

    /**
     * Android needs a public no-argument constructor to recreate a fragment.
     */
    public EVignetteHistoryByLicenseNumber() {
    }

    public EVignetteHistoryByLicenseNumber(EVignetteHistoryList.VignetteHistoryResult historyResult) {
        this.historyResult = historyResult;
    }
}
