/*
 * Sends one XML request at a time to the configured SOAP endpoint over Retrofit with a bearer
 * token, and routes the outcome to caller-supplied handlers keyed by result code.
 * executeSoapService puts requests on a static queue, and the running flag lets only one queued
 * task execute at a time; each task's onPostExecute starts the next one, or clears the queue after
 * an account-invalid result. onPreExecute and closeDialog share one counted progress dialog across
 * requests. doInBackground calls newHTTP, which turns every non-OK response into an exception, and
 * maps those exceptions to alerts, the error handlers or a forced login, retrying once after
 * reissuing the token on a 401.
 */
package com.ixvoza.easyrider.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Supplier;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.OutageHandler;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.dialog.ProgressDialogWithCounter;
import com.ixvoza.easyrider.oauth.TokenHandler;
import com.ixvoza.easyrider.service.exceptions.ErrorResponseException;
import com.ixvoza.easyrider.service.exceptions.ExceptionWithResponseBase;
import com.ixvoza.easyrider.service.exceptions.InvalidAccountException;
import com.ixvoza.easyrider.service.exceptions.UnknownResponseException;
import com.ixvoza.easyrider.service.rest.RestServiceCreator;
import com.ixvoza.easyrider.service.rest.SoapRestInterface;
import com.ixvoza.easyrider.service.rest.oauth2.ServerAuthenticationException;
import com.ixvoza.easyrider.type.ResponseWrapperType;
import com.ixvoza.easyrider.util.Util;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;

public class SoapService extends AsyncTask<Void, Void, ResponseWrapperType> {

    /**
     * Sentinel keys in resultHandlers: the PRE listener runs before, and the POST listener after,
     * the handler chosen for a result.
     */
    public static final int PRE_LISTENER = Integer.MIN_VALUE;
    public static final int POST_LISTENER = -2147483647;
    /**
     * Server result codes -1 and -2 make newHTTP throw InvalidAccountException, which sets
     * FORCE_LOGIN, and the returned result makes onPostExecute clear the whole queue.
     */
    public static final int RESULT_MSISDNACCOUNT = -2;
    public static final int RESULT_ACCOUNTID_INVALID = -1;
    public static final int RESULT_TIMEOUT = -5;
    public static final int RESULT_OK = 0;
    /**
     * Codes set by newHTTP itself rather than read from the server: RESULT_FAULT when the body
     * contains a fault code, RESULT_NO_RESPONSE for an empty body, and RESULT_UNKNOWN when parsing
     * fails or an error carries no text.
     */
    public static final int RESULT_FAULT = -2147483645;
    public static final int RESULT_UNKNOWN = -2147483646;
    public static final int RESULT_NO_RESPONSE = -2147483644;

    private static final String TAG = "SoapService";

    /**
     * Reassigned from BuildConfig by every init; newHTTP appends a slash to form the Retrofit base
     * URL.
     */
    private static String URL = "";
    public static final String SMS_NUM = "+15550100100";
    public static final String SMS_NUM_PARKING = "+1555010";
    public static final int SMS_AUTH_LENGTH = 40;
    public static final int PARKING_STOP_CANCEL_SUCCESS = 5035;

    /**
     * Action names; a request's action is handed to the parser together with the response text,
     * and equals compares only the action.
     */
    public static final String NOTIFICATION_REQUEST = "NotificationRequest";

    public static final String GET_PARKING_ZONES_DETAILS = "GetParkingZonesDetails";

    public static final String START_PARKING = "StartParking";

    public static final String STOP_PARKING = "StopParking";

    public static final String VIGNETTE_PURCHASE = "VignettePurchase";

    public static final String GET_VIGNETTE_HISTORY = "GetVignetteHistory";

    public static final String GET_PARKING_HISTORY = "GetParkingHistory";

    public static final String GET_VEHICLE = "GetVehicle";
    public static final String SET_VEHICLE = "SetVehicle";

    public static final String USER_ACTION = "UserAction";


