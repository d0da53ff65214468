/*
 * String keys and a few fixed values shared across the app. Every string except TIME_ZONE_ID holds
 * its own constant name; BasicFragment, for example, stores the latest fragment's id with
 * StateHandler under LATEST_FRAGMENT.
 */
package com.ixvoza.easyrider;

public class Const {

    /**
     * An int and not a key; code that uses it gets this same fixed id on every run.
     */
    public static final int APP_NOTIF_ID = 1234;

    public static final String ZONE_DETAILS_SAVED = "ZONE_DETAILS_SAVED";
    public static final String PARK_HERE_DATA = "PARK_HERE_DATA";
    public static final String PARKING_LOCATION = "PARKING_LOCATION";
    /**
     * An IANA zone name rather than a key, in the form java.time.ZoneId.of accepts.
     */
    public static final String TIME_ZONE_ID = "Europe/Budapest";

    public static final String ACTIVE_NOTIF = "ACTIVE_NOTIF";
    public static final String CONNECTIVITY_STATE = "CONNECTIVITY_STATE";
    public static final String RUNNING_PARKING = "RUNNING_PARKING";
    public static final String RECREATE_ACTIVITY = "RECREATE_ACTIVITY";

    public static final String PARKING_LOCATION_PERMISSION_GRANTED = "PARKING_LOCATION_PERMISSION_GRANTED";
    public static final String PHONE_STATE_PERMISSION_GRANTED = "PHONE_STATE_PERMISSION_GRANTED";
    public static final String NOTIF_PERMISSION_GRANTED = "NOTIF_PERMISSION_GRANTED";

    public static final String PARKING_LOCATION_DONT_ASK_AGAIN = "PARKING_LOCATION_DONT_ASK_AGAIN";
    public static final String PHONE_STATE_PERMISSION_DONT_ASK_AGAIN = "PHONE_STATE_PERMISSION_DONT_ASK_AGAIN";
    public static final String NOTIF_PERMISSION_DONT_ASK_AGAIN = "NOTIF_PERMISSION_DONT_ASK_AGAIN";

    /**
     * BasicFragment writes the id of each resumed fragment here, and BasicFragment.getFragment can
     * map that id back to a live instance.
     */
    public static final String LATEST_FRAGMENT = "LATEST_FRAGMENT";
    public static final String FORCE_LOGIN = "FORCE_LOGIN";
    public static final String FORCE_LOGIN_MESSAGE = "FORCE_LOGIN_MESSAGE";
    public static final String IS_MAIN_SCREEN = "IS_MAIN_SCREEN";

    public static final String RUNNING_PARKING_INFO = "RUNNING_PARKING_INFO";
    public static final String PARKING_VIEW_HEIGHT = "PARKING_VIEW_HEIGHT";

    public static final String SIM_CARD_INFO = "SIM_CARD_INFO";

    public static final String LOGIN_IN_PROGRESS = "LOGIN_IN_PROGRESS";
    public static final String LANG = "LANG";
    public static final String OUTAGE = "OUTAGE";

    public static final String DIALOG_CAN_SHOW = "DIALOG_CAN_SHOW";

    /**
     * A key like the others, in lower camel case, and its value matches its name.
     */
    public static final String noAccId = "noAccId";

    public static final String ZONE_UPDATE_INFO = "ZONE_UPDATE_INFO";
    public static final String APP_IN_BACKGROUND = "APP_IN_BACKGROUND";

    public static final String CERT_INVALID = "CERT_INVALID";

}
