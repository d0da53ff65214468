/*
 * Each processREsponse call parses the XML into a namespace-aware DOM, finds the response element
 * and switches on the action to build the matching response object. Every case first calls
 * readBasic for the shared fields, then reads its own children through the nested builders
 * (parkingTrx, parkingDetails, parkingCost, vignetteTrx, readVehicleEntry). The builders rest on
 * the small lookup helpers child, children, text, calendar, optionalNumber, number and flag, and
 * each helper accepts a null parent. The only state is the context and the application object set
 * in the constructor; the parser, document and result are created fresh on each call.
 */
package com.ixvoza.easyrider.service;

import android.content.Context;
import android.util.Base64;

import com.ixvoza.easyrider.activities.GlobalVariables;

import org.joda.time.DateTime;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Turns the SOAP response of one operation into its response class and stores that in
 * GlobalVariables, whatever the result code, so error handlers can read it too.
 * <p>
 * Shape read. Elements are matched by local name, so prefixes and namespaces do not matter;
 * comments and whitespace between elements are skipped. The response element is the first element
 * inside soapenv:Body; its own name is not checked (e.g. ser:GetVehicleResponse). Children are
 * unqualified and named after the response fields with a capital first letter, as in the requests.
 * <pre>
 * &lt;soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"&gt;
 *  &lt;soapenv:Body&gt;
 *   &lt;ser:{Operation}Response&gt;
 *    &lt;Result&gt;&lt;ResultCode&gt;0&lt;/ResultCode&gt;&lt;/Result&gt;   required; integer
 *    &lt;NotifText&gt;..&lt;/NotifText&gt;                    optional; needed for non-zero codes
 *    &lt;Timestamp&gt;..&lt;/Timestamp&gt;                    dateTime
 *    ...operation part below...
 *   &lt;/ser:{Operation}Response&gt;
 *  &lt;/soapenv:Body&gt;
 * &lt;/soapenv:Envelope&gt;
 *
 * UserAction:             Verification{RegistrationId, VerificationCode}, Account{AccountId, MSISDN}
 * GetVehicle:             VehicleList{Vehicle*}, each Vehicle{LicensePlateNumber, CountryCode, Category,
 *                         Id, Name, ServiceType}
 * SetVehicle:             Vehicle{LicensePlateNumber, CountryCode, Category, Id, Name, ServiceType, IsDelete}
 * StartParking:           ParkingTrxDetails{..}, DiscountNotifText
 * StopParking:            ParkingTrxDetails{..}, DiscountNotifText
 * GetParkingHistory:      ParkingTrxList{ParkingTrxDetails*}
 * VignettePurchase:       HighwayVignetteTrxDetails{..}, DiscountNotifText
 * GetVignetteHistory:     HighwayVignetteTrxList{HighwayVignetteTrxDetails*}
 * GetParkingZonesDetails: UpdateTimeStamp (text), ReportContent (base64 of the compressed zone data)
 *
 * ParkingTrxDetails{MSISDN, ECFId, NMFRId, TrxStart, TrxEnd,
 *   ParkingDetails{Vehicle{LicensePlateNumber, CountryCode, Category},
 *     ZoneInfo{ZoneCode, ZoneName, ZoneTarif, ZoneTarifMultiplier, IsEstimatedTarif, IsFixTicketZone, ZoneType},
 *     Status, StartTime, ExpectedEndTime, EndTime, ChargeEndTime, GreenEndTime, YellowEndTime,
 *     BlueEndTime, TicketType, IsFinished, IsRecurring},
 *   CostInfo{ExpectedParkingCost, ExpectedComfortFee, ExpectedDiscountedParkingCost,
 *     ExpectedDiscountedComfortFee, ParkingCost, ComfortFee, DiscountedParkingCost, DiscountedComfortFee}}
 * HighwayVignetteTrxDetails{MSISDN, ECFId, NMFRId, TrxStart, TrxEnd,
 *   HighwayVignetteDetails{VignetteNumber, ValidityStart, ValidityEnd,
 *     Vehicle{LicensePlateNumber, CountryCode, Category}, VignetteCategory, VignetteType},
 *   CostInfo{HighwayVignetteCost, ComfortFee, DiscountedHighwayVignetteCost, DiscountedComfortFee}}
 * </pre>
 * Values: dateTime is ISO 8601 with offset, e.g. 2024-05-01T10:15:30.000+02:00; numbers are
 * decimal with a dot; flags are true/false. An absent or empty element leaves the field at its
 * default (null, 0 or false); an empty string element gives "". A missing list wrapper gives an
 * empty list. Unknown elements are ignored. Any parse failure returns null.
 */
