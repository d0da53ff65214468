/*
 * Checks ParkingFeeCalculator's estimate by building a running parking by hand, storing it in
 * GlobalVariables, starting the calculator and freezing the Joda clock a given number of seconds
 * after START. Before each test the zone file is copied into the app's files directory and parsed,
 * so the zone-dependent amounts (minimum cost, start/stop fee, ticket fee) can apply. After each
 * test the clock runs on system time again.
 */
package com.ixvoza.easyrider.parking;

import static org.junit.Assert.assertEquals;

import com.ixvoza.easyrider.PhoneTest;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.JSONParse;
import com.ixvoza.easyrider.service.ParkingDetailsType;
import com.ixvoza.easyrider.service.ParkingTrxDetailsType;
import com.ixvoza.easyrider.service.StartParkingResponse;
import com.ixvoza.easyrider.service.VehicleType;
import com.ixvoza.easyrider.service.ZoneInfoType;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

/** The fee estimate of the running parking, with the stand-in zone data . */
public class ParkingFeeCalculatorTest extends PhoneTest {

    /**
     * Fixed start instant in epoch milliseconds; each estimate is read at START plus the given
     * seconds.
     */
    private static final long START = 1_800_000_000_000L;
    private final GlobalVariables gv = (GlobalVariables) RuntimeEnvironment.getApplication();
    /**
     * Gives each built parking its own id: trx1, trx2 and so on.
     */
    private int trx;

    @Before
    public void loadZones() throws Exception {
        // REPLACE_EXISTING lets each test overwrite the copy an earlier test left.
        Files.copy(Paths.get("stubs/server/zones.json"), new File(gv.getFilesDir(), "zones.json").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The callback ignores the result; the wait lets queued work finish before any fee is
        // computed.
        new JSONParse(gv, result -> { }).execute();
        phone.run("wait 1");
    }

    @After
    public void realTime() {
        // Without this the clock fixed by fee() would stay frozen for the tests that run after
        // this one.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** The estimate after the given seconds of a parking in the zone, tariff and multiplier given. */
    private long fee(String zoneCode, double tarif, double multiplier, long seconds) {
        ZoneInfoType zone = new ZoneInfoType();
        zone.setZoneCode(zoneCode);
        zone.setZoneTarif(tarif);
        zone.setZoneTarifMultiplier(multiplier);
        VehicleType car = new VehicleType();
        car.setLicensePlateNumber("ABC123");
        ParkingDetailsType details = new ParkingDetailsType();
        details.setZoneInfo(zone);
        details.setVehicle(car);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(START);
        Calendar end = (Calendar) start.clone();
        // The expected end is three hours after the start, so every tested offset (at most 90
        // minutes) falls before it.
        end.add(Calendar.HOUR, 3);
        details.setStartTime(start);
        details.setExpectedEndTime(end);
        ParkingTrxDetailsType t = new ParkingTrxDetailsType();
        t.setNMFRId("trx" + ++trx);
        t.setParkingDetails(details);
        StartParkingResponse r = new StartParkingResponse();
        r.setParkingTrxDetails(t);
        gv.setRunningParking(r);
        // Lets the app react to the new running parking before the calculator starts.
        phone.run("wait 0.2");
        ParkingFeeCalculator.start();
        // The clock is fixed only after start(), so the estimate covers exactly the given seconds.
        DateTimeUtils.setCurrentMillisFixed(START + seconds * 1000);
        return ParkingFeeCalculator.getCurrentParkingFee();
    }

    /**
     * The minimum of 110 equals 15 minutes at 440 HUF/h (15 × 440 / 60), so 1:00 and 15:59 give
     * the same amount; at 16 minutes 16 × 440 / 60 = 117.33 is floored to 117, and 90 minutes at
     * 440 × 2.0 gives 1.5 × 880 = 1320.
     */
    @Test
    public void feeByMinutesMinimumRateAndComfortFee() {
        assertEquals(0, fee("1011", 440, 1.0, 59));           // under a minute: nothing, no fee either
        assertEquals(110 + 50, fee("1011", 440, 1.0, 60));    // minimum cost + start/stop fee
        assertEquals(110 + 50, fee("1011", 440, 1.0, 15 * 60 + 59));
        assertEquals(117 + 50, fee("1011", 440, 1.0, 16 * 60)); // floor(16/60 x 440)
        assertEquals(1320 + 50, fee("1011", 440, 2.0, 90 * 60)); // bus: 880/h
        assertEquals(300 + 40, fee("6701", 300, 1.0, 30 * 60)); // Szeged ticket zone: ticket fee
    }
}
