// Stand-in server (tests only): the StartParking, StopParking and GetParkingHistory operations.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import static standin.server.SoapReply.el;
import static standin.server.SoapReply.wrap;

/**
 * The signed-in account's parkings, priced from the zone data ZoneOps serves (read on each request).
 * <ul>
 * <li>StartParking: ZoneCode names a zone of zoneDetail, else -5. Start now; ExpectedEndTime = start +
 * ParkingLength minutes when positive; fixed-ticket zones: end of today's operating period in a zone
 * that is not a Szeged ticket zone, else start + minimumLength; off-site zones: end of today's period;
 * otherwise ("-1", "-2" = recurring, or none) end of today's operating period, or start +
 * maxParkingLength when the zone does not operate any more today. Off-site parkings are paid at once
 * (Status FINISHED), the others are RUNNING.</li>
 * <li>StopParking: by NMFRId among the account's RUNNING parkings: Status STOPPED, end now, cost;
 * otherwise 5035 with NotifText (and DiscountNotifText, which ParkHere shows).</li>
 * <li>GetParkingHistory: ParkingTrxList of the account's parkings (only the one with that ECFId when
 * RefECFId is sent). A RUNNING parking past its expected end is FINISHED at that time first (a
 * recurring one runs on, a day later).</li>
 * </ul>
 * Cost as the app's ParkingFeeCalculator estimates it: ZoneTarif = the zone's car rate, multiplier =
 * the vehicle category's rate / car rate (1 with none); hourly = round(ZoneTarif x multiplier); m =
 * whole minutes parked: under one minute 0 and no fee; m &lt;= minimumLength: minimumCost; else
 * floor(m / 60 x hourly). Fixed-ticket and off-site zones cost the category's rate from the start.
 * Comfort fee: ticket fee for the Szeged ticket zones, off-site fee for off-site zones, start/stop fee
 * otherwise.
 */
class ParkingOps {

    static final int RESULT_UNKNOWN_ZONE = -5;
    static final int RESULT_NOT_RUNNING = 5035;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final Map<Account, List<Parking>> parkings = new HashMap<>();
    private int lastId;

    static void addTo(StandInServer server) {
        ParkingOps ops = new ParkingOps();
        server.operations.put("StartParking", ops::startParking);
        server.operations.put("StopParking", ops::stopParking);
        server.operations.put("GetParkingHistory", ops::getParkingHistory);
    }

    /** One parking; zone is the zoneDetail entry of the zone data at start. */
    private static class Parking {
        String msisdn;
        String ecfId;
        String nmfrId;
        String plate;
        String country;
        String category;
        String zoneCode;
        JsonObject zone;
        JsonObject data;
        String status;
        boolean recurring;
        ZonedDateTime start;
        ZonedDateTime expectedEnd;
        ZonedDateTime end;

        boolean offsite() {
            return "offsite".equals(string(zone, "zoneType"));
        }

        boolean fixed() {
            return zone.get("isFixTicketZone").getAsBoolean();
        }

        double multiplier() {
            String key = Map.of("BUS", "zoneTarifBus", "VAN", "zoneTarifVan", "TRUCK", "zoneTarifTruck",
                    "MOTOR", "zoneTarifMotor").get(category == null ? "" : category);
            double car = zone.get("zoneTarif").getAsDouble();
            return key == null || string(zone, key) == null || car == 0 ? 1.0 : zone.get(key).getAsDouble() / car;
        }

        long hourly() {
            return Math.round(zone.get("zoneTarif").getAsDouble() * multiplier());
        }

        double comfortFee() {
            JsonObject fees = data.getAsJsonObject("parkingComfortFeeInfo");
            String key = offsite() ? "offsiteParkingComfortFee"
                    : szegedTicketZone(data, zoneCode) ? "ticketParkingComfortFee" : "startStopParkingComfortFee";
            return Double.parseDouble(string(fees, key));
        }