public class XLMResponseParserNew {

    private static final String TAG = "XLMResponseParserNew";

    private Context context;
    private GlobalVariables gV;

    public XLMResponseParserNew(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the application object is a GlobalVariables,
        // so the parser can only be built inside this app.
        gV = (GlobalVariables) context.getApplicationContext();
    }

    /**
     * Returns the parsed response of the given action, or null for an unknown action or a body that
     * cannot be parsed.
     */
    public BasicResponse processREsponse(String action, String responseXml) {
        // One try covers the XML parse and every conversion: a bad integer, number, date or base64
        // string throws, the call returns null, and nothing is stored in gV because each gV setter
        // runs only after all reading for that case has succeeded.
        try {
            // May be null when Body has no child element; the helpers then find nothing, so the
            // case still returns an object whose fields are all at their defaults, including a
            // null Result.
            Element response = responseElement(responseXml);
            // The XML is parsed before the action is looked at, so an unknown action still pays
            // for the parse; a null action makes the String switch throw NullPointerException,
            // which ends in the catch and returns null.
            switch (action) {
                case SoapService.USER_ACTION: {
                    UserActionResponse r = new UserActionResponse();
                    readBasic(response, r);
                    Element verification = child(response, "Verification");
                    // Without a Verification element the response keeps its default verification;
                    // Account below is handled the same way.
                    if (verification != null) {
                        r.setVerification(new VerificationType(text(verification, "RegistrationId"), text(verification, "VerificationCode")));
                    }
                    Element account = child(response, "Account");
                    if (account != null) {
                        r.setAccount(new AccountType(text(account, "AccountId"), text(account, "MSISDN")));
                    }
                    gV.setUserActionResponse(r);
                    return r;
                }
                case SoapService.GET_VEHICLE: {
                    GetVehicleResponse r = new GetVehicleResponse();
                    readBasic(response, r);
                    ArrayList<VehicleTypeInGetVehicle> list = new ArrayList<>();
                    // Each Vehicle goes through readVehicleEntry, so an IsDelete element is read
                    // here too when present, even though GetVehicle does not list it.
                    for (Element e : children(child(response, "VehicleList"), "Vehicle")) {
                        VehicleTypeInGetVehicle v = new VehicleTypeInGetVehicle();
                        readVehicleEntry(e, v);
                        list.add(v);
                    }
                    r.setVehicleList(list);
                    gV.setGetVehicleResponse(r);
                    return r;
                }
                case SoapService.SET_VEHICLE: {
                    SetVehicleResponse r = new SetVehicleResponse();
                    readBasic(response, r);
                    Element e = child(response, "Vehicle");
                    // A missing Vehicle element leaves the response's vehicle at its default
                    // rather than setting an empty object.
                    if (e != null) {
                        VehicleTypeInSetVehicle v = new VehicleTypeInSetVehicle();
                        readVehicleEntry(e, v);
                        r.setVehicle(v);
                    }
                    gV.setSetVehicleResponse(r);
                    return r;
                }
                case SoapService.START_PARKING: {
                    StartParkingResponse r = new StartParkingResponse();
                    readBasic(response, r);
                    // parkingTrx returns null for a missing element, so the setter then receives
                    // an explicit null.
                    r.setParkingTrxDetails(parkingTrx(child(response, "ParkingTrxDetails")));
                    r.setDiscountNotifText(text(response, "DiscountNotifText"));
                    gV.setStartParkingResponse(r);
                    return r;
                }
                case SoapService.STOP_PARKING: {
                    StopParkingResponse r = new StopParkingResponse();
                    readBasic(response, r);
                    // Stop reads the same elements as Start but into ParkingTrxDetailsStopType
                    // through parkingTrxStop.
                    r.setParkingTrxDetailsStop(parkingTrxStop(child(response, "ParkingTrxDetails")));
                    r.setDiscountNotifText(text(response, "DiscountNotifText"));
                    gV.setStopParkingResponse(r);
                    return r;
                }
                case SoapService.GET_PARKING_HISTORY: {
                    GetParkingHistoryResponse r = new GetParkingHistoryResponse();
                    readBasic(response, r);
                    ArrayList<ParkingTrxDetailsType> list = new ArrayList<>();
                    // History entries are read by the same parkingTrx used for StartParking, so
                    // every entry has the same shape and defaults.
                    for (Element e : children(child(response, "ParkingTrxList"), "ParkingTrxDetails")) {
                        list.add(parkingTrx(e));
                    }
                    r.setParkingTrxList(list);
                    gV.setGetParkingHistoryResponse(r);
                    return r;
                }
                case SoapService.VIGNETTE_PURCHASE: {
                    VignettePurchaseResponse r = new VignettePurchaseResponse();
                    readBasic(response, r);
                    r.setHighwayVignetteTrxDetails(vignetteTrx(child(response, "HighwayVignetteTrxDetails")));
                    r.setDiscountNotifText(text(response, "DiscountNotifText"));
                    gV.setVignettePurchaseResponse(r);
                    return r;
                }
                case SoapService.GET_VIGNETTE_HISTORY: {
                    GetVignetteHistoryResponse r = new GetVignetteHistoryResponse();
                    readBasic(response, r);
                    ArrayList<HighwayVignetteTrxDetailsType> list = new ArrayList<>();
                    for (Element e : children(child(response, "HighwayVignetteTrxList"), "HighwayVignetteTrxDetails")) {
                        list.add(vignetteTrx(e));
                    }
                    r.setHighwayVignetteTrxList(list);
                    gV.setGetVignetteHistoryResponse(r);
                    return r;
                }
                case SoapService.GET_PARKING_ZONES_DETAILS: {
                    ParkingZonesDetailsResponse r = new ParkingZonesDetailsResponse();
                    readBasic(response, r);
                    r.setUpdateTimeStamp(text(response, "UpdateTimeStamp"));
                    String content = text(response, "ReportContent");
                    // A missing or blank ReportContent leaves the report content unset; text that
                    // is not valid base64 makes Base64.decode throw IllegalArgumentException, and
                    // the whole response becomes null.
                    if (content != null && !content.trim().isEmpty()) {
                        r.setReportContent(Base64.decode(content, Base64.DEFAULT));
                    }
                    gV.setParkingZonesDetailsResponse(r);
                    return r;
                }
                default:
                    // No gV setter is called for an unknown action.
                    return null;
            }
        } catch (Exception e) {
            // Callers cannot tell a parse failure from an unknown action; both give null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The first element inside the envelope's Body.
     */
    private Element responseElement(String responseXml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getLocalName returns null, children would fall back to the
        // prefixed node name such as "soapenv:Body", and no lookup by plain name would match.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(responseXml)));
        // Only the Body child of the root is looked for; the root's own name is not checked. With
        // no Body, body is null and getChildNodes throws NullPointerException, which
        // processREsponse turns into null.
        Element body = child(document.getDocumentElement(), "Body");
        NodeList nodes = body.getChildNodes();
        // Skips whitespace text and comment nodes so the first element is taken, whatever its
        // name.
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return (Element) nodes.item(i);
            }
        }
        return null;
    }

