/*
 * Loads lookup lists from app resources on a background thread and stores them on the application
 * object. ResourceParser supplies vignette types, yearly types and counties, and the county list
 * gains a "select" entry. The parking ticket types are built from four fixed codes with localized
 * names.
 */
package com.ixvoza.easyrider;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.ParkingTicketType;
import com.ixvoza.easyrider.service.ResourceParser;
import com.ixvoza.easyrider.service.VignetteCategoryType;
import com.ixvoza.easyrider.service.VignetteType;

import java.util.ArrayList;

public class ParkAppMain  extends AsyncTask<Void,Void,Void> {

    private Context mContext;
    private ArrayList<VignetteType> smsCounty;


    public ParkAppMain(Context context){
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // The application context must be a GlobalVariables instance; otherwise this cast throws.
        GlobalVariables appState = ((GlobalVariables)mContext.getApplicationContext());
        final ResourceParser parser = new ResourceParser();
        appState.setVignetteCategoryType(VignetteCategoryType.getVignetteCategoryType());
        appState.setVignetteType(parser.parseStringArray(mContext, R.array.vignette_type));
        appState.setVignetteTypeYear(parser.parseStringArray(mContext, R.array.vignette_type_year));
        smsCounty = parser.parseStringArray(mContext, R.array.sms_county);
        // The placeholder goes at the end of the parsed counties, with code "V".
        smsCounty.add(new VignetteType("V",mContext.getResources().getString(R.string.text_select)));
        appState.setSmsCounty(smsCounty);
        // Each entry pairs a short code and its localized name with a fixed third value passed as
        // given.
        ArrayList<ParkingTicketType> parkingTicketTypes = new ArrayList<>();
        parkingTicketTypes.add(new ParkingTicketType("NA",mContext.getResources().getString(R.string.NA),"6704"));
        parkingTicketTypes.add(new ParkingTicketType("EG",mContext.getResources().getString(R.string.EG),"6703"));
        parkingTicketTypes.add(new ParkingTicketType("FE",mContext.getResources().getString(R.string.FE),"6702"));
        parkingTicketTypes.add(new ParkingTicketType("NE",mContext.getResources().getString(R.string.NE),"6701"));
        appState.setParkingTicketTypes(parkingTicketTypes);
        // Returns null because Void needs a value; no UI-thread step follows.
        return null;
    }
}
