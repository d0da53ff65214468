/*
 * Builds SOAP request bodies as plain strings for account, vehicle, parking, vignette and
 * notification operations. The constructor reads the account id, MSISDN and registration id from
 * StateHandler once and fetches the application-wide GlobalVariables. The request id, FCM token,
 * account type, ref ECF id and last user-action response held there feed many of the requests.
 * Each builder wraps its body between headerStartTag and headerCloseTag with the same operation
 * name. Most builders also add an Account block, this instance's timestamp and the language, which
 * is read from state on every call. The returned string is handed back to the caller; nothing here
 * sends it.
 */
package com.ixvoza.easyrider.service;

import android.content.Context;

import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.util.AESCrypt;

public class XMLRequestParser {
    /**
     * Computed once when the instance is created, in whole seconds because integer division drops
     * the milliseconds (1234567890 ms gives 1234567). Every request built by one instance
     * therefore carries the same Timestamp, and a fresh value needs a fresh instance.
     */
    Long tsLong = System.currentTimeMillis()/1000;
    private String timeStamp = tsLong.toString();

    private static final String TAG = "XMLRequestParser";

    /**
     * After construction this holds the encrypted form when a non-empty id was stored, otherwise
     * the raw stored value. For that reason the "noAccId" checks in the UserAction builders read
     * the state again rather than this field.
     */
    private String accountId;
    private String regId;
    /**
     * Read in the constructor and read again by both UserAction builders, so after one of them
     * runs, later builders on this instance use the refreshed value.
     */
    private String mSISDN = null;
    private Context context;
    private StateHandler stateHandler;
    private GlobalVariables gV;
    private AESCrypt crypter;
    public XMLRequestParser(Context context) {
        this.context = context;
        stateHandler = StateHandler.get(context);
        accountId = stateHandler.read("AccountId", "");
        mSISDN = stateHandler.read("MSISDN", "");
        regId = stateHandler.read("RegId", "");
        // Assumes the application object is a GlobalVariables; any other application context makes
        // this cast throw ClassCastException.
        gV= (GlobalVariables)context.getApplicationContext();
        // Only a non-empty stored id is encrypted; an empty one stays empty and goes out as an
        // empty AccountId in the builders that always include that element.
        if(accountId != null && !accountId.equals("")) {
        // The cipher is built from SHA256 and this instance's timestamp, and its output replaces
        // accountId for every request this instance builds.
        AESCrypt crypter = new AESCrypt(AESCrypt.SHAType.SHA256, timeStamp);
        crypter.encryptAndSetEncryptedString(accountId);
        accountId = crypter.getEncryptedString();
        }
    }