    /**
     * Runs requests started with addToQueue false, in parallel with the queue and outside the
     * running flag.
     */
    private static final ExecutorService threadPoolExecutor = Executors.newCachedThreadPool();
    /**
     * Requests waiting to run; entries are unique by action because executeSoapService checks
     * contains, which relies on equals.
     */
    private static final ConcurrentLinkedQueue<SoapService> SOAP_QUEUE = new ConcurrentLinkedQueue<>();
    /**
     * The one progress dialog shared by all requests; every read and change of it synchronizes on
     * this reference.
     */
    private static final AtomicReference<ProgressDialogWithCounter> DIALOG = new AtomicReference<>(null);
    /**
     * True while a queued request is executing; it is set when a request is polled and cleared
     * only once the queue is found empty.
     */
    private static final AtomicBoolean running = new AtomicBoolean(false);

    private String requestXml;
    private Context mContext;
    private String action;
    /**
     * Maps result codes to handlers; PRE_LISTENER, POST_LISTENER and the null key (the fallback)
     * have special roles in handleOkResult and handleErrorResult. When the map is null, errors go
     * straight to createAlert.
     */
    private Map<Integer, ResultHandler> resultHandlers;
    private StateHandler stateHandler;
    private XLMResponseParserNew parser;
    /**
     * True when the constructor ran the request on the caller's thread; createAlert then posts the
     * error screen to the UI thread.
     */
    private boolean fromThread;

    Long tsLong = System.currentTimeMillis() / 1000;
    private String timeStamp = tsLong.toString();
    public int timeOut = 60000;
    /**
     * Shared by all instances and built with the first context that reaches init.
     */
    private static TokenHandler tokenHandler;
    private Long ts = 0L;

    /**
     * Set only by executeSoapService; it decides both whether this request raises the dialog and
     * whether createAlert shows anything.
     */
    private boolean showDialog;
    // Set when this request raised the dialog counter, so only such a request lowers it.
    private boolean dialogCounted;


    public SoapService(String request, Context context, String action, Map<Integer, ResultHandler> resultHandlers) {
        init(request, context, action, resultHandlers, false);
    }

