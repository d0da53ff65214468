/*
 * A fragment that verifies a phone number with a code. It reads the number from its arguments,
 * shows it read-only, and offers two actions: ask for a new code, or submit the typed one. Both
 * actions send a "UserAction" SOAP request built by XMLRequestParser, and read the outcome from
 * the shared GlobalVariables object. They save values through StateHandler. An accepted code leads
 * to getVehicleData, which sends "GetVehicle". If vehicles come back it opens MainScreen,
 * otherwise AddVehicle, and it removes this fragment and Login on the way.
 */
package com.ixvoza.easyrider.authentication;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.MainScreen;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.SoapService.ResultHandler;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.util.SimChangeHandler;
import com.ixvoza.easyrider.util.Util;
import com.ixvoza.easyrider.vehicle.AddVehicle;

public class Authentication extends BasicFragment {

	private TextView btn_login, textVerifyNew;
	private XMLRequestParser xmlRequestParser;
	/**
	 * Each request replaces this field. The unknown-result handlers get it through a supplier, so
	 * they read it when they run and see the request assigned most recently.
	 */
	private SoapService soapService;
	private EditText phoneNumberField,verificationCode;
	private String phoneNumber;
	private StateHandler stateHandler;
	private GlobalVariables gV;
	private String verifCode;

