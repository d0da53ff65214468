// Stand-in server (tests only): an account of the stand-in service, kept in memory.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One account per MSISDN. Its AccountId stays the same across sign-ins; after a logout it is
 * refused (ResultCode -1) until the number signs in again. Other areas keep their own per-account
 * data (parkings, vignettes) in their classes, keyed by the account.
 */
public class Account {
    public final String msisdn;
    public final String accountId;
    boolean signedIn;
    public final List<Vehicle> vehicles = new ArrayList<>();
    /** Vehicles used in this account's parkings and vignettes (no Id), saved or not. */
    public final List<Vehicle> used = new ArrayList<>();

    Account(String msisdn, String accountId) {
        this.msisdn = msisdn;
        this.accountId = accountId;
    }

    /** Records a vehicle used for PARKING or HIGHWAY_VIGNETTE; one used for both gets ALL. */
    void used(String plate, String country, String category, String serviceType) {
        for (Vehicle v : used) {
            if (v.licensePlateNumber.equals(plate) && Objects.equals(v.countryCode, country)) {
                v.category = category;
                v.serviceType = serviceType.equals(v.serviceType) ? serviceType : "ALL";
                return;
            }
        }
        Vehicle v = new Vehicle();
        v.licensePlateNumber = plate;
        v.countryCode = country;
        v.category = category;
        v.serviceType = serviceType;
        used.add(v);
    }

    /** A saved vehicle; the fields are those of the request's and response's Vehicle element. */
    public static class Vehicle {
        public String id;
        public String licensePlateNumber;
        public String countryCode;
        public String category;
        public String name;
        public String serviceType;

        /** Vehicle{LicensePlateNumber, CountryCode, Category, Id, Name, ServiceType[, IsDelete]}. */
        String toXml(Boolean isDelete) {
            return SoapReply.wrap("Vehicle",
                    SoapReply.el("LicensePlateNumber", licensePlateNumber),
                    SoapReply.el("CountryCode", countryCode),
                    SoapReply.el("Category", category),
                    SoapReply.el("Id", id),
                    SoapReply.el("Name", name),
                    SoapReply.el("ServiceType", serviceType),
                    SoapReply.el("IsDelete", isDelete));
        }
    }
}
