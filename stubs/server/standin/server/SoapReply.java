// Stand-in server (tests only): the answer to one SOAP request, in the shape the app's
// XLMResponseParserNew reads.
package standin.server;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Result, NotifText and the operation's own children of an {Op}Response. Every answer carries a
 * Timestamp; every non-zero code carries NotifText.
 */
public class SoapReply {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    public final int code;
    public final String notifText;
    /** Extra words for the log line, e.g. "register 36201234567"; may be null. */
    String detail;
    private final StringBuilder body = new StringBuilder();

    private SoapReply(int code, String notifText) {
        this.code = code;
        this.notifText = notifText;
    }

    public static SoapReply ok() {
        return new SoapReply(StandInServer.RESULT_OK, null);
    }

    public static SoapReply refuse(int code, String notifText) {
        return new SoapReply(code, notifText);
    }

    /** Appends XML built with {@link #el} / {@link #wrap}. */
    public SoapReply add(String xml) {
        body.append(xml);
        return this;
    }

    public SoapReply detail(String detail) {
        this.detail = detail;
        return this;
    }

    /** {@code <name>value</name>} with the value escaped; "" for a null value (element left out). */
    public static String el(String name, Object value) {
        return value == null ? "" : "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
    }

    /** {@code <name>children</name>}; the children are XML already. */
    public static String wrap(String name, String... children) {
        return "<" + name + ">" + String.join("", children) + "</" + name + ">";
    }

    /** Current time as xsd:dateTime with offset, e.g. 2024-05-01T10:15:30.000+02:00. */
    public static String now() {
        return OffsetDateTime.now().format(DATE_TIME);
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    String toXml(String operation, String namespace) {
        String ns = namespace == null ? "" : " xmlns:ser=\"" + escape(namespace) + "\"";
        String prefix = namespace == null ? "" : "ser:";
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"" + ns + ">"
                + "<soapenv:Body><" + prefix + operation + "Response>"
                + wrap("Result", el("ResultCode", code))
                + el("NotifText", notifText)
                + el("Timestamp", now())
                + body
                + "</" + prefix + operation + "Response></soapenv:Body></soapenv:Envelope>";
    }

    /** Thrown by an operation to answer with a non-zero code and this NotifText. */
    public static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public Refusal(int code, String notifText) {
            super(notifText);
            this.code = code;
        }
    }
}
