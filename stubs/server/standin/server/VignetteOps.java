// Stand-in server (tests only): the VignettePurchase and GetVignetteHistory operations.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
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
 * The signed-in account's highway e-vignettes, kept in memory (none at first).
 * <ul>
 * <li>VignettePurchase: HighwayVignettePurchaseRequestDetails{ValidityStart (epoch s), Vehicle,
 * VignetteCategory, VignetteType}. The price is the zone data's highwayVignetteInfo entry of that
 * category and type. The validity starts at the time sent (a start earlier today counts from now)
 * and ends as the app's Util.calcValidityEnd estimates it, in Budapest time: DAY the
 * start day, WEEK nine days later, MONTH a month later, YEAR_nn (county) 31 January of the next
 * year, each at 23:59:59. Refused with -5 and NotifText: a start before today, a category and type
 * without a price, or a period overlapping a vignette of the same plate, category and type.
 * Answers HighwayVignetteTrxDetails.</li>
 * <li>GetVignetteHistory: HighwayVignetteTrxList{HighwayVignetteTrxDetails*} of the account, in
 * order of purchase; only one plate's when RefECFId is "PLATE,COUNTRY".</li>
 * </ul>
 */
class VignetteOps {

    static final int RESULT_REFUSED = -5;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    /** AccountId -> vignettes in order of purchase. */
    private final Map<String, List<Vignette>> vignettes = new HashMap<>();
    private int lastNumber;

    static void addTo(StandInServer server) {
        VignetteOps ops = new VignetteOps();
        server.operations.put("VignettePurchase", ops::purchase);
        server.operations.put("GetVignetteHistory", ops::history);
    }

    private static final class Vignette {
        String msisdn, ecfId, number, plate, country, vehicleCategory, category, type;
        ZonedDateTime bought, start, end;
        int cost, comfortFee;

        String toXml() {
            return wrap("HighwayVignetteTrxDetails",
                    el("MSISDN", msisdn),
                    el("ECFId", ecfId),
                    el("NMFRId", "NMFR" + number),
                    el("TrxStart", bought.format(DATE_TIME)),
                    el("TrxEnd", bought.format(DATE_TIME)),
                    wrap("HighwayVignetteDetails",
                            el("VignetteNumber", number),
                            el("ValidityStart", start.format(DATE_TIME)),
                            el("ValidityEnd", end.format(DATE_TIME)),
                            wrap("Vehicle", el("LicensePlateNumber", plate), el("CountryCode", country), el("Category", vehicleCategory)),
                            el("VignetteCategory", category),
                            el("VignetteType", type)),
                    wrap("CostInfo",
                            el("HighwayVignetteCost", cost),
                            el("ComfortFee", comfortFee),
                            el("DiscountedHighwayVignetteCost", cost),
                            el("DiscountedComfortFee", comfortFee)));
        }
    }

    private SoapReply purchase(SoapRequest request) {
        Account account = request.account();
        Element details = SoapRequest.child(request.element, "HighwayVignettePurchaseRequestDetails");
        Element vehicle = SoapRequest.child(details, "Vehicle");
        String startText = SoapRequest.text(details, "ValidityStart");
        Vignette v = new Vignette();
        v.plate = SoapRequest.text(vehicle, "LicensePlateNumber");
        v.country = SoapRequest.text(vehicle, "CountryCode");
        v.vehicleCategory = SoapRequest.text(vehicle, "Category");
        v.category = SoapRequest.text(details, "VignetteCategory");
        v.type = SoapRequest.text(details, "VignetteType");
        if (v.plate == null || v.category == null || v.type == null || startText == null || !startText.matches("\\d+")) {
            return SoapReply.refuse(StandInServer.RESULT_BAD_REQUEST, "Vehicle, vignette and validity start are required.");
        }
        ZoneId zone = ZoneId.of("Europe/Budapest");
        v.bought = ZonedDateTime.now(zone);
        v.start = Instant.ofEpochSecond(Long.parseLong(startText)).atZone(zone);
        String what = v.category + " " + v.type + " " + v.plate;
        if (v.start.toLocalDate().isBefore(v.bought.toLocalDate())) {
            return SoapReply.refuse(RESULT_REFUSED, "The validity start is in the past.").detail(what);
        }
        if (v.start.isBefore(v.bought)) {
            v.start = v.bought;
        }
        JsonObject price = price(v.category, v.type);
        ZonedDateTime end = validityEnd(v.start, v.type);
        if (price == null || end == null) {
            return SoapReply.refuse(RESULT_REFUSED, "There is no " + v.type + " e-vignette for the category " + v.category + ".").detail(what);
        }
        v.end = end;
        for (Vignette other : list(account)) {
            if (other.plate.equals(v.plate) && other.category.equals(v.category) && other.type.equals(v.type)
                    && !other.start.isAfter(v.end) && !other.end.isBefore(v.start)) {
                return SoapReply.refuse(RESULT_REFUSED, "The vehicle " + v.plate + " already has an e-vignette of this type for that period.").detail(what);
            }
        }
        v.cost = price.get("cost").getAsInt();
        v.comfortFee = price.get("comfortFee").getAsInt();
        v.msisdn = account.msisdn;
        v.number = String.valueOf(100000 + ++lastNumber);
        v.ecfId = "ECF" + v.number;
        list(account).add(v);
        account.used(v.plate, v.country, v.vehicleCategory, "HIGHWAY_VIGNETTE");
        return SoapReply.ok().add(v.toXml()).detail(what + " " + v.start.toLocalDate() + ".." + v.end.toLocalDate() + " " + v.cost + "+" + v.comfortFee);
    }

    private SoapReply history(SoapRequest request) {
        Account account = request.account();
        String ref = request.text("RefECFId");
        String plate = null;
        String country = null;
        if (ref != null && ref.contains(",")) {
            plate = ref.substring(0, ref.indexOf(','));
            country = ref.substring(ref.indexOf(',') + 1);
        }
        StringBuilder list = new StringBuilder();
        int n = 0;
        for (Vignette v : list(account)) {
            if (plate == null || (plate.equals(v.plate) && country.equals(v.country))) {
                list.append(v.toXml());
                n++;
            }
        }
        return SoapReply.ok().add(wrap("HighwayVignetteTrxList", list.toString()))
                .detail((plate == null ? "" : plate + "," + country + " ") + n + " vignette(s)");
    }

    private List<Vignette> list(Account account) {
        return vignettes.computeIfAbsent(account.accountId, k -> new ArrayList<>());
    }

    /** The zone data's highwayVignetteInfo entry of this category and type, or null. */
    private static JsonObject price(String category, String type) {
        try (Reader in = Files.newBufferedReader(ZoneOps.zonesFile().toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("highwayVignetteInfo")) {
                JsonObject o = e.getAsJsonObject();
                if (category.equals(o.get("vignettteCategory").getAsString()) && type.equals(o.get("vignetteType").getAsString())) {
                    return o;
                }
            }
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** End of validity by type, at 23:59:59; null for an unknown type. */
    static ZonedDateTime validityEnd(ZonedDateTime start, String type) {
        LocalDate day;
        if (type.equals("DAY")) {
            day = start.toLocalDate();
        } else if (type.equals("WEEK")) {
            day = start.toLocalDate().plusDays(9);
        } else if (type.equals("MONTH")) {
            day = start.toLocalDate().plusMonths(1);
        } else if (type.startsWith("YEAR")) {
            day = LocalDate.of(start.getYear() + 1, 1, 31);
        } else {
            return null;
        }
        return day.atTime(LocalTime.of(23, 59, 59)).atZone(start.getZone());
    }
}
