/*
 * A fragment that a purchase flow shows and hides in place, keeping an optional purchase button
 * disabled while the fragment is visible. Both show and hide go through one transaction helper.
 * Closing pops every PurchaseConfirmFragment stacked at the end of the fragment list.
 */
package com.ixvoza.easyrider.util;

import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.BasicFragment;

import java.util.List;

public class PurchaseConfirmFragment extends BasicFragment {

    private static final String TAG = PurchaseConfirmFragment.class.getSimpleName();
    /**
     * Stays null with the no-argument constructor, and then only visibility is toggled.
     */
    private TextView purchaseButton;

    public PurchaseConfirmFragment(){}

    public PurchaseConfirmFragment(Button btnPurchaseConfirm) {
        this.purchaseButton = btnPurchaseConfirm;
    }

    /**
     * Returns the last element of the manager's fragment list, or null for an empty list.
     */
    private Fragment getLastFragment(FragmentManager fragmentManager) {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        final int listSize = fragmentList.size();
        return (listSize > 0) ? fragmentList.get(listSize - 1) : null;
    }

    /**
     * The button gets the opposite of showFragment: true disables it and false enables it again.
     * The commit is asynchronous, so visibility changes only once the manager runs the
     * transaction.
     */
    private void showOrHideFragment(boolean showFragment) {
        if (this.purchaseButton != null) {
            this.purchaseButton.setEnabled(!showFragment);
        }

        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        (showFragment ? transaction.show(this) : transaction.hide(this)).commit();
    }

    /**
     * Pops entries while the last fragment is a PurchaseConfirmFragment. It stops at the first other
     * fragment or an empty list, since null fails instanceof.
     */
    protected void closeThisFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = getLastFragment(fragmentManager);
        while (fragment instanceof PurchaseConfirmFragment) {
            // The immediate variant pops synchronously, so the list read next already reflects the
            // removal.
            fragmentManager.popBackStackImmediate();

            fragment = getLastFragment(fragmentManager);
        }
    }

    public TextView getPurchaseButton() {
        return purchaseButton;
    }

    protected void hidePurchaseFragment() {
        showOrHideFragment(false);
    }

    public void setPurchaseButton(TextView purchaseButton) {
        this.purchaseButton = purchaseButton;
    }

    protected void showPurchaseFragment() {
        showOrHideFragment(true);
    }
}
