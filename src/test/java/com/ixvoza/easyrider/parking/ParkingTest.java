/*
 * Runs street-parking scenarios through phone commands: zone data download, the map with its zone
 * cards and search, starting parkings from the park-here panel or the zone details, the
 * running-parking drawer with its fee and stop button, and the parking history. The helpers build
 * on each other: mainWithCar reaches MainScreen, parkHerePanel opens a zone's panel with duration
 * and vehicle filled in, and parkAndClose also starts the parking and closes the dialogs that
 * follow. Two tests point the server at an edited zone file through the standin.zones system
 * property and clear it in a finally block. Each test signs in with its own number.
 */
package com.ixvoza.easyrider.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.ixvoza.easyrider.PhoneTest;
import com.ixvoza.easyrider.activities.GlobalVariables;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The street-parking jobs through the screens, against the stand-in server. */
public class ParkingTest extends PhoneTest {

    /** Signs in with a car and comes to the main screen. */
    private void mainWithCar(String number) {
        // Signing in can end on AddVehicle or on a message; back leaves the first and btn_ok_s
        // closes the second, so the helper handles either.
        String s = signInWithCar(number, "abc123");
        if (s.contains("[AddVehicle")) {
            s = phone.run("back");
        }
        if (s.contains("btn_ok_s")) {
            phone.run("tap btn_ok_s");
        }
        // Gives the zone data request time to answer before the test goes on.
        phone.run("wait 2");
    }

    /** Opens the map and the park-here panel of the zone at the point, with the car and the minutes. */
    private void parkHerePanel(String point, String minutes) {
        phone.run("tap btn_parking");
        phone.run("wait 3");
        phone.run("maptap " + point);
        phone.run("tap btn_parking_here");
        phone.run("type editText_time_duration " + minutes);
        // Entry 1 of the spinner is the car saved at sign-in.
        phone.run("pick vehicle_spinner 1");
    }

    /** Starts a parking at the point and comes back to the main screen. */
    private void parkAndClose(String point, String minutes) {
        parkHerePanel(point, minutes);
        phone.run("tap btn_start_parking");
        phone.run("wait 3");
        // OK closes the started-parking confirmation and "No, thanks" declines the prompt shown
        // after it.
        phone.run("tap btn_ok");
        phone.run("tap No, thanks");
    }

    private static GlobalVariables gv() {
        return (GlobalVariables) RuntimeEnvironment.getApplication();
    }

    /** Minutes between the "Parking started" and "Expected end" times shown. */
    private static long shownMinutes(String screen) throws Exception {
        // Each pattern captures the "date time" pair just before the closing quote of its text
        // view.
        Matcher start = Pattern.compile("Parking started (\\S+ \\S+)\"").matcher(screen);
        Matcher end = Pattern.compile("Expected end (\\S+ \\S+)\"").matcher(screen);
        assertTrue(screen, start.find() && end.find());
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        // The format keeps whole minutes only, and dividing the millisecond gap by 60000 gives
        // minutes: 10:00 to 10:30 gives 30.
        return (f.parse(end.group(1)).getTime() - f.parse(start.group(1)).getTime()) / 60000;
    }

    @Test
    public void zoneDataIsFetchedUnpackedAndKept() {
        mainWithCar("206000001");
        String log = String.join("\n", server.log());
        // The log must show a full download followed by a later "nothing new since" answer; (?s)
        // lets .* cross the newlines of the joined log.
        assertTrue(log, log.matches("(?s).*GetParkingZonesDetails zone data of \\d+ -> ResultCode 0.*"
                + "GetParkingZonesDetails nothing new since \\d+ -> ResultCode 0.*"));
        GlobalVariables gv = gv();
        // Counts taken from the zone file; the start/stop fee is kept as the string "50".
        assertEquals(9, gv.getZoneDetailArrayList().size());
        assertEquals(2, gv.getSzegedZoneDetail().size());
        assertEquals("50", gv.getParkingComfortFeeInfo().getStartStopParkingComfortFee());
        assertTrue(gv.getZoneForMap().containsKey("1011"));
    }

