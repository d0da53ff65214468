// Stand-in server (tests only): the UserAction operation (sign-in by SMS code, and logout).
package standin.server;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import static standin.server.SoapReply.el;
import static standin.server.SoapReply.wrap;

/**
 * UserAction in the four forms the app sends (XMLRequestParser.getUserActionXml):
 * <ul>
 * <li>register: MobileAppReqId starts with GDPR_READY (Login): a new RegistrationId and code;</li>
 * <li>resend: a Verification without VerificationCode: a new code for the number's registration;</li>
 * <li>verify: a Verification with VerificationCode: right code -> Account{AccountId, MSISDN};</li>
 * <li>logout: no Verification: ends the session of the AccountId (always answered 0).</li>
 * </ul>
 * Every answer carries a Verification element, because the app dereferences it after any result.
 * The code is "sent" as the log line {@code SMS to {MSISDN}: verification code {code}}.
 */
class UserActionOps implements Operation {

    private final StandInServer server;
    private final Map<String, Registration> byId = new HashMap<>();
    private final Map<String, Registration> byMsisdn = new HashMap<>();

    private UserActionOps(StandInServer server) {
        this.server = server;
    }

    static void addTo(StandInServer server) {
        server.operations.put("UserAction", new UserActionOps(server));
    }

    private static class Registration {
        final String id;
        final String msisdn;
        String code;

        Registration(String id, String msisdn) {
            this.id = id;
            this.msisdn = msisdn;
        }
    }

    @Override
    public SoapReply handle(SoapRequest request) {
        String reqId = request.text("MobileAppReqId");
        Element verification = SoapRequest.child(request.element, "Verification");
        if (reqId != null && reqId.startsWith("GDPR_READY")) {
            return register(request);
        } else if (verification != null && SoapRequest.text(verification, "VerificationCode") != null) {
            return verify(request, verification);
        } else if (verification != null) {
            return resend(request);
        }
        return logout(request);
    }

    private SoapReply register(SoapRequest request) {
        if (request.msisdn == null || !request.msisdn.matches("36\\d{9}")) {
            return SoapReply.refuse(StandInServer.RESULT_WRONG_NUMBER, "The phone number is not valid.")
                    .add(wrap("Verification")).detail("register " + request.msisdn);
        }
        Registration old = byMsisdn.remove(request.msisdn);
        if (old != null) {
            byId.remove(old.id);
        }
        Registration reg = new Registration(server.randomHex(8), request.msisdn);
        byId.put(reg.id, reg);
        byMsisdn.put(reg.msisdn, reg);
        sendCode(reg);
        return SoapReply.ok().add(wrap("Verification", el("RegistrationId", reg.id))).detail("register " + reg.msisdn);
    }

    /** A new code for the number's pending registration (the request carries no RegistrationId). */
    private SoapReply resend(SoapRequest request) {
        Registration reg = request.msisdn == null ? null : byMsisdn.get(request.msisdn);
        if (reg == null) {
            return register(request);
        }
        sendCode(reg);
        return SoapReply.ok().add(wrap("Verification", el("RegistrationId", reg.id))).detail("resend " + reg.msisdn);
    }

    private SoapReply verify(SoapRequest request, Element verification) {
        String regId = SoapRequest.text(verification, "RegistrationId");
        String code = SoapRequest.text(verification, "VerificationCode");
        Registration reg = regId != null ? byId.get(regId) : request.msisdn != null ? byMsisdn.get(request.msisdn) : null;
        if (reg == null || (request.msisdn != null && !reg.msisdn.equals(request.msisdn))) {
            return SoapReply.refuse(StandInServer.RESULT_WRONG_CODE, "No verification code is pending for this number. Please ask for a new code.")
                    .add(wrap("Verification", el("RegistrationId", regId))).detail("verify " + request.msisdn);
        }
        if (!reg.code.equals(code)) {
            return SoapReply.refuse(StandInServer.RESULT_WRONG_CODE, "The verification code is not valid.")
                    .add(wrap("Verification", el("RegistrationId", reg.id))).detail("verify " + reg.msisdn);
        }
        byId.remove(reg.id);
        byMsisdn.remove(reg.msisdn);
        Account account = server.signIn(reg.msisdn);
        return SoapReply.ok()
                .add(wrap("Verification", el("RegistrationId", reg.id)))
                .add(wrap("Account", el("AccountId", account.accountId), el("MSISDN", account.msisdn)))
                .detail("verify " + reg.msisdn + " AccountId " + account.accountId);
    }

    private SoapReply logout(SoapRequest request) {
        Account account = server.account(request.accountId());
        if (account != null) {
            account.signedIn = false;
        }
        return SoapReply.ok().add(wrap("Verification"))
                .detail("logout " + (account != null ? account.msisdn + " AccountId " + account.accountId : "(no known account)"));
    }

    private void sendCode(Registration reg) {
        reg.code = server.randomDigits(4 + server.randomInt(3));
        server.log("SMS to " + reg.msisdn + ": verification code " + reg.code);
    }
}