    /**
     * The ampersand must be replaced first, or the entities added by the later replacements would
     * be escaped again: "<" becomes "&lt;", not "&amp;lt;". A null value becomes the text "null".
     */
    private static String escapeXml(Object value) {
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Prefixes "36" when the number does not already start with it: "301234567" becomes
     * "36301234567", while "36301234567" is returned unchanged. Null and empty input are returned
     * as they are, and a null then appears as the text "null" once concatenated into the XML.
     */
    private String normalizeMsisdn(String msisdn) {
        if(msisdn != null && !msisdn.isEmpty()) {
            if (!msisdn.startsWith("36")) {
                msisdn = String.format("36%s", msisdn);
            }
        }
        return msisdn;
    }

    /**
     * Returns a fixed template in which every field is the literal "?". It reads no state, so the
     * result carries no real values.
     */
    public String getNotficationRequest(){
        String notificationRequestXml="";
        notificationRequestXml +=headerStartTag("NotificationRequest");
        notificationRequestXml +="  <GCMToken>?</GCMToken>\n" +
                "<ECFReqId>?</ECFReqId>\n" +
                "<TimeStamp>?</TimeStamp>\n" +
                "<IsRetryRequest>?</IsRetryRequest>\n" +
                "<refECFId>?</refECFId>\n" +
                "<NotificationType>\n" +
                "<NotificationCode>?</NotificationCode>\n" +
                "<NotificationValue>?</NotificationValue>\n" +
                "</NotificationType>\n" +
                "<NotifText>?</NotifText>\n";
        notificationRequestXml +=headerCloseTag("NotificationRequest");
        return notificationRequestXml;
    }

    /**
     * The outer Account MSISDN comes from stored state, and the one inside
     * ParkingStopRequestDetails comes from the start response's transaction details; both are
     * normalized the same way. getParkingTrxDetails() is dereferenced without a check, so the
     * start response must carry transaction details.
     */
    public String getStopParking(boolean isRetryRequest, StartParkingResponse startParkingResponse) {
        String stopParking = headerStartTag("StopParking");
        stopParking += " <MobileAppReqId>"+gV.getMobileAppReqId()+"</MobileAppReqId>\n" +
                "<Account>\n" +
                "<AccountId>"+accountId+"</AccountId>\n" +
                "<MSISDN>"+normalizeMsisdn(mSISDN)+"</MSISDN>\n" +
                "</Account>\n" +
                "<Timestamp>"+timeStamp+"</Timestamp>\n" +
                "<IsRetryRequest>"+isRetryRequest+"</IsRetryRequest>\n" +
                "<Version>1.0</Version>\n" +
                "<Language>"+stateHandler.read("LANG", "hu")+"</Language>\n" +
                "<ParkingStopRequestDetails>\n"+
                "<MSISDN>"+normalizeMsisdn(startParkingResponse.getParkingTrxDetails().getMSISDN())+"</MSISDN>\n"+
                "<ECFId>"+startParkingResponse.getParkingTrxDetails().getECFId()+"</ECFId>\n"+
                "<NMFRId>"+startParkingResponse.getParkingTrxDetails().getNMFRId()+"</NMFRId>\n"+
                "</ParkingStopRequestDetails>\n";
        stopParking +=headerCloseTag("StopParking");
        return stopParking;
    }


    /**
     * Unlike the other builders, the request id here is the global request id with this instance's
     * timestamp appended: "abc" and 1234567 give "abc1234567", and a null global id gives
     * "null1234567".
     */
    public String getGetParkingHistory(boolean isRetry) {
        String getParkingHistory = "";
        getParkingHistory +=headerStartTag("GetParkingHistory");
        if(gV.getMobileAppReqId() == null){
            System.out.println("null");
        }
        getParkingHistory +="<MobileAppReqId>"+gV.getMobileAppReqId()+timeStamp+"</MobileAppReqId>\n" +
                "<Account>\n" +
                "<AccountId>"+accountId+"</AccountId>\n" +
                "<MSISDN>"+normalizeMsisdn(mSISDN)+"</MSISDN>\n" +
                "</Account>\n" +
                "<Timestamp>"+timeStamp+"</Timestamp>\n" +
                "<IsRetryRequest>"+isRetry+"</IsRetryRequest>\n" +
                "<Language>"+stateHandler.read("LANG", "hu")+"</Language>\n";
                // RefECFId is optional and is added only when the global value is set.
                getParkingHistory +=(gV.getRefECFId() !=null && gV.getRefECFId()!="")?"<RefECFId>"+gV.getRefECFId()+"</RefECFId>\n":"";
        getParkingHistory +=headerCloseTag("GetParkingHistory");
        return getParkingHistory;
    }

    /**
     * Opens the SOAP envelope, an empty header and the body, then the operation element in the ser
     * namespace. The name is inserted raw, so it must be a valid element name and must match the
     * one later passed to headerCloseTag.
     */
    private String headerStartTag(String commandTag) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.mobileapp.ecf.vodafone.hu/\">\n" +
                "<soapenv:Header/>\n" +
                "<soapenv:Body>\n" +
                "<ser:"+commandTag+">\n";
    }