    @Test
    public void mapShowsZoneCardsAndFindsZones() throws Exception {
        mainWithCar("206000002");
        phone.run("tap btn_parking");
        phone.run("wait 3");
        // The map instance the parking screen created, read to check its camera and polygons.
        GoogleMap map = GoogleMap.getLastInstance();
        assertTrue(map.isMyLocationEnabled());
        String s = phone.run("maptap 47.497 19.040");
        // The zone card shows the hourly tariff and the time the paid period ends.
        assertTrue(s, s.contains("\"Zone 1011\"") && s.contains("\"Fee: 440 HUF/h 18:00\""));
        // a zone with no hours on any day is free
        s = phone.run("maptap 47.494 19.040");
        assertTrue(s, s.contains("\"Zone 1015\"") && s.contains("\"Currently free\""));
        // A point outside every zone opens no zone card.
        s = phone.run("maptap 47.5100 19.0600");
        assertFalse(s, s.contains("zoneCardView"));
        phone.run("type editText_zona_code 1013");
        phone.run("tap btn_zone_search");
        // Searching zone 1013 moves the camera to within 0.002 degrees of that zone.
        LatLng target = map.getCameraPosition().target;
        assertEquals(47.496, target.latitude, 0.002);
        assertEquals(19.0505, target.longitude, 0.002);
        assertFalse(map.getPolygons().isEmpty());
        // zone data refreshed with news rebuilds the cached polygons instead of adding to them
        Path zones = Files.createTempFile("zones", ".json");
        Files.copy(Paths.get("stubs/server/zones.json"), zones, StandardCopyOption.REPLACE_EXISTING);
        zones.toFile().setLastModified(System.currentTimeMillis() + 5000);
        System.setProperty("standin.zones", zones.toString());
        // The count taken beforehand lets the assertion below prove that a new full download
        // happened.
        long served = server.log().stream().filter(l -> l.contains("zone data of")).count();
        try {
            // Back to MainScreen and a trip through the menu give the app a chance to ask for zone
            // data before the map is reopened.
            phone.run("back");
            phone.run("tap btn_hamburger");
            phone.run("back");
            phone.run("wait 2");
            phone.run("tap btn_parking");
            phone.run("wait 3");
        } finally {
            // Cleared in finally so a failing step does not leave later tests on the edited file.
            System.clearProperty("standin.zones");
        }
        assertTrue(server.log().stream().filter(l -> l.contains("zone data of")).count() > served);
        // Seven polygons is the count from the file alone.
        assertEquals(7, gv().getZoneForMap().values().stream().mapToInt(List::size).sum());
        phone.run("type editText_zona_code 9999");
        s = phone.run("tap btn_zone_search");
        // An unknown zone code shows a message instead of moving the camera.
        assertTrue(s, s.contains("Zone not found."));
    }

    @Test
    public void parkHereStartsAParkingAndShowsARefusal() throws Exception {
        mainWithCar("206000003");
        parkHerePanel("47.497 19.040", "30");
        String s = phone.run("tap btn_start_parking");
        // The output of the tap and of the wait are joined, so log lines printed during either one
        // are checked.
        s += phone.run("wait 3");
        assertTrue(s, s.contains("SOAP StartParking start") && s.contains("zone 1011"));
        assertTrue(s, s.contains("[ParkingStarted, MainScreen]") && s.contains("\"Zone 1011\""));
        assertEquals(30, shownMinutes(s));
        assertTrue(phone.run("notifications").contains("Parking in progress | Zone 1011"));

        // a zone the server does not know (any more): -5 and its text
        Path zones = Files.createTempFile("zones", ".json");
        // The server's copy lists 1099 where 1013 was, while the app keeps its own zone data and
        // still offers 1013 at that point, so StartParking is refused with -5.
        Files.writeString(zones, Files.readString(Paths.get("stubs/server/zones.json"), StandardCharsets.UTF_8)
                .replace("[\"1013\"]", "[\"1099\"]"));
        System.setProperty("standin.zones", zones.toString());
        try {
            phone.run("tap btn_ok");
            phone.run("tap No, thanks");
            parkHerePanel("47.4960 19.0505", "30");
            s = phone.run("tap btn_start_parking");
            s += phone.run("wait 3");
        } finally {
            System.clearProperty("standin.zones");
        }
        // The refusal text names the zone the app sent.
        assertTrue(s, s.contains("ResultCode -5") && s.contains("There is no parking zone with code 1013."));
    }

    @Test
    public void zoneDetailsShowTheRulesAndStartAParking() throws Exception {
        mainWithCar("206000004");
        parkHerePanel("47.497 19.040", "30");
        String s = phone.run("tap btn_zone_details");
        assertTrue(s, s.contains("ParkHereDetails]"));
        assertTrue(s, s.contains("text_period AppCompatTextView \"On working days: 08:00 - 18:00 / On Saturdays: 08:00 - 12:00\""));
        assertTrue(s, s.contains("text_parking_fee_rate AppCompatTextView \"440 HUF\""));
        assertTrue(s, s.contains("text_transaction_fee AppCompatTextView \"50 HUF\""));
        assertTrue(s, s.contains("text_min_park_period AppCompatTextView \"15 minutes\""));
        // The zone details screen can start the parking itself; the button id is used as it
        // stands.
        phone.run("tap bnt_start_parking");
        s = phone.run("wait 3");
        assertTrue(s, s.contains("[ParkingStarted, MainScreen]"));
        // the polling timer no longer moves the shown expected end a minute on
        assertEquals(30, shownMinutes(s));
    }