	@Override
	public View onCreateView( final LayoutInflater inflater,  final ViewGroup container, final Bundle savedInstanceState ) {
		final View view = inflater.inflate( AppResources.layout.screen_authentication, container, false );

		// Arguments must exist and carry "phoneNumber", as Login sets them. A missing bundle
		// throws here.
		this.phoneNumber = this.getArguments().getString( "phoneNumber" );
		this.stateHandler = StateHandler.get();
		// The cast works only if the application object is a GlobalVariables.
		gV = (GlobalVariables) getActivity().getApplicationContext();

		this.textVerifyNew = (TextView) view.findViewById( AppResources.id.text_verify_new2 );
		this.textVerifyNew.setPaintFlags( this.textVerifyNew.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );

		this.btn_login = (TextView) view.findViewById( AppResources.id.btn_verify );
		this.phoneNumberField = (EditText) view.findViewById( AppResources.id.edit_phonenumber );
		this.verificationCode = (EditText) view.findViewById( AppResources.id.edit_verificationcode );
		this.phoneNumberField.setText( this.phoneNumber );
		// The number can't be edited here. Changing it means going back to Login.
		this.phoneNumberField.setEnabled( false );
		// Puts the cursor after the last character of the prefilled number.
		Selection.setSelection( this.phoneNumberField.getText(), this.phoneNumberField.getText().length() );

		// Stores the flag every time the view is built, including after a rotation or back
		// navigation.
		StateHandler.get().store( "LOGIN_IN_PROGRESS", true, false );

		this.textVerifyNew.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( final View v ) {
				// Clears the old code and registration id in gV, and saves an empty "RegId",
				// before asking for a new code.
				Authentication.this.gV.getUserActionResponse().getVerification().setVerificationCode( "" );
				Authentication.this.gV.getUserActionResponse().getVerification().setRegistrationId( "" );
				Authentication.this.stateHandler.store( "RegId", "", true ).apply();

				Authentication.this.xmlRequestParser = new XMLRequestParser( Authentication.this.getActivity() );
				final String xmlString = Authentication.this.xmlRequestParser.getUserActionXml( Authentication.this.phoneNumber );

				// The first callback saves the registration id that the response left in gV and
				// hides the keyboard. Unknown results show the invalid-code text.
				Authentication.this.soapService
						= new SoapService( xmlString, Authentication.this.getActivity(), "UserAction",
							SoapService.ResultHandler.create( null, result -> {
								Authentication.this.stateHandler.store( "RegId", Authentication.this.gV.getUserActionResponse().getVerification().getRegistrationId(), false );

								// The callback can run after the fragment is detached, when
								// getActivity() returns null.
								if ( Authentication.this.getActivity() != null ) {
									final InputMethodManager inputManager = (InputMethodManager) Authentication.this.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
									if ( inputManager != null ) {
										inputManager.hideSoftInputFromWindow( v.getWindowToken(), 0 );
									}
								}
							}, ResultHandler.createUnknownResultHandlerWithOverriddenNotifText(
									Authentication.this.getResources().getString( AppResources.string.notValidVeificationCode ), () -> Authentication.this.soapService ) ) );

				SoapService.executeSoapService( Authentication.this.soapService );
			}
		} );

		this.btn_login.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( final View v ) {
				Authentication.this.verifCode = Authentication.this.verificationCode.getText().toString();
				// Only lengths from 1 to 40 send a request. An empty field goes to the else at
				// 127, a 41-character code to the else at 130, and both show the same invalid-code
				// error.
				if ( Authentication.this.verifCode.length() <= 40 ) {
					if ( Authentication.this.verifCode.length() != 0 ) {
						// The typed code goes into gV before the request XML is built.
						Authentication.this.gV.getUserActionResponse().getVerification().setVerificationCode( Authentication.this.verifCode );
						Authentication.this.xmlRequestParser = new XMLRequestParser( Authentication.this.getActivity() );
						final String registerXml = Authentication.this.xmlRequestParser.getUserActionXml( Authentication.this.phoneNumber );
						Authentication.this.soapService
								= new SoapService( registerXml, Authentication.this.getActivity(), "UserAction",
										SoapService.ResultHandler.create( null, result -> {
											if ( Authentication.this.getActivity() != null ) {
												final InputMethodManager inputManager = (InputMethodManager) Authentication.this.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
												if ( inputManager != null ) {
													inputManager.hideSoftInputFromWindow( v.getWindowToken(), 0 );
												}
											}
										}, new ResultHandler( SoapService.RESULT_OK, result -> {
										// Account data is saved only when the response holds an
										// account. The vehicle lookup runs either way.
										if ( Authentication.this.gV.getUserActionResponse().getAccount() != null ) {
											// The stored number gets the prefix, so "201234567" is
											// saved as "+36201234567".
											Authentication.this.stateHandler.store( "phoneNumber", "+36" + Authentication.this.phoneNumber, true )
													.store( "AccountId", Authentication.this.gV.getUserActionResponse().getAccount().getAccountId(), true )
													.store( "firstrun", false, true )
													.apply();
										}

										Authentication.this.getVehicleData();
									} ), ResultHandler.createUnknownResultHandlerWithOverriddenNotifText(
												Authentication.this.getResources().getString( AppResources.string.notValidVeificationCode ), () -> Authentication.this.soapService ) ) );

						SoapService.executeSoapService( Authentication.this.soapService );

					} else {
						ErrorScreen.createError( Authentication.this.getResources().getString( AppResources.string.notValidVeificationCode ) );
					}
				} else {
					ErrorScreen.createError( Authentication.this.getResources().getString( AppResources.string.notValidVeificationCode ) );
				}
				// Hides the keyboard on every click, whether a request was sent or an error was
				// shown.
				if ( Authentication.this.getActivity() != null ) {
					final InputMethodManager inputManager = (InputMethodManager) Authentication.this.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
					if ( inputManager != null ) {
						inputManager.hideSoftInputFromWindow( v.getWindowToken(), 0 );
					}
				}
			}
		} );

		return view;
	}

	/**
	 * Sends "GetVehicle" and routes on its OK result. On either path this fragment and Login are
	 * removed, so Back does not return to the login flow.
	 */
	private void getVehicleData() {

		this.xmlRequestParser = new XMLRequestParser( this.getActivity() );
		final String xmlRequest = this.xmlRequestParser.getVehicleXml();

		this.soapService = new SoapService( xmlRequest, this.getActivity(), "GetVehicle",
				SoapService.ResultHandler.create( new ResultHandler( SoapService.RESULT_OK, result -> {

					// A non-null, non-empty list counts as having vehicles. Null or size 0 takes
					// the AddVehicle path.
					if ( this.gV.getGetVehicleResponse().getVehicleList() != null
							&& this.gV.getGetVehicleResponse().getVehicleList().size() != 0 ) {

						// Each fragment is looked up by its class-name tag, which Login uses when
						// it commits Authentication. Each one found is removed and the back stack
						// popped once.
						if ( this.getParentFragmentManager().findFragmentByTag( Authentication.class.getName() ) != null ) {
							this.getParentFragmentManager().beginTransaction().remove( this.getParentFragmentManager().findFragmentByTag( Authentication.class.getName() ) ).commit();
							this.getParentFragmentManager().popBackStack();
						}
						if ( this.getParentFragmentManager().findFragmentByTag( Login.class.getName() ) != null ) {
							this.getParentFragmentManager().beginTransaction().remove( this.getParentFragmentManager().findFragmentByTag( Login.class.getName() ) ).commit();
							this.getParentFragmentManager().popBackStack();
						}

						// Runs only when READ_PHONE_STATE is not granted and the stored flag reads
						// true. The flag is set to false first, so later logins skip the SIM check
						// while it stays false.
						if ( !Util.isPermissionGranted( Manifest.permission.READ_PHONE_STATE ) && this.stateHandler.read( "PHONE_STATE_PERMISSION_DONT_ASK_AGAIN", true ) ) {
							this.stateHandler.store( "PHONE_STATE_PERMISSION_DONT_ASK_AGAIN", false, false );
							SimChangeHandler.checkSimCardChanges();
						}

						final MainScreen mainScreen = new MainScreen();

						final FragmentTransaction transaction = this.getParentFragmentManager().beginTransaction();
						// MainScreen replaces the content without a back-stack entry.
						transaction.replace( AppResources.id.flContent, mainScreen, MainScreen.class.getName() );
						transaction.commit();

					} else {
						if ( this.getParentFragmentManager().findFragmentByTag( Authentication.class.getName() ) != null ) {
							this.getParentFragmentManager().beginTransaction().remove( this.getParentFragmentManager().findFragmentByTag( Authentication.class.getName() ) ).commit();
							this.getParentFragmentManager().popBackStack();
						}
						if ( this.getParentFragmentManager().findFragmentByTag( Login.class.getName() ) != null ) {
							this.getFragmentManager().beginTransaction().remove( this.getFragmentManager().findFragmentByTag( Login.class.getName() ) ).commit();
							this.getFragmentManager().popBackStack();
						}

						final Fragment addVehicle = new AddVehicle();

						final Bundle bundle = new Bundle();
						// Passes this class name as "caller", so AddVehicle can tell it was opened
						// after login.
						bundle.putString( "caller", Authentication.class.getName() );
						addVehicle.setArguments( bundle );

						// Unlike the MainScreen branch, this one goes through the activity's
						// fragment manager and adds a back-stack entry.
						final FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
						transaction.replace( AppResources.id.flContent, addVehicle, AddVehicle.class.getName() );
						transaction.addToBackStack( AddVehicle.class.getName() );
						transaction.commit();
					}
				} ) ) );

		// The request runs asynchronously. Navigation happens only inside the OK handler above.
		SoapService.executeSoapService( this.soapService );
	}
}