    /**
     * Closes, in reverse order, exactly the elements that headerStartTag opened.
     */
    private String headerCloseTag(String commandTag) {
        return "</ser:"+commandTag+">\n" +
                "</soapenv:Body>\n" +
                "</soapenv:Envelope>";
    }

    /**
     * Registration form of the request: unregister is false, so the Verification block is added
     * whenever a previous user-action response exists.
     */
    public String getUserActionXml(String msisdn) {
        return getUserActionXml(msisdn, false);
    }

    public String getUserActionXml(String msisdn,boolean unregister) {
        String result = "";
        // Reads the stored MSISDN again so that a number saved after construction is used; this
        // also updates the field that later builders read.
        mSISDN = stateHandler.read("MSISDN", "");

        result +=headerStartTag("UserAction");

        if(gV.getMobileAppReqId() == null){
            System.out.println("null");
        }
        result +=  "<MobileAppReqId>"+gV.getMobileAppReqId()+"</MobileAppReqId>\n" +
                "<Account>\n";
        // The encrypted id is left out when the raw stored value is the marker "noAccId". Without
        // this check, the marker itself would have been encrypted in the constructor and sent.
        if(accountId != null && !accountId.equals("") && (!stateHandler.read("AccountId", "").equals("noAccId"))) {
            result += "<AccountId>" + accountId + "</AccountId>\n";
        }
        // A stored MSISDN takes precedence; the argument is used only when nothing is stored.
        if(mSISDN != null && !mSISDN.equals("")) {
            result += "<MSISDN>" + normalizeMsisdn(mSISDN) + "</MSISDN>\n";
        }
        else{
            result +=      "<MSISDN>" + normalizeMsisdn(msisdn) + "</MSISDN>\n";
        }
                result +="</Account>\n" +
                "<Timestamp>"+timeStamp+"</Timestamp>\n" +
                "<Language>"+stateHandler.read("LANG", "hu")+"</Language>\n";
                // There are three outcomes. With a previous response and no unregistering, the
                // request gets Verification plus the current FCM token. When unregistering with a
                // non-empty token, it gets only a GoogleCloudMessage block carrying the text null.
                // Otherwise neither block is added. The previous response's getVerification() is
                // used without a null check.
                if(gV.getUserActionResponse() != null && !unregister) {


                    result +="<Verification>\n";
                    // RegistrationId and VerificationCode are each added only when non-empty, so
                    // the Verification element can be sent empty.
                    if(regId != null && !regId.equals("")){
                        result += "<RegistrationId>" + regId + "</RegistrationId> \n";
                    }
                    if (gV.getUserActionResponse().getVerification().getVerificationCode() != null && !gV.getUserActionResponse().getVerification().getVerificationCode().equals("")) {
                        result += "<VerificationCode>" + gV.getUserActionResponse().getVerification().getVerificationCode() + "</VerificationCode> \n";
                    }
                    result +="</Verification>\n" +
                         "<GoogleCloudMessage>\n" +
                          "<GCMToken>"+gV.getFCMToken()+"</GCMToken>\n" +
                          "</GoogleCloudMessage>\n";
                } else if (gV.getFCMToken() != null && !gV.getFCMToken().equals("") && unregister) {
                    // unregistering clears the token on the server side
                    result +="<GoogleCloudMessage>\n" +
                          "<GCMToken>null</GCMToken>\n" +
                          "</GoogleCloudMessage>\n";
                }
        result += headerCloseTag("UserAction");

        return result;
    }

    /**
     * Reads vehicles for the stored account; the retry flag is always false here.
     */
    public String getVehicleXml() {
        String vehicleXml ="";
        vehicleXml +=headerStartTag("GetVehicle");
        if(gV.getMobileAppReqId() == null){
            System.out.println("null");
        }
        vehicleXml +=  "<MobileAppReqId>"+ gV.getMobileAppReqId()+"</MobileAppReqId>\n" +
                "<Account>\n" +
                "<AccountId>"+accountId+"</AccountId>\n" +
                "<MSISDN>"+normalizeMsisdn(mSISDN)+"</MSISDN>\n" +
                "</Account>\n" +
                "<Timestamp>"+timeStamp+"</Timestamp>\n" +
                "<IsRetryRequest>false</IsRetryRequest>\n" +
                "<Version>1.0</Version>\n" +
                "<Language>"+stateHandler.read("LANG", "hu")+"</Language>\n";
                vehicleXml +=headerCloseTag("GetVehicle");
        return vehicleXml;
    }



