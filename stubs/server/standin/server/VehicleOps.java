// Stand-in server (tests only): the GetVehicle and SetVehicle operations.
package standin.server;

import org.w3c.dom.Element;

import static standin.server.SoapReply.wrap;

/**
 * The signed-in account's saved vehicles (none at first).
 * <ul>
 * <li>GetVehicle: VehicleList{Vehicle*}, always present, possibly empty: the saved vehicles, then
 * those used in the account's parkings and vignettes but not saved (same plate and country), without
 * Id and with the service they were used for (PARKING, HIGHWAY_VIGNETTE, or ALL for both).</li>
 * <li>SetVehicle: IsDelete true -> delete (by Id, else by plate and country); an Id -> update;
 * no Id -> create with a new Id and ServiceType ALL when none is sent. Answers the vehicle.</li>
 * </ul>
 */
class VehicleOps {

    private int lastId;

    static void addTo(StandInServer server) {
        VehicleOps ops = new VehicleOps();
        server.operations.put("GetVehicle", ops::getVehicle);
        server.operations.put("SetVehicle", ops::setVehicle);
    }

    private SoapReply getVehicle(SoapRequest request) {
        Account account = request.account();
        StringBuilder list = new StringBuilder();
        for (Account.Vehicle v : account.vehicles) {
            list.append(v.toXml(null));
        }
        int unsaved = 0;
        for (Account.Vehicle u : account.used) {
            if (find(account, null, u.licensePlateNumber, u.countryCode) == null) {
                list.append(u.toXml(null));
                unsaved++;
            }
        }
        return SoapReply.ok().add(wrap("VehicleList", list.toString()))
                .detail(account.vehicles.size() + " vehicle(s)" + (unsaved > 0 ? ", " + unsaved + " not saved" : ""));
    }

    private SoapReply setVehicle(SoapRequest request) {
        Account account = request.account();
        Element e = SoapRequest.child(request.element, "Vehicle");
        if (e == null) {
            return SoapReply.refuse(StandInServer.RESULT_BAD_REQUEST, "Vehicle data is missing.");
        }
        String id = SoapRequest.text(e, "Id");
        String plate = SoapRequest.text(e, "LicensePlateNumber");
        String country = SoapRequest.text(e, "CountryCode");
        Account.Vehicle v = find(account, id, plate, country);

        if ("true".equals(SoapRequest.text(e, "IsDelete"))) {
            if (v == null) {
                return SoapReply.refuse(StandInServer.RESULT_VEHICLE_NOT_FOUND, "The vehicle was not found.");
            }
            account.vehicles.remove(v);
            return SoapReply.ok().add(v.toXml(true)).detail("delete " + v.id + " " + v.licensePlateNumber);
        }
        if (id != null && v == null) {
            return SoapReply.refuse(StandInServer.RESULT_VEHICLE_NOT_FOUND, "The vehicle was not found.");
        }
        boolean create = id == null;
        if (create) {
            if (plate == null || SoapRequest.text(e, "Category") == null) {
                return SoapReply.refuse(StandInServer.RESULT_BAD_REQUEST, "License plate number and category are required.");
            }
            v = new Account.Vehicle();
            v.id = String.valueOf(++lastId);
            v.serviceType = "ALL";
            account.vehicles.add(v);
        }
        v.licensePlateNumber = plate != null ? plate : v.licensePlateNumber;
        v.countryCode = country != null ? country : v.countryCode;
        v.category = valueOr(e, "Category", v.category);
        v.name = valueOr(e, "Name", v.name);
        v.serviceType = valueOr(e, "ServiceType", v.serviceType);
        return SoapReply.ok().add(v.toXml(false)).detail((create ? "create " : "update ") + v.id + " " + v.licensePlateNumber
                + " " + v.countryCode + " " + v.category + " " + v.serviceType);
    }

    /** By Id when one is sent; otherwise by plate and country (delete, and unsaved vehicles). */
    private static Account.Vehicle find(Account account, String id, String plate, String country) {
        for (Account.Vehicle v : account.vehicles) {
            if (id != null ? id.equals(v.id)
                    : plate != null && plate.equals(v.licensePlateNumber) && (country == null || country.equals(v.countryCode))) {
                return v;
            }
        }
        return null;
    }

    private static String valueOr(Element e, String name, String old) {
        String value = SoapRequest.text(e, name);
        return value != null ? value : old;
    }
}