    /**
     * Result is left null when the element is missing; SoapService treats that as an unknown reply.
     */
    private void readBasic(Element response, BasicResponse r) {
        // A missing Result leaves the result null; a Result without ResultCode makes text return
        // null and trim throw, so the whole response becomes null.
        Element result = child(response, "Result");
        if (result != null) {
            // Trimmed first, so "<ResultCode> 3 </ResultCode>" gives 3; a non-integer such as
            // "3.0" throws NumberFormatException and voids the response.
            r.setResult(new ResultType(Integer.parseInt(text(result, "ResultCode").trim())));
        }
        // NotifText is kept exactly as sent, without trimming, and is "" for an empty element.
        r.setNotifText(text(response, "NotifText"));
        r.setTimestamp(calendar(response, "Timestamp"));
    }

    /**
     * Reads only the three common vehicle fields; null in gives null out, which the parking and
     * vignette builders pass straight to their setters.
     */
    private VehicleType vehicle(Element e) {
        if (e == null) {
            return null;
        }
        VehicleType v = new VehicleType();
        v.setLicensePlateNumber(text(e, "LicensePlateNumber"));
        v.setCountryCode(text(e, "CountryCode"));
        v.setCategory(text(e, "Category"));
        return v;
    }

    /**
     * Takes the SetVehicle type so one reader serves both it and its GetVehicle subclass.
     */
    private void readVehicleEntry(Element e, VehicleTypeInSetVehicle v) {
        v.setLicensePlateNumber(text(e, "LicensePlateNumber"));
        v.setCountryCode(text(e, "CountryCode"));
        v.setCategory(text(e, "Category"));
        v.setId(text(e, "Id"));
        v.setName(text(e, "Name"));
        v.setServiceType(text(e, "ServiceType"));
        String isDelete = text(e, "IsDelete");
        // IsDelete is only set when it has text; Boolean.parseBoolean is case-insensitive, so
        // "TRUE" gives true while "1" or "yes" give false.
        if (isDelete != null && !isDelete.trim().isEmpty()) {
            v.setIsDelete(Boolean.parseBoolean(isDelete.trim()));
        }
    }