        /** {parking cost, comfort fee} when parked until t. */
        double[] cost(ZonedDateTime t) {
            if (fixed() || offsite()) {
                return new double[] {hourly(), comfortFee()};
            }
            long m = Duration.between(start, t).toMinutes();
            if (m < 1) {
                return new double[] {0, 0};
            }
            JsonObject params = zone.getAsJsonObject("zoneParams");
            String minLength = string(params, "minimumLength");
            String minCost = string(params, "minimumCost");
            double cost = minLength != null && m <= Double.parseDouble(minLength)
                    ? (minCost == null ? 0 : Double.parseDouble(minCost))
                    : Math.floor(m / 60.0 * hourly());
            return new double[] {cost, comfortFee()};
        }

        String toXml() {
            double[] expected = cost(expectedEnd);
            double[] cost = cost(end != null ? end : ZonedDateTime.now());
            ZonedDateTime chargeEnd = end != null ? end : expectedEnd;
            return wrap("ParkingTrxDetails",
                    el("MSISDN", msisdn),
                    el("ECFId", ecfId),
                    el("NMFRId", nmfrId),
                    el("TrxStart", format(start)),
                    el("TrxEnd", format(end)),
                    wrap("ParkingDetails",
                            wrap("Vehicle", el("LicensePlateNumber", plate), el("CountryCode", country), el("Category", category)),
                            wrap("ZoneInfo",
                                    el("ZoneCode", zoneCode),
                                    el("ZoneName", string(zone, "zoneName")),
                                    el("ZoneTarif", zone.get("zoneTarif").getAsDouble()),
                                    el("ZoneTarifMultiplier", multiplier()),
                                    el("IsEstimatedTarif", zone.get("isEstimatedTarif").getAsBoolean()),
                                    el("IsFixTicketZone", fixed()),
                                    el("ZoneType", string(zone, "zoneType"))),
                            el("Status", status),
                            el("StartTime", format(start)),
                            el("ExpectedEndTime", format(expectedEnd)),
                            el("EndTime", format(end != null ? end : fixed() || offsite() ? expectedEnd : null)),
                            el("ChargeEndTime", format(chargeEnd)),
                            el("IsFinished", !"RUNNING".equals(status)),
                            el("IsRecurring", recurring)),
                    wrap("CostInfo",
                            el("ExpectedParkingCost", expected[0]),
                            el("ExpectedComfortFee", expected[1]),
                            el("ParkingCost", cost[0]),
                            el("ComfortFee", cost[1])));
        }
    }

    private SoapReply startParking(SoapRequest request) {
        Account account = request.account();
        Element details = SoapRequest.child(request.element, "ParkingStartRequestDetails");
        Element vehicle = SoapRequest.child(details, "Vehicle");
        String plate = SoapRequest.text(vehicle, "LicensePlateNumber");
        if (plate == null) {
            return SoapReply.refuse(StandInServer.RESULT_BAD_REQUEST, "Vehicle data is missing.");
        }
        String zoneCode = SoapRequest.text(details, "ZoneCode");
        JsonObject data = zoneData();
        JsonObject zone = zone(data, zoneCode);
        if (zone == null) {
            return SoapReply.refuse(RESULT_UNKNOWN_ZONE, "There is no parking zone with code " + zoneCode + ".");
        }
        Parking p = new Parking();
        p.msisdn = account.msisdn;
        p.ecfId = "ECF" + (1000000 + ++lastId);
        p.nmfrId = request.server.randomDigits(12);
        p.plate = plate;
        p.country = SoapRequest.text(vehicle, "CountryCode");
        p.category = SoapRequest.text(vehicle, "Category");
        p.zoneCode = zoneCode;
        p.zone = zone;
        p.data = data;
        p.start = ZonedDateTime.now();
        String length = SoapRequest.text(details, "ParkingLength");
        p.recurring = "-2".equals(length);
        JsonObject params = zone.getAsJsonObject("zoneParams");
        ZonedDateTime periodEnd = periodEnd(params, p.start);
        if (length != null && Long.parseLong(length) > 0) {
            p.expectedEnd = p.start.plusMinutes(Long.parseLong(length));
        } else if (p.fixed() && (szegedTicketZone(data, zoneCode) || periodEnd == null)) {
            p.expectedEnd = p.start.plusMinutes((long) Double.parseDouble(string(params, "minimumLength")));
        } else if (periodEnd != null) {
            p.expectedEnd = periodEnd;
        } else {
            String max = string(params, "maxParkingLength");
            p.expectedEnd = p.start.plusMinutes(max == null ? 1440 : (long) Double.parseDouble(max));
        }
        p.status = p.offsite() ? "FINISHED" : "RUNNING";
        parkings.computeIfAbsent(account, a -> new ArrayList<>()).add(p);
        account.used(plate, p.country, p.category, "PARKING");
        return SoapReply.ok().add(p.toXml())
                .detail("start " + p.nmfrId + " " + plate + " zone " + zoneCode + " until " + format(p.expectedEnd));
    }

