/*
 * Feeds XLMResponseParserNew.processREsponse hand-built SOAP envelopes for nine operations and
 * checks each typed result: result code, timestamp, one key field per operation, and that
 * GlobalVariables holds that same object. rows() supplies one line per operation and the main test
 * loops over it, casting the cells back to their functions. A second test checks that a non-zero
 * code keeps its NotifText and is stored all the same.
 */
package com.ixvoza.easyrider.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixvoza.easyrider.activities.GlobalVariables;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Each operation's response XML (shape as in the parser's javadoc) becomes its typed response,
 * which is also left in GlobalVariables whatever the result code.
 */
@RunWith(RobolectricTestRunner.class)
public class XLMResponseParserNewTest {

    /**
     * Carries a +02:00 offset, so comparing epoch milliseconds checks that the parser keeps the
     * offset.
     */
    private static final String TIMESTAMP = "2024-05-01T10:15:30.000+02:00";

    /**
     * The response element is named after the action, and Result and Timestamp come before the
     * given body: action X yields <ser:XResponse>.
     */
    private static String envelope(String operation, String resultCode, String body) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://example/ecf\">"
                + "<soapenv:Body><ser:" + operation + "Response>"
                + "<Result><ResultCode>" + resultCode + "</ResultCode></Result><Timestamp>" + TIMESTAMP + "</Timestamp>"
                + body + "</ser:" + operation + "Response></soapenv:Body></soapenv:Envelope>";
    }

    /**
     * %s is the ECFId; the tariff 450.5 checks the decimal part, and the cost 901 comes back as
     * the double 901.0.
     */
    private static final String PARKING_TRX = "<ParkingTrxDetails><ECFId>%s</ECFId><ParkingDetails>"
            + "<ZoneInfo><ZoneCode>0101</ZoneCode><ZoneTarif>450.5</ZoneTarif></ZoneInfo>"
            + "<ExpectedEndTime>2024-05-01T12:00:00.000+02:00</ExpectedEndTime></ParkingDetails>"
            + "<CostInfo><ExpectedParkingCost>901</ExpectedParkingCost><ParkingCost>450.5</ParkingCost></CostInfo></ParkingTrxDetails>";
    private static final String VIGNETTE_TRX = "<HighwayVignetteTrxDetails><ECFId>H</ECFId><HighwayVignetteDetails>"
            + "<VignetteNumber>%s</VignetteNumber></HighwayVignetteDetails></HighwayVignetteTrxDetails>";

    /**
     * Maps a list to one field per item, so parsed lists compare by equals with a List.of.
     */
    private static <T> List<Object> each(List<T> list, Function<T, Object> field) {
        List<Object> out = new ArrayList<>();
        for (T t : list) {
            out.add(field.apply(t));
        }
        return out;
    }

    /** action, body, typed response as kept in GlobalVariables, its key field, expected value */
    private static Object[][] rows() {
        // Columns: action, body XML, getter from GlobalVariables, key-field extractor and expected
        // value, read in the test as row[0] to row[4].
        return new Object[][]{
                {SoapService.USER_ACTION,
                        "<Verification><RegistrationId>R1</RegistrationId></Verification><Account><AccountId>ACC1</AccountId><MSISDN>36301234567</MSISDN></Account>",
                        (Function<GlobalVariables, BasicResponse>) GlobalVariables::getUserActionResponse,
                        (Function<BasicResponse, Object>) r -> ((UserActionResponse) r).getVerification().getRegistrationId() + "/" + ((UserActionResponse) r).getAccount().getAccountId(),
                        "R1/ACC1"},
                {SoapService.GET_VEHICLE,
                        "<VehicleList><Vehicle><LicensePlateNumber>ABC123</LicensePlateNumber><Id>1</Id></Vehicle>"
                                + "<Vehicle><LicensePlateNumber>XYZ789</LicensePlateNumber><Id>2</Id></Vehicle></VehicleList>",
                        (Function<GlobalVariables, BasicResponse>) GlobalVariables::getGetVehicleResponse,
                        (Function<BasicResponse, Object>) r -> each(((GetVehicleResponse) r).getVehicleList(), VehicleTypeInSetVehicle::getLicensePlateNumber),
                        List.of("ABC123", "XYZ789")},
                {SoapService.SET_VEHICLE,
                        "<Vehicle><LicensePlateNumber>ABC123</LicensePlateNumber><Id>V7</Id><IsDelete>true</IsDelete></Vehicle>",
                        (Function<GlobalVariables, BasicResponse>) GlobalVariables::getSetVehicleResponse,
                        (Function<BasicResponse, Object>) r -> ((SetVehicleResponse) r).getVehicle().getId() + "/" + ((SetVehicleResponse) r).getVehicle().getIsDelete(),
                        "V7/true"},
                {SoapService.GET_PARKING_HISTORY,
                        "<ParkingTrxList>" + String.format(PARKING_TRX, "P1") + String.format(PARKING_TRX, "P2") + "</ParkingTrxList>",
                        (Function<GlobalVariables, BasicResponse>) GlobalVariables::getGetParkingHistoryResponse,
                        (Function<BasicResponse, Object>) r -> each(((GetParkingHistoryResponse) r).getParkingTrxList(), ParkingTrxDetailsType::getECFId),
                        List.of("P1", "P2")},
                {SoapService.GET_PARKING_ZONES_DETAILS,
                        "<UpdateTimeStamp>1714550000</UpdateTimeStamp><ReportContent>emlwIQ==</ReportContent>",
                        (Function<GlobalVariables, BasicResponse>) GlobalVariables::getParkingZonesDetailsResponse,
                        (Function<BasicResponse, Object>) r -> ((ParkingZonesDetailsResponse) r).getUpdateTimeStamp() + "/"
                                + new String(((ParkingZonesDetailsResponse) r).getReportContent(), StandardCharsets.US_ASCII),
                        "1714550000/zip!"},
                {SoapService.START_PARKING,
                        String.format(PARKING_TRX, "S1"),
                        (Function<GlobalVariables, BasicResponse>) GlobalVariables::getStartParkingResponse,
                        (Function<BasicResponse, Object>) r -> {
                            // The expected end is compared as epoch milliseconds, computed by Joda
                            // from the same string, so any offset handling error shows.
                            ParkingTrxDetailsType t = ((StartParkingResponse) r).getParkingTrxDetails();
                            return t.getECFId() + "/" + t.getParkingDetails().getZoneInfo().getZoneCode() + "/" + t.getParkingDetails().getZoneInfo().getZoneTarif()
                                    + "/" + t.getParkingDetails().getExpectedEndTime().getTimeInMillis() + "/" + t.getCostInfo().getExpectedParkingCost();
                        },
                        "S1/0101/450.5/" + new DateTime("2024-05-01T12:00:00.000+02:00").getMillis() + "/901.0"},
                {SoapService.STOP_PARKING,
                        String.format(PARKING_TRX, "S1"),
                        (Function<GlobalVariables, BasicResponse>) GlobalVariables::getStopParkingResponse,
                        (Function<BasicResponse, Object>) r -> ((StopParkingResponse) r).getParkingTrxDetailsStop().getECFId() + "/"
                                + ((StopParkingResponse) r).getParkingTrxDetailsStop().getCostInfo().getParkingCost(),
                        "S1/450.5"},
                {SoapService.VIGNETTE_PURCHASE,
                        String.format(VIGNETTE_TRX, "N-1"),
                        (Function<GlobalVariables, BasicResponse>) GlobalVariables::getVignettePurchaseResponse,
                        (Function<BasicResponse, Object>) r -> ((VignettePurchaseResponse) r).getHighwayVignetteTrxDetails().getHighwayVignetteDetails().getVignetteNumber(),
                        "N-1"},
                {SoapService.GET_VIGNETTE_HISTORY,
                        "<HighwayVignetteTrxList>" + String.format(VIGNETTE_TRX, "N-1") + String.format(VIGNETTE_TRX, "N-2") + "</HighwayVignetteTrxList>",
                        (Function<GlobalVariables, BasicResponse>) GlobalVariables::getGetVignetteHistoryResponse,
                        (Function<BasicResponse, Object>) r -> each(((GetVignetteHistoryResponse) r).getHighwayVignetteTrxList(),
                                t -> t.getHighwayVignetteDetails().getVignetteNumber()),
                        List.of("N-1", "N-2")},
        };
    }

    /**
     * The casts turn Object cells back into the function types rows() put there.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void everyOperationIsParsedAndKeptInGlobalVariables() {
        GlobalVariables gV = (GlobalVariables) RuntimeEnvironment.getApplication();
        XLMResponseParserNew parser = new XLMResponseParserNew(gV);
        for (Object[] row : rows()) {
            String action = (String) row[0];
            BasicResponse r = parser.processREsponse(action, envelope(action, "0", (String) row[1]));
            assertEquals(action, 0, r.getResult().getResultCode());
            // The Timestamp text becomes a Calendar whose milliseconds must match the Joda parse
            // of the same string.
            assertEquals(action, new DateTime(TIMESTAMP).getMillis(), r.getTimestamp().getTimeInMillis());
            assertEquals(action, row[4], ((Function<BasicResponse, Object>) row[3]).apply(r));
            // assertSame requires the very object returned, not an equal one, in GlobalVariables.
            assertSame(action, r, ((Function<GlobalVariables, BasicResponse>) row[2]).apply(gV));
        }
    }

    @Test
    public void nonZeroCodeKeepsNotifTextAndIsStoredToo() {
        GlobalVariables gV = (GlobalVariables) RuntimeEnvironment.getApplication();
        // A failing code with NotifText, sent for StartParking.
        BasicResponse r = new XLMResponseParserNew(gV).processREsponse(SoapService.START_PARKING,
                envelope(SoapService.START_PARKING, "14", "<NotifText>Nincs elég egyenleg</NotifText>"));
        assertEquals(14, r.getResult().getResultCode());
        assertEquals("Nincs elég egyenleg", r.getNotifText());
        // The response is stored in GlobalVariables even though the code is not 0.
        assertSame(r, gV.getStartParkingResponse());
    }
}