    public String setVehicleXml(VehicleTypeInSetVehicle vehicle) {
        String setVehicleXml ="";
        setVehicleXml +=headerStartTag("SetVehicle");
        setVehicleXml += " <MobileAppReqId>"+gV.getMobileAppReqId()+"</MobileAppReqId>\n";
        // The Account block is sent only once an account type is known; without one, the request
        // carries only the request id, timestamp, language and vehicle.
        setVehicleXml +=(gV.getAccountType() != null)?"<Account>\n" +
                "<AccountId>"+accountId+"</AccountId>\n" +
                " <MSISDN>"+normalizeMsisdn(mSISDN)+"</MSISDN>\n" +
                "</Account>\n":"";
                // Vehicle fields go through escapeXml, so a plate such as "AB&1" is sent as
                // "AB&amp;1"; a null plate, country or category is sent as the text "null".
                setVehicleXml +=        "<Timestamp>"+timeStamp+"</Timestamp>\n" +
                "<IsRetryRequest>false</IsRetryRequest>\n" +
                "<Version>1.0</Version>\n" +
                "<Language>"+stateHandler.read("LANG", "hu")+"</Language>\n" +
                "<Vehicle>\n" +
                "<LicensePlateNumber>"+ escapeXml(vehicle.getLicensePlateNumber())+"</LicensePlateNumber>\n" +
                "<CountryCode>"+escapeXml(vehicle.getCountryCode())+"</CountryCode>\n" +
                "<Category>"+ escapeXml(vehicle.getCategory())+"</Category>\n";
                // Id, Name and ServiceType are optional and are left out entirely when null,
                // instead of being sent as "null".
                setVehicleXml +=        (vehicle.getId() != null)?"<Id>"+escapeXml(vehicle.getId())+"</Id>\n":"";
                setVehicleXml +=        (vehicle.getName() != null)?"<Name>"+escapeXml(vehicle.getName())+"</Name>\n":"";
                setVehicleXml +=        (vehicle.getServiceType() != null)?"<ServiceType>"+escapeXml(vehicle.getServiceType())+"</ServiceType>\n":"";
                // IsDelete is concatenated without escaping.
                setVehicleXml +=       "<IsDelete>"+vehicle.getIsDelete()+"</IsDelete>\n" +
                "</Vehicle>";
                setVehicleXml +=headerCloseTag("SetVehicle");
        return setVehicleXml;
    }

    /**
     * lastUpdateTime is inserted as given, without escaping, so a null becomes the text "null".
     * Here Timestamp comes before Account, unlike most other requests.
     */
    public String getParkingZonesDetails(String lastUpdateTime) {
        String getParkingZonesDetails = "";
        getParkingZonesDetails += headerStartTag("GetParkingZonesDetails");
        getParkingZonesDetails +=  "<MobileAppReqId>"+gV.getMobileAppReqId()+"</MobileAppReqId>\n" +
                "<Timestamp>"+timeStamp+"</Timestamp>\n" +
                "<Account>\n" +
                "<AccountId>"+accountId+"</AccountId>\n" +
                "<MSISDN>"+normalizeMsisdn(mSISDN)+"</MSISDN>\n" +
                "</Account>\n" +
                "<Language>"+stateHandler.read("LANG", "hu")+"</Language>\n" +
                "<LastUpdateTime>"+lastUpdateTime+"</LastUpdateTime>";
                getParkingZonesDetails +=headerCloseTag("GetParkingZonesDetails");

        return getParkingZonesDetails;
    }

