/*
 * Hosts the full vignette history screen. It inflates the layout, wires a back button and a menu
 * button, and embeds an EVignetteHistoryList child that has no plate or country filter and a
 * listener that does nothing. onResume tints the status bar with the history color and dark status
 * icons, and onDestroy switches the window back to a translucent status bar with a black
 * navigation bar. Tapping the menu button hides it, and hamburgerReset shows it again.
 */
package com.ixvoza.easyrider.highway;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.Menu;
import com.ixvoza.easyrider.activities.GlobalVariables;

public class EVignetteHistory extends BasicFragment
{

	/**
	 * Set in onCreate by casting the application context, so the app's Application class must be
	 * GlobalVariables or the cast throws.
	 */
	private GlobalVariables globalVars;
	private ImageView btnBackImg;
	private ImageView hamburger;
	private FragmentTransaction transaction;



	/**
	 * Undoes the hiding done by the menu click handler; before onCreateView has found the button
	 * this does nothing.
	 */
	public void hamburgerReset() {
		if (hamburger != null) {
			hamburger.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		globalVars = (GlobalVariables) getActivity().getApplicationContext();
	}

	@Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View view = inflater.inflate(AppResources.layout.screen_e_vignette_history, container, false);
		btnBackImg = view.findViewById(AppResources.id.btn_back_img);
		hamburger = view.findViewById(AppResources.id.btn_hamburger);
		// Both buttons are null-checked, so a layout without either one still inflates and works.
		if ( ( btnBackImg != null ) )
		{
			btnBackImg.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick( View v )
				{
					BasicFragment.backLogic(getActivity()).doBack();
				}
			});
		}
		if ( ( hamburger != null ) )
		{
			hamburger.setOnClickListener( new View.OnClickListener()
			{
				@Override public void onClick( View v )
				{
					// The button stays hidden while the menu is open, until hamburgerReset is
					// called.
					hamburger.setVisibility(View.INVISIBLE);
					Menu menuView = new Menu();
					transaction = getFragmentManager().beginTransaction();
					transaction.setCustomAnimations( AppResources.anim.slide_from_right, AppResources.anim.exit_to_right,
					               AppResources.anim.slide_from_left, AppResources.anim.exit_to_left );
					// Replacing with the class name as tag, and pushing under the same name, lets
					// the back key pop the menu off again.
					transaction.replace( AppResources.id.menu_container, menuView, Menu.class.getName() );
					transaction.addToBackStack( Menu.class.getName() );
					transaction.commit();
				}
			} );
		}

		return view;

	}


	@Override
	public void onDestroy() {
		super.onDestroy();

			Window window = getActivity().getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Passing 0 clears every system UI flag, including the light-status-bar flag that
			// onResume adds.
			window.getDecorView().setSystemUiVisibility(0);
			window.setNavigationBarColor(Color.parseColor("#000000"));
	}

	@Override public void onResume()
	{
		super.onResume();

		Window window = getActivity().getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(getResources().getColor(AppResources.color.historyColor));
		// OR-ing keeps the existing visibility flags and only adds dark status icons.
		window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Null layout type, plate and country make the list request unfiltered history; the empty
		// lambda ignores the loaded list.
		EVignetteHistoryList eVignetteHistoryList = new EVignetteHistoryList(null, null, null, list -> {});

		// The child fragment manager ties the embedded list's lifecycle to this screen.
		getChildFragmentManager().beginTransaction().replace(AppResources.id.eVignetteHistoryList, eVignetteHistoryList,
				EVignetteHistoryList.class.getName()).commit();
	}
}
