package com.ixvoza.easyrider.adapter;

import android.widget.BaseAdapter;

/**
 * Generic base adapter for lists whose items can be swiped.
 *
 */
abstract public class BaseSwipListAdapter extends BaseAdapter {

	/**
	 * Controls whether swiping is enabled for a single item.<br/>
	 * Swiping is enabled by default.
	 * 
	 * @param position
	 *            Position of the item to check
	 * @return swipe enabled or disabled at the given position, default is enabled
	 */
	public boolean getSwipEnableByPosition(int position) {
		// Subclasses override this to lock single rows; the base returns true so every item can be
		// swiped.
		return true;
	}
}
