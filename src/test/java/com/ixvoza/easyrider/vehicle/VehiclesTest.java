/*
 * Signs in through the phone driver, works the vehicle screens, and checks both the screen dumps
 * and the server log. The log lines show SetVehicle create, update or delete with the vehicle's
 * fields and the result code. The saved and not-saved lists are checked by their item counts and
 * by row texts made of the country, three spaces and the plate.
 */
package com.ixvoza.easyrider.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvoza.easyrider.PhoneTest;

import org.junit.Test;

/** The vehicle jobs through the screens: add, edit, delete, and the saved / recently used lists. */
public class VehiclesTest extends PhoneTest {

    private static final String SAVED = "Vehicle saved.";

    /**
     * Closes the message left on screen and opens Vehicles from the menu. It returns the dump
     * after a wait, so the list has had time to fill.
     */
    private String openVehicles() {
        phone.run("tap btn_ok_s");
        phone.run("tap btn_hamburger");
        phone.run("tap btn_menu_vehicles");
        return phone.run("wait 2");
    }

    /** Whether the server logged a line containing this text. */
    private boolean logged(String text) {
        return server.log().stream().anyMatch(l -> l.contains(text));
    }

    /**
     * Counts only SetVehicle requests, so comparing counts before and after shows whether a
     * refused save sent nothing.
     */
    private long setVehicleCalls() {
        return server.log().stream().filter(l -> l.startsWith("SOAP SetVehicle")).count();
    }

    @Test
    public void fromAuthenticationEmptyPlateSendsNothingThenSaveShowsMainScreen() {
        signIn("205000001");
        // Counted before the attempts; both refusals below must leave this count unchanged.
        long before = setVehicleCalls();
        String s = phone.run("tap btn_save");
        assertTrue(s, s.contains("Please enter the licence plate number."));
        assertEquals(before, setVehicleCalls());
        phone.run("tap btn_ok_s");
        phone.run("type plate_number -");
        phone.run("tap btn_save");
        s = phone.run("wait 2");
        // a plate with nothing left after normalising is refused as an empty one
        assertTrue(s, s.contains("[AddVehicle, ErrorScreen]") && s.contains("Please enter the licence plate number."));
        assertEquals(before, setVehicleCalls());

        phone.run("tap btn_ok_s");
        phone.run("type plate_number abc123");
        phone.run("tap btn_save");
        s = phone.run("wait 3");
        // A valid plate is saved and the app returns to MainScreen, with the confirmation shown
        // over it.
        assertTrue(s, s.contains("[MainScreen, ErrorScreen]") && s.contains(SAVED));
        s = phone.run("tap btn_ok_s");
        // The create line carries the plate upper-cased, with country and type left as preset.
        assertTrue(s, s.contains("== ParkApp [MainScreen] ==") && logged("SetVehicle create") && logged(" ABC123 H CAR ALL"));
    }

    @Test
    public void addFromMenu() {
        signInWithCar("205000002", "abc123");
        openVehicles();
        phone.run("tap btn_add_new_vehicle");
        phone.run("type plate_number xy 45-é");
        // The spinner is picked by its item text rather than by index.
        phone.run("pick sp_cuountry A - Austria");
        phone.run("pick car_spinner Van");
        phone.run("tap btn_save");
        String s = phone.run("wait 3");
        assertTrue(logged(" XY45E A VAN ALL -> ResultCode 0"));
        assertTrue(s, s.contains("[Vehicles, ErrorScreen]") && s.contains(SAVED));
        // There are two saved vehicles now: the sign-in car and this one, listed as country A,
        // three spaces, then XY45E ('xy 45-é' normalised).
        assertTrue(s, s.contains("saved_vehicle ListView items=2") && s.contains("\"A   XY45E\""));
    }

    @Test
    public void editSaved() {
        signInWithCar("205000003", "abc123");
        openVehicles();
        // Presses the row by its shown text before tapping its edit control.
        phone.run("press H   ABC123");
        String s = phone.run("tap save_list_edit_touch");
        assertTrue(s, s.contains("plate_number AppCompatEditText \"ABC123\""));
        phone.run("type plate_number abc124");
        phone.run("pick car_spinner Motorcycle");
        phone.run("tap btn_save");
        s = phone.run("wait 3");
        assertTrue(logged("SetVehicle update") && logged(" ABC124 H MOTOR ALL -> ResultCode 0"));
        // Still one saved item, so the edit replaced the vehicle rather than adding a second one.
        assertTrue(s, s.contains("[Vehicles, ErrorScreen]") && s.contains("saved_vehicle ListView items=1") && s.contains("\"H   ABC124\""));
    }

    @Test
    public void deleteSaved() {
        signInWithCar("205000004", "abc123");
        openVehicles();
        phone.run("press H   ABC123");
        phone.run("tap save_list_delete_louch");
        String s = phone.run("wait 2");
        assertTrue(s, logged("SetVehicle delete") && s.contains("Vehicle deleted."));
        // Both lists are empty, so a car that was never parked is gone entirely once deleted.
        assertTrue(s, s.contains("saved_vehicle ListView items=0") && s.contains("not_saved_vehicle ListView items=0"));
    }

    /** A deleted car that was parked stays known to the server: listed without Id, it can be saved again. */
    @Test
    public void parkedCarDeletedIsRecentlyUsedAndSavedAgain() {
        signInWithCar("205000005", "abc123");
        phone.run("tap btn_ok_s");
        phone.run("tap btn_off_site_parking");
        phone.run("pick zone_spinner 1");
        phone.run("pick vehicle_spinner 1");
        // Buys a parking with this car, so the server knows it as used before it is deleted.
        phone.run("tap btn_buy");
        phone.run("tap btn_ok");
        assertTrue(phone.run("wait 2").contains("Parking bought successfully!"));
        openVehicles();
        phone.run("press H   ABC123");
        phone.run("tap save_list_delete_louch");
        // Waits, up to 10, until the dump shows one not-saved row.
        String s = waitUntil("not_saved_vehicle ListView items=1", 10);
        // The server answers with no saved vehicles and one not saved.
        assertTrue(logged("GetVehicle 0 vehicle(s), 1 not saved"));
        assertTrue(s, s.contains("saved_vehicle ListView items=0") && s.contains("not_saved_vehicle ListView items=1"));

        phone.run("tap btn_ok_s");
        // The row is now pressed in the not-saved list, so its save control is the one tapped
        // next.
        phone.run("press H   ABC123");
        phone.run("tap unsave_list_save_touch");
        s = phone.run("wait 2");
        // Saved again, its log line ends in PARKING, where a save from the add screen showed ALL.
        assertTrue(logged(" ABC123 H CAR PARKING -> ResultCode 0"));
        assertTrue(s, s.contains(SAVED) && s.contains("saved_vehicle ListView items=1") && s.contains("not_saved_vehicle ListView items=0"));
    }
}