    private SoapReply stopParking(SoapRequest request) {
        Account account = request.account();
        settle(account);
        String nmfrId = SoapRequest.text(SoapRequest.child(request.element, "ParkingStopRequestDetails"), "NMFRId");
        Parking p = null;
        for (Parking each : parkings.getOrDefault(account, List.of())) {
            if (each.nmfrId.equals(nmfrId)) {
                p = each;
            }
        }
        if (p == null || !"RUNNING".equals(p.status)) {
            String text = "This parking is not running any more.";
            return SoapReply.refuse(RESULT_NOT_RUNNING, text).add(p == null ? "" : p.toXml())
                    .add(el("DiscountNotifText", text)).detail("stop " + nmfrId);
        }
        p.end = ZonedDateTime.now();
        p.status = "STOPPED";
        double[] cost = p.cost(p.end);
        return SoapReply.ok().add(p.toXml()).detail("stop " + nmfrId + " cost " + cost[0] + " + " + cost[1]);
    }

    private SoapReply getParkingHistory(SoapRequest request) {
        Account account = request.account();
        settle(account);
        String ref = request.text("RefECFId");
        StringBuilder list = new StringBuilder();
        int n = 0;
        for (Parking p : parkings.getOrDefault(account, List.of())) {
            if (ref == null || ref.equals(p.ecfId)) {
                list.append(p.toXml());
                n++;
            }
        }
        return SoapReply.ok().add(wrap("ParkingTrxList", list.toString())).detail(n + " parking(s)");
    }

    /** Ends the RUNNING parkings past their expected end (a recurring one runs on a day later). */
    private void settle(Account account) {
        ZonedDateTime now = ZonedDateTime.now();
        for (Parking p : parkings.getOrDefault(account, List.of())) {
            while ("RUNNING".equals(p.status) && !p.expectedEnd.isAfter(now)) {
                if (p.recurring) {
                    p.expectedEnd = p.expectedEnd.plusDays(1);
                } else {
                    p.status = "FINISHED";
                    p.end = p.expectedEnd;
                }
            }
        }
    }

    /** Today's closing time of the zone when it still operates later today, else null. */
    private static ZonedDateTime periodEnd(JsonObject params, ZonedDateTime now) {
        DayOfWeek day = now.getDayOfWeek();
        String kind = day == DayOfWeek.SATURDAY ? "FreeDay" : day == DayOfWeek.SUNDAY ? "HolidayDay" : "WorkDay";
        String end = string(params, "operationEndTime" + kind);
        if (end == null) {
            return null;
        }
        ZonedDateTime closing = now.with(LocalTime.parse(end));
        return closing.isAfter(now) ? closing : null;
    }

    private static JsonObject zoneData() {
        try (Reader in = Files.newBufferedReader(ZoneOps.zonesFile().toPath(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The zoneDetail entry whose zoneParams.zoneCodes.zoneCode lists this code, or null. */
    private static JsonObject zone(JsonObject data, String zoneCode) {
        for (JsonElement z : data.getAsJsonArray("zoneDetail")) {
            for (JsonElement code : z.getAsJsonObject().getAsJsonObject("zoneParams")
                    .getAsJsonObject("zoneCodes").getAsJsonArray("zoneCode")) {
                if (code.getAsString().equals(zoneCode)) {
                    return z.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static boolean szegedTicketZone(JsonObject data, String zoneCode) {
        for (JsonElement z : data.getAsJsonArray("szegedTicketZones")) {
            if (zoneCode.equals(string(z.getAsJsonObject(), "zoneCode"))) {
                return true;
            }
        }
        return false;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String format(ZonedDateTime t) {
        return t == null ? null : t.format(DATE_TIME);
    }
}
