/*
 * Builds a real zip in memory and passes it Base64-encoded through the SOAP response parser, as it
 * would arrive in an answer. It then runs Decompress and checks the unpacked file and the two
 * StateHandler entries. The second test writes an empty zones.json and only requires JSONParse to
 * finish within the timeout.
 */
package com.ixvoza.easyrider.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvoza.easyrider.Const;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.parking.ZoneUpdateInfo;
import com.ixvoza.easyrider.service.JSONParse;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.XLMResponseParserNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A GetParkingZonesDetails answer whose ReportContent is a zipped zones JSON ends up as
 * files/zones.json, with ZONE_DETAILS_SAVED and the update timestamp recorded; JSONParse reads
 * that file back.
 */
@RunWith(RobolectricTestRunner.class)
public class DecompressTest {

    // StateHandler keeps its instances in a static map that outlives each test's app: drop them.
    @Before
    @After
    public void dropInstances() {
        StateHandler.get().destroy();
    }

    @Test
    public void zippedZonesAreSavedAndRecorded() throws Exception {
        GlobalVariables gV = (GlobalVariables) RuntimeEnvironment.getApplication();
        String json = "{\"zones\":[{\"zoneCode\":\"0101\",\"zoneName\":\"Belváros\"}]}";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Try-with-resources closes the stream, which writes the zip's closing records.
        // toByteArray runs only after that, so it gets a complete archive.
        try (ZipOutputStream zos = new ZipOutputStream(zip)) {
            zos.putNextEntry(new ZipEntry("zones.json"));
            zos.write(json.getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        // The answer goes through the parser first. Decompress is given only the application and a
        // callback, so it works from what this parse left behind.
        new XLMResponseParserNew(gV).processREsponse(SoapService.GET_PARKING_ZONES_DETAILS,
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><GetParkingZonesDetailsResponse>"
                        + "<Result><ResultCode>0</ResultCode></Result><UpdateTimeStamp>1714550000</UpdateTimeStamp>"
                        + "<ReportContent>" + Base64.getEncoder().encodeToString(zip.toByteArray()) + "</ReportContent>"
                        + "</GetParkingZonesDetailsResponse></soapenv:Body></soapenv:Envelope>");

        AtomicReference<String> result = new AtomicReference<>();
        // get waits for the background work with a 10-second limit, so a stuck task fails the test
        // instead of blocking it.
        new Decompress(gV, result::set).execute().get(10, TimeUnit.SECONDS);
        // Runs what the finished task posted to the main looper, so the callback has set result
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("OK", result.get());
        // The file must hold exactly the zipped JSON bytes, read back as UTF-8 so 'Belváros'
        // compares equal.
        assertEquals(json, new String(Files.readAllBytes(new File(gV.getFilesDir(), "zones.json").toPath()), StandardCharsets.UTF_8));
        StateHandler stateHandler = StateHandler.get();
        assertEquals(Boolean.TRUE, stateHandler.read(Const.ZONE_DETAILS_SAVED));
        ZoneUpdateInfo info = stateHandler.read(Const.ZONE_UPDATE_INFO);
        // The stored timestamp is the UpdateTimeStamp number from the answer, held as a Long.
        assertEquals(Long.valueOf(1714550000L), info.getUpdateTimestamp());
    }

    @Test
    public void anEmptyStoredZonesFileIsReadWithoutHanging() throws Exception {
        GlobalVariables gV = (GlobalVariables) RuntimeEnvironment.getApplication();
        // A zero-byte file, not a missing one.
        Files.write(new File(gV.getFilesDir(), "zones.json").toPath(), new byte[0]);
        // Passes if JSONParse finishes within 10 seconds; a hang surfaces as a TimeoutException
        // from get.
        new JSONParse(gV, null).execute().get(10, TimeUnit.SECONDS);
    }
}