    @Test
    public void aFixedTicketZoneStartsFromItsDetails() {
        // At this point zone 1014 is a fixed-ticket zone: no duration is typed, and its details
        // still start a parking.
        mainWithCar("206000008");
        phone.run("tap btn_parking");
        phone.run("wait 3");
        phone.run("maptap 47.500 19.040");
        phone.run("tap btn_parking_here");
        phone.run("pick vehicle_spinner 1");
        phone.run("tap btn_zone_details");
        phone.run("tap bnt_start_parking");
        String s = phone.run("wait 3");
        assertTrue(s, s.contains("[ParkingStarted, MainScreen]") && s.contains("\"Zone 1014\""));
    }

    @Test
    public void runningParkingShowsItsFeeAndStops() {
        mainWithCar("206000005");
        parkAndClose("47.497 19.040", "30");
        phone.run("tap slideHandle");
        String s = phone.run("wait 1");
        // Right after the start the estimate is 0, since less than a minute has passed.
        assertTrue(s, s.contains("\"Zone 1011\"") && s.contains("Estimated fee: 0 HUF"));
        assertTrue(phone.run("notifications").contains("Parking in progress | Zone 1011"));
        s = phone.run("tap btn_parking_stop");
        s += phone.run("wait 3");
        assertTrue(s, s.contains("SOAP StopParking stop") && s.contains("ParkingStopped]"));
        // A parking stopped within its first minute costs nothing and carries no convenience fee.
        assertTrue(s, s.contains("parking_price_s AppCompatTextView \"0 HUF + 0 HUF convenience fee\""));
        // OK leaves the receipt without an app error (it used the activity after popping itself)
        s = phone.run("tap btn_ok_s");
        assertFalse(s, s.contains("app error"));
        assertTrue(s, s.contains("== ParkApp [MainScreen] =="));
        // Stopping also removes the "Parking in progress" notification.
        assertTrue(phone.run("notifications").contains("no notifications"));
    }

    @Test
    public void runningParkingEndedOnTheServerIsClearedOnStop() {
        mainWithCar("206000006");
        // A one-minute parking followed by a 61-second wait lets its expected end pass before the
        // stop is tried.
        parkAndClose("47.497 19.040", "1");
        phone.run("wait 61");
        phone.run("tap slideHandle");
        phone.run("wait 1");
        String s = phone.run("tap btn_parking_stop");
        String after = phone.run("wait 3");
        s += after;
        assertTrue(s, s.contains("StopParking stop") && s.contains("ResultCode 5035: This parking is not running any more."));
        // Only the text after the wait is checked, to show that the message is displayed and the
        // drawer is gone once the refusal arrives.
        assertTrue(after, after.contains("\"This parking is not running any more.\"") && !after.contains("SlidingDrawer"));
    }

    @Test
    public void historyListsStopsAndParksAgain() {
        mainWithCar("206000007");
        parkAndClose("47.497 19.040", "30");
        phone.run("tap slideHandle");
        phone.run("wait 1");
        phone.run("tap btn_parking_stop");
        phone.run("wait 3");
        phone.run("tap btn_ok_s");
        // the second one stores its location (a gps fix, the consent dialog allowed)
        phone.run("gps 47.4960 19.0505");
        parkHerePanel("47.4960 19.0505", "30");
        phone.run("tap sspStoreParkingLocation");
        phone.run("tap btn_start_parking");
        phone.run("tap Allow");
        phone.run("wait 3");
        phone.run("tap btn_ok");
        phone.run("tap No, thanks");
        phone.run("tap slideHandle");
        phone.run("wait 1");
        phone.run("tap btn_parking_location");
        // The stored location opens as a geo URI with six decimals.
        String geo = "intent: action=android.intent.action.VIEW data=geo:47.496000,19.050500?q=47.496000,19.050500";
        assertTrue(phone.run("intents").contains(geo));

        phone.run("tap btn_hamburger");
        phone.run("tap btn_parking_history");
        String s = phone.run("wait 2");
        // The newer parking in zone 1013 is listed before the one in zone 1011.
        assertTrue(s, s.indexOf("\"Zone 1013\"") < s.indexOf("\"Zone 1011\"") && s.contains("\"Zone 1011\""));
        s = phone.run("tap Zone 1013");
        // For a parking still running, the history's park-again button reads Stop and stops it.
        assertTrue(s, s.contains("btn_park_again AppCompatTextView \"Stop\""));
        phone.run("tap btn_parking_location");
        assertTrue(phone.run("intents").contains(geo));
        s = phone.run("tap btn_park_again");
        s += phone.run("wait 3");
        assertTrue(s, s.contains("StopParking stop") && s.contains("ParkingStopped]"));
        phone.run("tap btn_ok_s");

        phone.run("tap btn_hamburger");
        phone.run("tap btn_parking_history");
        phone.run("wait 2");
        phone.run("tap Zone 1011");
        // For an ended parking, Park again opens the map with the ParkHere panel of the same zone.
        s = phone.run("tap Park again");
        s += phone.run("wait 3");
        assertTrue(s, s.contains("[Maps, ParkHere]") && s.contains("text_zone_code_detail AppCompatTextView \"Zone 1011\""));
    }
}