    /**
     * With fromThread true the request runs at once on the calling thread through doInBackground,
     * bypassing the queue, onPreExecute and onPostExecute, so no dialog is counted and the running
     * flag is untouched. An account-invalid result still clears the queue, and any exception
     * thrown here is only printed.
     */
    public SoapService(String request, Context context, String action, Map<Integer, ResultHandler> resultHandlers, Boolean fromThread) {
        try {
            init(request, context, action, resultHandlers, fromThread != null ? fromThread : false);
            if (fromThread != null && fromThread) {
                ResponseWrapperType result = doInBackground();
                if (result != null && (result.getResultCode().intValue() == RESULT_ACCOUNTID_INVALID || result.getResultCode() == RESULT_MSISDNACCOUNT)) {
                    runNextSoapQuery(false);
                } else {
                    if (result != null) {
                        handleOkResult(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(String request, Context context, String action, Map<Integer, ResultHandler> resultHandlers, boolean fromThread) {
        this.requestXml = request;
        this.mContext = context;
        this.action = action;
        this.resultHandlers = resultHandlers;
        this.fromThread = fromThread;
        stateHandler = StateHandler.get();
        parser = new XLMResponseParserNew(context);

        URL = com.ixvoza.easyrider.BuildConfig.SOAP_SERVICE_URL;


        if (tokenHandler == null) {
            tokenHandler = new TokenHandler(context);
        }
    }

    /**
     * Drops every pending request; handleEmptyQueue then resets running and dismisses the dialog
     * if its counter is 0. A request that is already executing keeps running.
     */
    public static void clearQueue() {
        SOAP_QUEUE.clear();
        handleEmptyQueue();
    }

    /**
     * Equality by action only: two requests with the same action but different XML count as equal,
     * so the second is not queued while the first is still waiting.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            SoapService other = (SoapService) o;
            return Objects.equals(action, other.action);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(action);
    }

    @Override
    protected void onPreExecute() {
        // During an outage or after a certificate failure, the pending queue is dropped and no
        // dialog is raised.
        if (OutageHandler.examineOutage() || stateHandler.read("CERT_INVALID", false)) {
            clearQueue();
            return;
        }

        // No dialog while the app is in the background.
        if (GlobalVariables.get().isInBackground()) {
            return;
        }

        // DIALOG_CAN_SHOW reads as true when it was never stored; showDialog additionally requires
        // this request's own showDialog flag.
        if (stateHandler.read("DIALOG_CAN_SHOW", true)) {
            showDialog(mContext.getResources().getString(AppResources.string.PleaseWait));
        }
    }

    /**
     * Retries once after an authentication failure by reissuing the access token and resending.
     * Every failure path ends in an alert or the error handlers and returns null, except codes -1
     * and -2, whose result is returned so that onPostExecute discards the queue.
     */
    @Override
    protected ResponseWrapperType doInBackground(Void... dontCare) {
        // Stays null on every failure except InvalidAccountException, so onPostExecute receives an
        // OK result, an account-invalid result, or null.
        ResponseWrapperType errorResult = null;

        try {
            errorResult = newHTTP();
        } catch(ServerAuthenticationException e) {
            e.printStackTrace();

            // oauth token invalid, reissue tokens and repeat request
            tokenHandler.queryAccessToken();

            // In the retry, an IOException falls to the generic catch, so a timeout on the second
            // attempt shows the unknown-error alert rather than the timeout alert, and a second
            // 401 shows the server-authentication alert with no further retry.
            try {
                errorResult = newHTTP();
            } catch (InvalidAccountException e1) {
                e1.printStackTrace();
                errorResult = e1.getResult();

                // Stored before the alert, so the flag is set even when createAlert suppresses the
                // message.
                stateHandler.store("FORCE_LOGIN", Boolean.TRUE, false);

                createAlert(mContext.getResources().getString(AppResources.string.text_force_logout));
            } catch (ErrorResponseException | UnknownResponseException e1) {
                e1.printStackTrace();
                handleErrorResult(e1);
            } catch (ServerAuthenticationException e1) {
                e1.printStackTrace();
                createAlert(mContext.getResources().getString(AppResources.string.ServerAuthErrorAlert));
            } catch (Exception e1) {
                e1.printStackTrace();
                createAlert(mContext.getResources().getString(AppResources.string.UnknownErrorAlert));
            }
        } catch (InvalidAccountException e) {
            e.printStackTrace();
            errorResult = e.getResult();

            stateHandler.store("FORCE_LOGIN", Boolean.TRUE, false);

            createAlert(mContext.getResources().getString(AppResources.string.text_force_logout));
        } catch (ErrorResponseException | UnknownResponseException e) {
            e.printStackTrace();
            handleErrorResult(e);
        } catch (IOException e) {
            e.printStackTrace();
            createAlert(mContext.getResources().getString(AppResources.string.TimeoutAlert));
        } catch (Exception e) {
            e.printStackTrace();
            createAlert(mContext.getResources().getString(AppResources.string.UnknownErrorAlert));
        }



        return errorResult;
    }

    @Override
    protected void onPostExecute(ResponseWrapperType result) {
        // The dialog counter is lowered before any handler runs, including when result is null.
        closeDialog(this);
        // Codes -1 and -2 pass false, which empties the queue so no later request runs under the
        // invalid account; no handlers are called for them here.
        if (result != null && (result.getResultCode().intValue() == RESULT_ACCOUNTID_INVALID || result.getResultCode() == RESULT_MSISDNACCOUNT)) {
            runNextSoapQuery(false);
        } else {
            if (result != null) {
                handleOkResult(result);
            }
            // A null result, whose error was already handled in doInBackground, still advances the
            // queue.
            runNextSoapQuery(true);
        }
    }

    public static SoapService executeSoapService(SoapService soapService) {
        return executeSoapService(soapService, true, true);
    }

    /**
     * With addToQueue, an equal request that is already waiting turns this call into a no-op apart
     * from setting showDialog; otherwise the request starts at once only if none is running.
     * Without addToQueue, the request runs on the thread pool immediately. The same instance is
     * returned in every case.
     */
    public static SoapService executeSoapService(SoapService soapService, boolean showDialog, boolean addToQueue) {
        soapService.showDialog = showDialog;
        if (addToQueue) {
            if (!SOAP_QUEUE.contains(soapService)) {
                SOAP_QUEUE.add(soapService);
                executeNextSoapService(false);
            }
        } else {
            soapService.executeOnExecutor(threadPoolExecutor);
        }

        return soapService;
    }

    /**
     * ignoreIsRunning is true when a finishing request calls this; running is still true then and
     * passes straight to the next request. When the queue is empty nothing starts and running
     * keeps its value. poll().execute() uses AsyncTask's default serial executor.
     */
    private static void executeNextSoapService(boolean ignoreIsRunning) {
        synchronized (running) {
            if (!running.get() || ignoreIsRunning) {
                SoapService poll = SOAP_QUEUE.poll();
                if (poll != null) {
                    running.set(true);
                    poll.execute();
                }
            }
        }
    }

    /**
     * Re-checks emptiness because another thread may have queued a request; closeDialog(null) can
     * only dismiss a dialog whose counter already reads 0.
     */
    private static void handleEmptyQueue() {
        if (SOAP_QUEUE.isEmpty()) {
            running.set(false);
            closeDialog(null);
        }
    }

    /**
     * false empties the queue first; it is used after account-invalid results. Both branches hold
     * the running lock, so executeNextSoapService from a new caller cannot start a request between
     * the emptiness check and the hand-over.
     */
    private void runNextSoapQuery(boolean checkNextQuery) {
        try {
            synchronized (running) {
                if (!checkNextQuery) {
                    SOAP_QUEUE.clear();
                }

                if (SOAP_QUEUE.isEmpty()) {
                    handleEmptyQueue();
                } else {
                    executeNextSoapService(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null soapService, or one that did not raise the counter, does not decrement it. The
     * dialog is dismissed only when the counter reads 0. For example, two overlapping requests
     * raise it to 2; the first to finish leaves 1 and the second dismisses it. DIALOG is reset in
     * finally even if dismiss throws, so the next request builds a fresh dialog.
     */
    private static void closeDialog(SoapService soapService) {
        synchronized (DIALOG) {
            ProgressDialogWithCounter progressDialog = DIALOG.get();
            if (progressDialog != null) {
                int dialogCounter = progressDialog.getCounter();

                if (soapService != null && soapService.dialogCounted) {
                    dialogCounter = progressDialog.decrementCounter();
                }

                if (dialogCounter == 0) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DIALOG.set(null);
                    }
                }
            }
        }
    }

    /**
     * The first request after a dismissal creates a new dialog on the current activity, and later
     * ones only raise its counter. show() is posted to the main looper, so the dialog is stored
     * and counted before it appears.
     */
    private void showDialog(String text) {
        try {
            synchronized (DIALOG) {
                if (showDialog) {
                    if (DIALOG.get() == null) {
                        ProgressDialogWithCounter pd = new ProgressDialogWithCounter(GlobalVariables.getCurrentActivity());
                        pd.setMessage(text);
                        pd.setCancelable(false);
                        new Handler(Looper.getMainLooper()).post(() -> pd.show());
                        DIALOG.set(pd);
                    }
                    // Counts every request that asked for the dialog, including the one that
                    // created it, so closeDialog decrements once per request.
                    DIALOG.get().incrementCounter();
                    dialogCounted = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order: the PRE listener, then the handler for the error's result code, else the null-key
     * fallback, else an alert; POST runs after either. The lookup uses the code inside the
     * exception's result, so ErrorResponseException is matched by the server code, while unknown
     * errors use RESULT_UNKNOWN, RESULT_FAULT or RESULT_NO_RESPONSE. For example, server code 17
     * with text reaches a handler created for 17, or otherwise the fallback.
     */
    private void handleErrorResult(ExceptionWithResponseBase e) {
        try {
            if (resultHandlers != null) {
                if (resultHandlers.get(PRE_LISTENER) != null) {
                    resultHandlers.get(PRE_LISTENER).listener.callback(e);
                }
                ResultHandler handler = resultHandlers.get(e.getResult().getResultCode());
                if (handler != null) {
                    // Only a RESULT_UNKNOWN handler with override text swaps the message; the new
                    // exception keeps the original result, and POST receives the swapped exception
                    // too.
                    if (handler.resultCode == RESULT_UNKNOWN) {
                        if (handler.defaultErrorNotifText != null && !handler.defaultErrorNotifText.isEmpty()) {
                            e = new UnknownResponseException(handler.defaultErrorNotifText, e.getResult());
                        }
                    }
                    handler.listener.callback(e);
                } else if (resultHandlers.get(null) != null) {
                    resultHandlers.get(null).listener.callback(e);
                } else {
                    createAlert(e.getMessage());
                }

                if (resultHandlers.get(POST_LISTENER) != null) {
                    resultHandlers.get(POST_LISTENER).listener.callback(e);
                }
            } else {
                createAlert(e.getMessage());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            createAlert(e.getMessage());
        }
    }

    /**
     * PRE, then the RESULT_OK handler or else the null-key fallback, then POST. With a null map an
     * OK result is dropped without notice; an exception from a listener is only printed and skips
     * the listeners after it.
     */
    private void handleOkResult(ResponseWrapperType result) {
        try {
            if (resultHandlers != null) {
                if (resultHandlers.get(PRE_LISTENER) != null) {
                    resultHandlers.get(PRE_LISTENER).listener.callback(result);
                }

                if (resultHandlers.get(RESULT_OK) != null) {
                    resultHandlers.get(RESULT_OK).listener.callback(result);
                } else if (resultHandlers.get(null) != null) {
                    resultHandlers.get(null).listener.callback(result);
                }

                if (resultHandlers.get(POST_LISTENER) != null) {
                    resultHandlers.get(POST_LISTENER).listener.callback(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any one of these conditions suppresses the alert, so a request queued with showDialog false
     * never shows error screens.
     */
    private void createAlert(String errorMessage) {
        if (GlobalVariables.get().isInBackground()
                || errorMessage == null
                || errorMessage.isEmpty()
                || GlobalVariables.get().exceptionOn
                || !showDialog) {
            return;
        }

        if (fromThread) {
            Activity activity = GlobalVariables.getCurrentActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> ErrorScreen.createError(errorMessage));
            }
        } else {
            ErrorScreen.createError(errorMessage);
        }
    }


    /**
     * Sends requestXml as application/xml with the current access token and reads the whole body
     * as a string. Returns a RESULT_OK wrapper carrying the raw response only when the parsed
     * result code is 0; every other outcome is thrown. The 401 check comes before any parsing, so
     * doInBackground can retry after reissuing the token.
     */
    private ResponseWrapperType newHTTP() throws ErrorResponseException, InvalidAccountException, UnknownResponseException, ServerAuthenticationException, IOException {
        SoapRestInterface serv = RestServiceCreator.createService(mContext, SoapRestInterface.class, URL + "/");

        RequestBody body = RequestBody.create(MediaType.get("application/xml"), requestXml);

        String response = null;
        Response httpResponse = serv.sendRequest("Bearer " + tokenHandler.getAccessToken(), body).execute();

        // Retrofit returns a null body for unsuccessful statuses, which leaves response null and
        // leads to RESULT_NO_RESPONSE below.
        if (httpResponse.body() != null) {
            response = ((ResponseBody)httpResponse.body()).string();
        }

        ts = System.currentTimeMillis();

        if (isUnauthorizedHttpResponse(httpResponse)) {
            Util.largeLog(TAG, " \nSOAP SERVICE request:\n" + requestXml + "\n" + "\nSOAP SERVICE response:" + response + "\n ");

            throw new ServerAuthenticationException("OAuth2 authentication to example server failed");
        } else {
            Util.largeLog(TAG, " \nSOAP SERVICE request:\n" + requestXml + "\n" + "\nSOAP SERVICE response:\n" + response + "\n ");
        }

        try {
            if (parser == null || response == null || response.isEmpty()) {
                throw new UnknownResponseException(mContext.getResources().getString(AppResources.string.noServerResponse), new ResponseWrapperType(RESULT_NO_RESPONSE, response));
            }

            // Checked before parsing: any body containing "faultcode", wherever it appears, is
            // reported as RESULT_FAULT.
            if (isFaultResponse(response)) {
                throw new UnknownResponseException(mContext.getResources().getString(AppResources.string.UnknownErrorAlert), new ResponseWrapperType(RESULT_FAULT, response));
            }

            String unknownErrorText = mContext.getResources().getString(AppResources.string.UnknownErrorAlert);

            BasicResponse basicResponse = parser.processREsponse(action, response);

            if (basicResponse == null || basicResponse.getResult() == null) {
                // a 5xx HTTP status is treated as a network error
                if (String.valueOf(httpResponse.code()).startsWith("5")) {
                    throw new IOException();
                } else {
                    throw new UnknownResponseException(unknownErrorText, new ResponseWrapperType(RESULT_UNKNOWN, response));
                }
            }

            int resultCode = basicResponse.getResult().getResultCode();
            switch (resultCode) {
                case RESULT_ACCOUNTID_INVALID:
                case RESULT_MSISDNACCOUNT:
                    // Keeps the server's own code, -1 or -2, so onPostExecute can recognise it.
                    throw new InvalidAccountException(basicResponse.getNotifText(), new ResponseWrapperType(basicResponse.getResult().getResultCode(), response));

                case RESULT_OK:
                    break;

                default:
                    // A non-zero code with notification text keeps the server's code and text;
                    // without text it becomes RESULT_UNKNOWN with the generic message. For
                    // example, code 17 with text gives an ErrorResponseException carrying 17.
                    if (basicResponse.getNotifText() != null && !basicResponse.getNotifText().isEmpty()) {
                        throw new ErrorResponseException(basicResponse.getNotifText(), new ResponseWrapperType(basicResponse.getResult().getResultCode(), response));
                    }

                    throw new UnknownResponseException(unknownErrorText, new ResponseWrapperType(RESULT_UNKNOWN, response));
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new UnknownResponseException(mContext.getResources().getString(AppResources.string.UnknownErrorAlert), new ResponseWrapperType(RESULT_UNKNOWN, response));
        }
        return new ResponseWrapperType(RESULT_OK, response);
    }

    private boolean isFaultResponse(String response) {
        if (response == null) {
            return false;
        } else {
            return response.contains("faultcode");
        }
    }

    /**
     * Only status 401 triggers the token reissue in doInBackground.
     */
    private boolean isUnauthorizedHttpResponse(Response httpResponse) {
        if (httpResponse == null) {
            return false;
        } else {
            return httpResponse.code() == 401;
        }
    }

    /**
     * Binds a listener to one result code, which is also its key in the map built by create; a
     * handler with a null code becomes the fallback.
     */
    public static class ResultHandler<T> {
        private final Integer resultCode;
        private final TypedCallBackListener<T> listener;
        /**
         * Used only by RESULT_UNKNOWN handlers, where handleErrorResult puts it in place of the
         * exception message.
         */
        private String defaultErrorNotifText;

        public ResultHandler(Integer resultCode, TypedCallBackListener<T> listener) {
            this.resultCode = resultCode;
            this.listener = listener;
        }

        public ResultHandler(Integer resultCode, String defaultErrorNotifText, TypedCallBackListener<T> listener) {
            this(resultCode, listener);
            this.defaultErrorNotifText = defaultErrorNotifText;
        }

        /**
         * Handlers are keyed by their resultCode, so a later handler with the same code replaces
         * an earlier one. Returns null only when all three arguments are null.
         */
        public static Map<Integer, ResultHandler> create(TypedCallBackListener<?> preCallBackListener, TypedCallBackListener<?> postCallBackListener, ResultHandler... handlers) {
            if (preCallBackListener == null && postCallBackListener == null && handlers == null) {
                return null;
            }

            Map<Integer, ResultHandler> result = new HashMap<>();
            if (preCallBackListener != null) {
                result.put(PRE_LISTENER, new ResultHandler(null, preCallBackListener));
            }
            if (postCallBackListener != null) {
                result.put(POST_LISTENER, new ResultHandler(null, postCallBackListener));
            }

            for (ResultHandler rh : handlers) {
                result.put(rh.resultCode, rh);
            }

            return result;
        }

        public static Map<Integer, ResultHandler> create(ResultHandler... handlers) {
            return create(null, null, handlers);
        }

        /**
         * A single listener handles RESULT_OK only.
         */
        public static Map<Integer, ResultHandler> create(TypedCallBackListener<Object> listener) {
            return create(new ResultHandler<>(RESULT_OK, listener));
        }

        /**
         * Handles RESULT_UNKNOWN, replacing the generic unknown-error text with the given one.
         * The service is asked for when the result arrives, so a caller can name the service it is
         * still building. Without a service, the error screen is shown directly, skipping the
         * checks in createAlert.
         */
        public static final ResultHandler createUnknownResultHandlerWithOverriddenNotifText(String defaultErrorNotifText, Supplier<SoapService> soapServiceSupplier) {
            return new ResultHandler(RESULT_UNKNOWN,
                    defaultErrorNotifText,
                    (o) -> {
                        // Receives the exception after any override, so the message shown is the
                        // override text when one was given.
                        if (o != null) {
                            UnknownResponseException e = (UnknownResponseException) o;
                            SoapService soapService = soapServiceSupplier.get();
                            if (soapService != null) {
                                soapService.createAlert(e.getMessage());
                            } else {
                                ErrorScreen.createError(e.getMessage());
                            }
                        }
                    });
        }
    }
}
