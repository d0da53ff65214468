// Stand-in server (tests only): one SOAP request as the app's XMLRequestParser writes it, with the
// AccountId read back the way the app's AESCrypt writes it.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The operation element ({@code <ser:Op>}) of a request and the fields every request carries.
 * Children are matched by local name; texts are trimmed, and the text "null" (what the app writes
 * for a null value) counts as absent.
 */
public class SoapRequest {

    public final StandInServer server;
    public final Element element;
    public final String operation;
    /** Timestamp text as sent (epoch seconds); also the password of the AccountId. */
    public final String timestamp;
    public final String language;
    /** Account/MSISDN, e.g. "36201234567", or null. */
    public final String msisdn;

    SoapRequest(StandInServer server, Element element) {
        this.server = server;
        this.element = element;
        this.operation = StandInServer.localName(element);
        this.timestamp = text("Timestamp");
        this.language = text("Language");
        this.msisdn = text(child(element, "Account"), "MSISDN");
    }

    /** Text of a direct child of the operation element, or null. */
    public String text(String name) {
        return text(element, name);
    }

    /** The AccountId decrypted with the request's Timestamp, or null if absent or undecryptable. */
    public String accountId() {
        String encrypted = text(child(element, "Account"), "AccountId");
        if (encrypted == null || timestamp == null) {
            return null;
        }
        try {
            byte[] all = Base64.getDecoder().decode(encrypted);
            byte[] key = MessageDigest.getInstance("SHA-256").digest(timestamp.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The signed-in account this request's AccountId names; otherwise a Refusal with ResultCode
     * -1, after which the app forces a new login.
     */
    public Account account() {
        Account a = server.signedInAccount(accountId());
        if (a == null) {
            throw new SoapReply.Refusal(StandInServer.RESULT_ACCOUNTID_INVALID, "Your session is not valid. Please sign in again.");
        }
        return a;
    }

    // ---- DOM helpers ----

    /** First direct child element with this local name, or null (also for a null parent). */
    public static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Direct child elements with this local name, in document order. */
    public static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        if (parent == null) {
            return found;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(StandInServer.localName((Element) n))) {
                found.add((Element) n);
            }
        }
        return found;
    }

    /** Trimmed text of the named child; null when absent, empty or "null". */
    public static String text(Element parent, String name) {
        Element e = child(parent, name);
        if (e == null) {
            return null;
        }
        String t = e.getTextContent().trim();
        return t.isEmpty() || t.equals("null") ? null : t;
    }

    static Element firstElement(Element parent) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return (Element) nodes.item(i);
            }
        }
        return null;
    }
}