    private ParkingTrxDetailsType parkingTrx(Element e) {
        if (e == null) {
            return null;
        }
        ParkingTrxDetailsType t = new ParkingTrxDetailsType();
        t.setMSISDN(text(e, "MSISDN"));
        t.setECFId(text(e, "ECFId"));
        t.setNMFRId(text(e, "NMFRId"));
        t.setTrxStart(calendar(e, "TrxStart"));
        t.setTrxEnd(calendar(e, "TrxEnd"));
        t.setParkingDetails(parkingDetails(child(e, "ParkingDetails")));
        t.setCostInfo(parkingCost(child(e, "CostInfo")));
        return t;
    }

    /**
     * Same element reading as parkingTrx, kept separate because the stop response uses its own
     * type.
     */
    private ParkingTrxDetailsStopType parkingTrxStop(Element e) {
        if (e == null) {
            return null;
        }
        ParkingTrxDetailsStopType t = new ParkingTrxDetailsStopType();
        t.setMSISDN(text(e, "MSISDN"));
        t.setECFId(text(e, "ECFId"));
        t.setNMFRId(text(e, "NMFRId"));
        t.setTrxStart(calendar(e, "TrxStart"));
        t.setTrxEnd(calendar(e, "TrxEnd"));
        t.setParkingDetails(parkingDetails(child(e, "ParkingDetails")));
        t.setCostInfo(parkingCost(child(e, "CostInfo")));
        return t;
    }

    private ParkingDetailsType parkingDetails(Element e) {
        if (e == null) {
            return null;
        }
        ParkingDetailsType d = new ParkingDetailsType();
        d.setVehicle(vehicle(child(e, "Vehicle")));
        Element zone = child(e, "ZoneInfo");
        // ZoneInfo is built only when present; inside it a missing tariff or multiplier becomes 0
        // and a missing flag becomes false through number and flag.
        if (zone != null) {
            ZoneInfoType z = new ZoneInfoType();
            z.setZoneCode(text(zone, "ZoneCode"));
            z.setZoneName(text(zone, "ZoneName"));
            z.setZoneTarif(number(zone, "ZoneTarif"));
            z.setZoneTarifMultiplier(number(zone, "ZoneTarifMultiplier"));
            z.setIsEstimatedTarif(flag(zone, "IsEstimatedTarif"));
            z.setIsFixTicketZone(flag(zone, "IsFixTicketZone"));
            z.setZoneType(text(zone, "ZoneType"));
            d.setZoneInfo(z);
        }
        // The seven time fields are independent: each missing or blank one is null on its own,
        // without affecting the others.
        d.setStatus(text(e, "Status"));
        d.setStartTime(calendar(e, "StartTime"));
        d.setExpectedEndTime(calendar(e, "ExpectedEndTime"));
        d.setEndTime(calendar(e, "EndTime"));
        d.setChargeEndTime(calendar(e, "ChargeEndTime"));
        d.setGreenEndTime(calendar(e, "GreenEndTime"));
        d.setYellowEndTime(calendar(e, "YellowEndTime"));
        d.setBlueEndTime(calendar(e, "BlueEndTime"));
        d.setTicketType(text(e, "TicketType"));
        d.setIsFinished(flag(e, "IsFinished"));
        d.setIsRecurring(flag(e, "IsRecurring"));
        return d;
    }