    /**
     * StartTime and ParkingLength are optional and left out when null, while zoneCode is always
     * written, unescaped. SMSNotifRequired reflects the stored "smsOn" flag and is false when that
     * flag is unset.
     */
    public String getStartParking(VehicleType vehicle, String zoneCode, String parkingLength, String startTime) {
        String startParking = "";
        startParking += headerStartTag("StartParking");
        startParking +=  " <MobileAppReqId>"+gV.getMobileAppReqId()+"</MobileAppReqId>\n" +
                "<Account>\n" +
                "<AccountId>"+accountId+"</AccountId>\n" +
                "<MSISDN>"+normalizeMsisdn(mSISDN)+"</MSISDN>\n" +
                "</Account>\n" +
                "<Timestamp>"+timeStamp+"</Timestamp>\n" +
                "<IsRetryRequest>false</IsRetryRequest>\n" +
                "<Version>1.0</Version>\n" +
                "<Language>"+stateHandler.read("LANG", "hu")+"</Language>\n" +
                "<ParkingStartRequestDetails>\n";
        startParking +=(startTime != null)? " <StartTime>"+startTime+"</StartTime>\n":"";
        startParking +=" <Vehicle>\n" +
                "<LicensePlateNumber>" + escapeXml(vehicle.getLicensePlateNumber()) + "</LicensePlateNumber>\n" +
                "<CountryCode>" + escapeXml(vehicle.getCountryCode()) + "</CountryCode>\n" +
                "<Category>" + escapeXml(vehicle.getCategory()) + "</Category>\n" +
                "</Vehicle>\n";
                startParking +=(parkingLength != null)?"  <ParkingLength>"+parkingLength+"</ParkingLength>\n":"";

                startParking +=" <ZoneCode>"+zoneCode+"</ZoneCode>\n" +
                "</ParkingStartRequestDetails>\n" +
                "<SMSNotifRequired>" + stateHandler.read("smsOn", false) + "</SMSNotifRequired>\n";

                startParking +=headerCloseTag("StartParking");

        return startParking;
    }


    /**
     * A non-empty argument takes precedence; otherwise the global RefECFId is used when it is set,
     * and with neither the element is omitted.
     */
    public String getGetVignetteHistory(String refECFId) {
        String getVignetteHistory = "";
        getVignetteHistory +=headerStartTag("GetVignetteHistory");
        getVignetteHistory +=    "<MobileAppReqId>"+gV.getMobileAppReqId()+"</MobileAppReqId>\n" +
                "<!--Optional:-->\n" +
                "<Account>\n" +
                "<AccountId>"+accountId+"</AccountId>\n" +
                "<MSISDN>"+normalizeMsisdn(mSISDN)+"</MSISDN>\n" +
                "</Account>\n" +
                "<Timestamp>"+timeStamp+"</Timestamp>\n" +
                "<Language>"+stateHandler.read("LANG", "hu")+"</Language>\n";
                if(refECFId!=null && !refECFId.isEmpty()){
                 getVignetteHistory +="<RefECFId>"+refECFId+"</RefECFId>\n";
                }else{
                    getVignetteHistory +=(gV.getRefECFId() !=null && gV.getRefECFId()!="")?"<RefECFId>"+gV.getRefECFId()+"</RefECFId>\n":"";
                }
                getVignetteHistory +=headerCloseTag("GetVignetteHistory");
        return getVignetteHistory;
    }



