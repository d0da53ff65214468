// Stand-in server (tests only): the GetParkingZonesDetails operation.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the zone data file (stubs/server/zones.json, or the system property standin.zones) as
 * ReportContent: base64 of a zip holding zones.json, which the app's Decompress unpacks. The
 * data's update time is the file's modification time in epoch seconds; a request whose
 * LastUpdateTime is not older gets no ReportContent (nothing new).
 */
class ZoneOps {

    static File zonesFile() {
        return new File(System.getProperty("standin.zones", "stubs/server/zones.json"));
    }

    static void addTo(StandInServer server) {
        server.operations.put("GetParkingZonesDetails", ZoneOps::getParkingZonesDetails);
    }

    private static SoapReply getParkingZonesDetails(SoapRequest request) {
        request.account();
        File file = zonesFile();
        long updated = file.lastModified() / 1000;
        long lastUpdate = Long.parseLong(request.text("LastUpdateTime"));
        if (lastUpdate >= updated) {
            return SoapReply.ok().add(SoapReply.el("UpdateTimeStamp", updated)).detail("nothing new since " + lastUpdate);
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("zones.json"));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return SoapReply.ok()
                .add(SoapReply.el("UpdateTimeStamp", updated))
                .add(SoapReply.el("ReportContent", Base64.getEncoder().encodeToString(zipped.toByteArray())))
                .detail("zone data of " + updated);
    }
}