    /**
     * The two expected costs use number, so a missing one is 0.0, while the other six use
     * optionalNumber and stay null when absent; for example, a CostInfo with only
     * ExpectedParkingCost 2.5 gives 2.5, ExpectedComfortFee 0.0 and ParkingCost null.
     */
    private CostInfoTypeInParking parkingCost(Element e) {
        if (e == null) {
            return null;
        }
        CostInfoTypeInParking c = new CostInfoTypeInParking();
        c.setExpectedParkingCost(number(e, "ExpectedParkingCost"));
        c.setExpectedComfortFee(number(e, "ExpectedComfortFee"));
        c.setExpectedDiscountedParkingCost(optionalNumber(e, "ExpectedDiscountedParkingCost"));
        c.setExpectedDiscountedComfortFee(optionalNumber(e, "ExpectedDiscountedComfortFee"));
        c.setParkingCost(optionalNumber(e, "ParkingCost"));
        c.setComfortFee(optionalNumber(e, "ComfortFee"));
        c.setDiscountedParkingCost(optionalNumber(e, "DiscountedParkingCost"));
        c.setDiscountedComfortFee(optionalNumber(e, "DiscountedComfortFee"));
        return c;
    }

    private HighwayVignetteTrxDetailsType vignetteTrx(Element e) {
        if (e == null) {
            return null;
        }
        HighwayVignetteTrxDetailsType t = new HighwayVignetteTrxDetailsType();
        t.setMSISDN(text(e, "MSISDN"));
        t.setECFId(text(e, "ECFId"));
        t.setNMFRId(text(e, "NMFRId"));
        t.setTrxStart(calendar(e, "TrxStart"));
        t.setTrxEnd(calendar(e, "TrxEnd"));
        Element details = child(e, "HighwayVignetteDetails");
        if (details != null) {
            HighwayVignetteDetailsType d = new HighwayVignetteDetailsType();
            d.setVignetteNumber(text(details, "VignetteNumber"));
            d.setValidityStart(calendar(details, "ValidityStart"));
            d.setValidityEnd(calendar(details, "ValidityEnd"));
            d.setVehicle(vehicle(child(details, "Vehicle")));
            d.setVignetteCategory(text(details, "VignetteCategory"));
            d.setVignetteType(text(details, "VignetteType"));
            t.setHighwayVignetteDetails(d);
        }
        // Unlike parking costs, all four vignette costs use number, so any missing one reads as
        // 0.0 rather than null.
        Element cost = child(e, "CostInfo");
        if (cost != null) {
            CostInfoTypeInVignette c = new CostInfoTypeInVignette();
            c.setHighwayVignetteCost(number(cost, "HighwayVignetteCost"));
            c.setComfortFee(number(cost, "ComfortFee"));
            c.setDiscountedHighwayVignetteCost(number(cost, "DiscountedHighwayVignetteCost"));
            c.setDiscountedComfortFee(number(cost, "DiscountedComfortFee"));
            t.setCostInfo(c);
        }
        return t;
    }

    /**
     * First direct child element with the given local name, or null.
     */
    private static Element child(Element parent, String name) {
        // Built on children, so the whole child list is scanned even when the first node matches.
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Direct child elements with the given local name, in document order; empty for a null parent.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        if (parent == null) {
            return found;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                // Falls back to the node name for nodes without a local name, which is the case
                // for nodes from a non-namespace-aware builder.
                String localName = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
                // Names are compared exactly, so case matters: "resultcode" does not match
                // "ResultCode".
                if (name.equals(localName)) {
                    found.add((Element) node);
                }
            }
        }
        return found;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        // getTextContent joins the text of all descendants, so an element with nested children
        // yields their combined text; an empty element yields "".
        return e != null ? e.getTextContent() : null;
    }

    private static Calendar calendar(Element parent, String name) {
        String s = text(parent, name);
        // Parsed by Joda from the trimmed text and converted to a GregorianCalendar; a string Joda
        // cannot parse throws IllegalArgumentException and voids the whole response.
        return s == null || s.trim().isEmpty() ? null : new DateTime(s.trim()).toGregorianCalendar();
    }

    private static Double optionalNumber(Element parent, String name) {
        String s = text(parent, name);
        // Trimmed before parsing, so " 12.5 " gives 12.5, while "12,5" throws
        // NumberFormatException and voids the whole response.
        return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
    }

    private static double number(Element parent, String name) {
        Double d = optionalNumber(parent, name);
        // Turns an absent or blank value into 0 instead of null; a malformed value still throws
        // from optionalNumber.
        return d != null ? d : 0;
    }

    private static boolean flag(Element parent, String name) {
        String s = text(parent, name);
        // Only "true" in any letter case gives true; absent, empty or any other text gives false.
        return s != null && Boolean.parseBoolean(s.trim());
    }
}
