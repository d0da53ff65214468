/*
 * A fragment for the first login step. It checks that both agreement boxes are ticked and the
 * number is nine characters long. If so, it saves the number as "MSISDN" and sends a "UserAction"
 * request. On an OK result it opens Authentication with the number, saves the policy version and
 * registration id when they are present, and marks first run done. onResume clears the user action
 * response in GlobalVariables, so each visit starts without the previous reply.
 */
package com.ixvoza.easyrider.authentication;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Selection;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.SoapService.ResultHandler;
import com.ixvoza.easyrider.service.XMLRequestParser;

public class Login extends BasicFragment {

	private EditText phoneNumberField;
	private String xmlRequest;
	private TextView btn_login;
	private XMLRequestParser xmlRequestParser;
	private SoapService soapService;
	private Spinner spinner;
	/**
	 * The time in whole seconds, taken when the fragment is constructed.
	 */
	Long tsLong = System.currentTimeMillis() / 1000;
	private String timeStamp = tsLong.toString();
	private GlobalVariables gV;
	private int min = 1;
	private int max = 8;
	private CheckBox contition, privacy, checkBox, checkBox2;
	private StateHandler stateHandler;
	private FragmentTransaction transaction;

	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
		final View view = inflater.inflate( AppResources.layout.screen_login, container, false );

		this.stateHandler = StateHandler.get();
		// contition and checkBox point to the same view, as do privacy and checkBox2.
		this.contition = (CheckBox) view.findViewById( AppResources.id.checkBox );
		this.privacy = (CheckBox) view.findViewById( AppResources.id.checkBox2 );
		this.btn_login = (TextView) view.findViewById( AppResources.id.btn_verify );
		this.checkBox = (CheckBox) view.findViewById( AppResources.id.checkBox );
		this.checkBox2 = (CheckBox) view.findViewById( AppResources.id.checkBox2 );

		this.contition.setPaintFlags( this.contition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
		this.privacy.setPaintFlags( this.privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );

		this.phoneNumberField = (EditText) view.findViewById( AppResources.id.edit_phonenumber );

		this.gV = (GlobalVariables) getActivity().getApplicationContext();

		this.xmlRequestParser = new XMLRequestParser( this.getActivity() );

		// Lets links inside the checkbox labels respond to taps.
		this.contition.setMovementMethod( LinkMovementMethod.getInstance() );
		this.privacy.setMovementMethod( LinkMovementMethod.getInstance() );

		Selection.setSelection( this.phoneNumberField.getText(), this.phoneNumberField.getText().length() );

		this.btn_login.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( final View v ) {

				final String text = Login.this.phoneNumberField.getText().toString();
				// If either box is unticked, the "accept" error shows and the keyboard stays open.
				if ( Login.this.checkBox.isChecked() && Login.this.checkBox2.isChecked() ) {

					// The length is counted before '+' is removed. "201234567" passes as it is,
					// and "+12345678" also passes but becomes "12345678".
					if ( text.length() == 9 ) {
						final String phoneNumber = text.replaceAll( "\\+", "" );

						Login.this.stateHandler.store( "MSISDN", phoneNumber, false );
						// Created before the request so the OK handler can commit it with the
						// arguments already set.
						final Authentication authentication = new Authentication();
						Bundle bundle;
						bundle = new Bundle();
						bundle.putString( "phoneNumber", phoneNumber );
						authentication.setArguments( bundle );
						Login.this.xmlRequest = Login.this.xmlRequestParser.getUserActionXml( phoneNumber, "" );
						Login.this.soapService
								= new SoapService( Login.this.xmlRequest, Login.this.getActivity(), "UserAction",
										SoapService.ResultHandler.create( null, result -> {
											if ( Login.this.getActivity() != null ) {
												final InputMethodManager inputManager = (InputMethodManager) Login.this.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
												if ( inputManager != null ) {
													inputManager.hideSoftInputFromWindow( v.getWindowToken(), 0 );
												}
											}
										}, new ResultHandler( SoapService.RESULT_OK, result -> {
											// The tag is Authentication's class name, which
											// Authentication.getVehicleData uses to find and
											// remove it. The back-stack entry lets Back return
											// here.
											Login.this.transaction = Login.this.getParentFragmentManager().beginTransaction();
											Login.this.transaction.replace( AppResources.id.flContent, authentication, Authentication.class.getName() );
											Login.this.transaction.addToBackStack( Authentication.class.getName() );
											Login.this.transaction.commit();

											// A policy version of 0 is not saved.
											if ( Login.this.gV.getEcfProlicyVersionNo() != 0 ) {
												Login.this.stateHandler.store( "ecfPolicyVersionNo", Login.this.gV.getEcfProlicyVersionNo(), false );
											}

											Login.this.stateHandler.store( "firstrun", false, false );

											// The registration id is saved only when it is
											// non-null and not empty.
											if ( Login.this.gV.getUserActionResponse().getVerification().getRegistrationId() != null
													&& !Login.this.gV.getUserActionResponse().getVerification().getRegistrationId().equals( "" ) ) {
												Login.this.stateHandler.store( "RegId", Login.this.gV.getUserActionResponse().getVerification().getRegistrationId(), false );
											}
										} ), ResultHandler.createUnknownResultHandlerWithOverriddenNotifText(
												Login.this.getResources().getString( AppResources.string.WrongPhoneNumber ), () -> Login.this.soapService ) ) );

						SoapService.executeSoapService( Login.this.soapService );

					} else {
						ErrorScreen.createError( Login.this.getResources().getString( AppResources.string.text_wong_phonenumber ) );
					}

					// Hides the keyboard after a request is sent or after a length error.
					if ( Login.this.getActivity() != null ) {
						final InputMethodManager inputManager = (InputMethodManager) Login.this.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
						if ( inputManager != null ) {
							inputManager.hideSoftInputFromWindow( v.getWindowToken(), 0 );
						}
					}
				} else {
					ErrorScreen.createError( Login.this.getResources().getString( AppResources.string.accept ) );
				}
			}
		} );

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears any earlier response, so checks in later callbacks don't see a previous request's
		// data.
		this.gV.setUserActionResponse( null );
	}
}
