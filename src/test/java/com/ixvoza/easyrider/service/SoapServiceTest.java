/*
 * Sends one registration request synchronously through SoapService with four result handlers and
 * records which one ran and with what code and text. The server's answerNext sets the code and
 * NotifText of its next reply, and forgetTokens makes the next call unauthorized, so each outcome
 * can be forced. After each test dropStaticState clears the static state StateHandler keeps.
 */
package com.ixvoza.easyrider.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.SoapService.ResultHandler;
import com.ixvoza.easyrider.service.exceptions.ExceptionWithResponseBase;
import com.ixvoza.easyrider.type.ResponseWrapperType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandInServer;

/**
 * SoapService against the stand-in server: which result handler gets each outcome. The request is
 * a registration (UserAction), which the server answers with 0 unless told otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class SoapServiceTest {

    /**
     * startOnce gives every test the same running server.
     */
    private final StandInServer server = StandInServer.startOnce();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropStaticState() {
        StateHandler.get().destroy();
    }

    /** Sends the registration (synchronously) and returns what the handlers saw: "handler code message". */
    private String send() {
        // Stores the number the registration is sent for before building the request.
        StateHandler.get().store("MSISDN", "204000020", false);
        GlobalVariables.get().setUserActionResponse(null); // as Login does before registering
        // A one-element array so the handler lambdas can assign to it; it stays null when no
        // handler runs.
        String[] seen = {null};
        // The handlers are for code 0, code 3, RESULT_UNKNOWN with its own text, and a null code
        // that catches the rest; each writes its label, the result code and the message.
        new SoapService(new XMLRequestParser(app).getUserActionXml("204000020", ""), app, SoapService.USER_ACTION,
                ResultHandler.create(
                        new ResultHandler<ResponseWrapperType>(SoapService.RESULT_OK, r -> seen[0] = "ok " + r.getResultCode()),
                        new ResultHandler<ExceptionWithResponseBase>(3, e -> seen[0] = "3 " + e.getResult().getResultCode() + " " + e.getMessage()),
                        new ResultHandler<ExceptionWithResponseBase>(SoapService.RESULT_UNKNOWN, "Own text",
                                e -> seen[0] = "unknown " + e.getResult().getResultCode() + " " + e.getMessage()),
                        new ResultHandler<ExceptionWithResponseBase>(null, e -> seen[0] = "other " + e.getResult().getResultCode() + " " + e.getMessage())),
                true);
        return seen[0];
    }

    @Test
    public void okAndServerCodesReachTheirHandlersOrTheCatchAll() {
        assertEquals("ok 0", send());
        server.answerNext(3, "Wrong code.");
        // The label 3 comes from the handler, the second 3 is the result code, and the text is the
        // server's NotifText.
        assertEquals("3 3 Wrong code.", send());
        server.answerNext(7, "Closed.");
        // Code 7 has no handler of its own, so the catch-all gets it with the server's text.
        assertEquals("other 7 Closed.", send());
        // a code without NotifText is unknown: its handler's own text replaces the generic one
        server.answerNext(7, null);
        assertEquals("unknown " + SoapService.RESULT_UNKNOWN + " Own text", send());
        server.answerNext(null, null);
        // With no reply at all the catch-all gets RESULT_NO_RESPONSE and the app's string
        // resource.
        assertEquals("other " + SoapService.RESULT_NO_RESPONSE + " " + app.getString(R.string.noServerResponse), send());
    }

    @Test
    public void accountCodesForceANewLoginInsteadOfAHandler() {
        for (int code : new int[]{-1, -2}) {
            // The flag is reset before each code so that each iteration's check depends only on
            // its own call.
            StateHandler.get().store("FORCE_LOGIN", null, false);
            server.answerNext(code, "Session ended.");
            // No handler runs for -1 or -2; FORCE_LOGIN is set to TRUE instead.
            assertNull(send());
            assertEquals(Boolean.TRUE, StateHandler.get().read("FORCE_LOGIN", null));
        }
    }

    @Test
    public void anUnauthorizedCallGetsANewTokenAndIsSentAgain() {
        // The first call makes sure a token exists; logStart marks where this test's log lines
        // begin.
        send();
        int logStart = server.log().size();
        server.forgetTokens();
        assertEquals("ok 0", send());
        List<String> log = server.log().subList(logStart, server.log().size());
        // The expected order: the call rejected with 401, a new token issued, and the call sent
        // again answering 0 as the last line.
        assertTrue(log.toString(), log.get(0).startsWith("SOAP 401 UserAction") && log.get(1).equals("TOKEN 200 issued")
                && log.get(log.size() - 1).endsWith("-> ResultCode 0"));
    }
}
