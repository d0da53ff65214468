// Stand-in server (tests only): one SOAP operation.
package standin.server;

/**
 * Answers the request element {@code <ser:Op>}; the reply becomes {@code <ser:OpResponse>}.
 * Classes of each area put theirs into {@code StandInServer.operations} under the element name.
 * request.account() refuses with ResultCode -1 when the AccountId names no signed-in account.
 */
public interface Operation {
    SoapReply handle(SoapRequest request);
}