    /**
     * validityStart is converted with toString(), so a null value throws NullPointerException
     * before anything is returned. The retry flag is written with spaces around it, as in
     * "<IsRetryRequest> true </IsRetryRequest>".
     */
    public String vignettePurchase(boolean isRetryRequest, VehicleTypeInGetVehicle vehicle, String vignetteCategory, String vignetteType, Long validityStart) {
        String vignettePurchaseXml = "";
        vignettePurchaseXml +=headerStartTag("VignettePurchase");
        vignettePurchaseXml +=    " <MobileAppReqId>"+gV.getMobileAppReqId()+"</MobileAppReqId>\n" +
                "<!--Optional:-->\n" +
                "<Account>\n" +
                "<AccountId>"+accountId+"</AccountId>\n" +
                "<MSISDN>"+normalizeMsisdn(mSISDN)+"</MSISDN>\n" +
                "</Account>\n" +
                "<Timestamp>"+timeStamp+"</Timestamp>\n" +
                "<IsRetryRequest> "+isRetryRequest+" </IsRetryRequest>\n" +
                "<Version>1.0</Version>\n" +
                "<Language>"+stateHandler.read("LANG", "hu")+"</Language>\n" +
                "<HighwayVignettePurchaseRequestDetails>\n" +
                "<ValidityStart>"+validityStart.toString()+"</ValidityStart>\n" +
                "<Vehicle>\n" +
                "<LicensePlateNumber>" + escapeXml(vehicle.getLicensePlateNumber()) + "</LicensePlateNumber>\n" +
                "<CountryCode>" + escapeXml(vehicle.getCountryCode()) + "</CountryCode>\n" +
                "<Category>" + escapeXml(vehicle.getCategory()) + "</Category>\n" +
                "</Vehicle>\n" +
                "<VignetteCategory>"+vignetteCategory+"</VignetteCategory>\n" +
                "<VignetteType>"+vignetteType+"</VignetteType>\n" +
                "</HighwayVignettePurchaseRequestDetails>\n" +
                "<SMSNotifRequired>"+stateHandler.read("smsOn", false)+"</SMSNotifRequired>\n";
        vignettePurchaseXml +=headerCloseTag("VignettePurchase");
        return vignettePurchaseXml;
    }

    // the second argument is not used
    public String getUserActionXml(String msisdn, String msisdn1) {
        // Builds the same UserAction request, but the request id is prefixed with "GDPR_READY"
        // (giving "GDPR_READY123" for id 123). The Account rules are the same, but there is no
        // unregister branch, so Verification and the FCM token are added whenever a previous
        // response exists.
        String result = "";
        mSISDN = stateHandler.read("MSISDN", "");

        result +=headerStartTag("UserAction");

        if(gV.getMobileAppReqId() == null){
            System.out.println("null");
        }
        result +=  "<MobileAppReqId>GDPR_READY"+gV.getMobileAppReqId()+"</MobileAppReqId>\n" +
                "<Account>\n";
        if(accountId != null && !accountId.equals("") && (!stateHandler.read("AccountId", "").equals("noAccId"))) {
            result += "<AccountId>" + accountId + "</AccountId>\n";
        }
        if(mSISDN != null && !mSISDN.equals("")) {
            result += "<MSISDN>" + normalizeMsisdn(mSISDN) + "</MSISDN>\n";
        }
        else{
            result +=      "<MSISDN>" + normalizeMsisdn(msisdn) + "</MSISDN>\n";
        }
                result +="</Account>\n" +
                "<Timestamp>"+timeStamp+"</Timestamp>\n" +
                "<Language>"+stateHandler.read("LANG", "hu")+"</Language>\n";
                if(gV.getUserActionResponse() != null) {
                    result +="<Verification>\n";
                    if(regId != null && !regId.equals("")){
                        result += "<RegistrationId>" + regId + "</RegistrationId> \n";
                    }
                    if (gV.getUserActionResponse().getVerification().getVerificationCode() != null && !gV.getUserActionResponse().getVerification().getVerificationCode().equals("")) {
                        result += "<VerificationCode>" + gV.getUserActionResponse().getVerification().getVerificationCode() + "</VerificationCode> \n";
                    }
                    result +="</Verification>\n" +
                         "<GoogleCloudMessage>\n" +
                          "<GCMToken>"+gV.getFCMToken()+"</GCMToken>\n" +
                          "</GoogleCloudMessage>\n";
                }
        result += headerCloseTag("UserAction");

        return result;
    }

}
