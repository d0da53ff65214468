/*
 * Loads vignette history through a SOAP request and shows it in a ListView through a
 * HistoryAdapter. getVignetteHistoryData builds the request, with an optional "plate,country"
 * reference. It drops invalid vignettes when a plate is given, sorts the rest and hands a
 * VignetteHistoryResult to the caller's callback. onCreateView shows a result passed in at
 * construction or requests fresh data, in both cases only when the app holds a mobile request id.
 * updateVignetteHistoryList creates the adapter once and refreshes it afterwards, then passes the
 * global response's list to the optional listener.
 */
package com.ixvoza.easyrider.highway;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.adapter.HistoryAdapter;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.GetVignetteHistoryResponse;
import com.ixvoza.easyrider.service.HighwayVignetteTrxDetailsType;
import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.service.XMLRequestParser;
import com.ixvoza.easyrider.service.exceptions.ExceptionWithResponseBase;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EVignetteHistoryList extends BasicFragment {

    /**
     * On success the history and timestamp are filled in; on failure the error is. Both can stay
     * null when the response is missing.
     */
    public static class VignetteHistoryResult {
        private String error;
        private Calendar timestamp;
        private List<HighwayVignetteTrxDetailsType> vignetteHistory;

        public String getError() {
            return error;
        }

        public Calendar getTimestamp() {
            return timestamp;
        }

        public List<HighwayVignetteTrxDetailsType> getVignetteHistory() {
            return vignetteHistory;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setTimestamp(Calendar timestamp) {
            this.timestamp = timestamp;
        }

        public void setVignetteHistory(List<HighwayVignetteTrxDetailsType> vignetteHistory) {
            this.vignetteHistory = vignetteHistory;
        }
    }

    private HistoryAdapter historyAdapter;
    private HistoryAdapter.VignetteListLayoutType layoutType;
    private String licensePlateNumber;
    private String countryCode;
    /**
     * Called after every list update, with the transaction list from the global response.
     */
    private TypedCallBackListener<List<HighwayVignetteTrxDetailsType>> vignettesListener;
    private ListView expListView;
    private static final String TAG = "EVignetteHistoryList";
    /**
     * A result loaded earlier; when set, onCreateView displays it instead of sending a request.
     */
    private EVignetteHistoryList.VignetteHistoryResult historyResult;
    private VignetteHistoryResult result;

    public EVignetteHistoryList() {
    }

    /**
     * Checks run in this order, so a vignette that matches several tests gets the lowest rank: 0
     * active, 1 future, 2 invalid, 3 anything else.
     */
    private static int evaluateVignette(long currentTimeInMillis,
                                        HighwayVignetteTrxDetailsType v) {
        if (HistoryAdapter.isActiveVignette(currentTimeInMillis, v)) {
            return 0;
        } else if (HistoryAdapter.isFutureVignette(currentTimeInMillis, v)) {
            return 1;
        } else if (HistoryAdapter.isInvalidVignette(currentTimeInMillis, v)) {
            return 2;
        } else {
            return 3;
        }
    }

    // Orders by status (active, future, invalid, other), then by validity start
    private static Comparator<HighwayVignetteTrxDetailsType> getHistoryComparator(long currentTimestampInMillis) {
        // Ranks are 0 to 3, so subtracting them cannot overflow. For example, active minus future
        // gives 0 - 1 = -1, which sorts the active vignette first.
        return (v1, v2) -> {
            int priorityResult = evaluateVignette(currentTimestampInMillis, v1) -
                    evaluateVignette(currentTimestampInMillis, v2);
            if (priorityResult != 0) {
                return priorityResult;
            }
            // Every vignette must have details with a validity start. Ties in rank go by earliest
            // start; the longs are compared rather than subtracted, because their difference may
            // not fit in an int.
            long validityStartMillis1 = v1.getHighwayVignetteDetails().getValidityStart().getTimeInMillis();
            long validityStartMillis2 = v2.getHighwayVignetteDetails().getValidityStart().getTimeInMillis();
            if (validityStartMillis1 < validityStartMillis2) {
                return -1;
            } else if (validityStartMillis1 > validityStartMillis2) {
                return 1;
            } else {
                return 0;
            }
        };
    }

    public static void getVignetteHistoryData(String licensePlateNumber, String countryCode, TypedCallBackListener<VignetteHistoryResult> callback) {

        Context context = GlobalVariables.getAppContext();
        XMLRequestParser parser = new XMLRequestParser(context);
        // A plate "X1" with country "Y" gives "X1,Y". If either value is null or empty, the
        // reference is null and unfiltered history is requested.
        String refECFId =
                licensePlateNumber != null && !licensePlateNumber.isEmpty()
                        && countryCode != null && !countryCode.isEmpty()
                        ? licensePlateNumber + "," + countryCode : null;

        String soapMessage = parser.getGetVignetteHistory(refECFId);
        EVignetteHistoryList.VignetteHistoryResult vignettesResult = new EVignetteHistoryList.VignetteHistoryResult();

        // All handlers share vignettesResult: the OK handler fills in history and timestamp, the
        // null-keyed handler fills in the error, and the lambda passed second hands the object to
        // callback.
        Map<Integer, SoapService.ResultHandler> handlerMap =
                SoapService.ResultHandler.create(null,
                        ignore -> callback.callback(vignettesResult),
                        new SoapService.ResultHandler(SoapService.RESULT_OK, ignore -> {
                            // The parsed response is read from GlobalVariables, not from the
                            // handler argument.
                            GetVignetteHistoryResponse historyResponse = GlobalVariables.get().getGetVignetteHistoryResponse();
                            if (historyResponse != null) {
                                List<HighwayVignetteTrxDetailsType> history = historyResponse.getHighwayVignetteTrxList();
                                // When filtering by plate, drop vignettes that are no longer valid
                                if (licensePlateNumber != null && !licensePlateNumber.isEmpty()) {
                                    // Iterator.remove allows deletion during the loop; validity is
                                    // judged against the server timestamp, not the device clock.
                                    Iterator<HighwayVignetteTrxDetailsType> it = history.iterator();
                                    while (it.hasNext()) {
                                        HighwayVignetteTrxDetailsType vignette = it.next();
                                        if (HistoryAdapter.isInvalidVignette(
                                                historyResponse.getTimestamp().getTimeInMillis(), vignette)) {
                                            it.remove();
                                        }
                                    }
                                }
                                // The sort uses the same server timestamp, so ranks agree with the
                                // filter above.
                                Collections.sort(history, getHistoryComparator(historyResponse.getTimestamp().getTimeInMillis()));
                                vignettesResult.setVignetteHistory(history);
                                vignettesResult.setTimestamp(historyResponse.getTimestamp());
                            }
                        }),
                        new SoapService.ResultHandler(null, exception -> {
                            // Every exception reaching this handler must be an
                            // ExceptionWithResponseBase, or the cast throws.
                            ExceptionWithResponseBase error = (ExceptionWithResponseBase) exception;
                            vignettesResult.setError(error.getMessage());
                            ErrorScreen.createError(error.getMessage());
                        })
                );

        // Both flags are true only for an unfiltered request, that is, when there is no
        // plate-and-country reference.
        SoapService.executeSoapService(new SoapService(soapMessage, context, "GetVignetteHistory", handlerMap),
                refECFId == null, refECFId == null);
    }

    private void updateVignetteHistoryList(String licensePlateNumber, String countryCode) {
        getVignetteHistoryData(licensePlateNumber, countryCode, loadedResult -> {
            // A null history means the success path stored nothing, so the stored error text,
            // which may itself be null, is shown instead.
            if (loadedResult.getVignetteHistory() != null) {
                updateVignetteHistoryList(loadedResult);
            }else{
                ErrorScreen.createError(loadedResult.getError());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.vignette_history_list, container, false);
        expListView = view.findViewById(AppResources.id.lvExp);
        if (expListView != null) {
            expListView.setDivider(null);
            expListView.setDividerHeight(0);
        }
        // Without a mobile request id nothing is loaded, and the list stays without an adapter.
        if (GlobalVariables.get().getMobileAppReqId() != null) {
            if (historyResult != null) {
                this.updateVignetteHistoryList(historyResult);
            } else {
                this.updateVignetteHistoryList(licensePlateNumber, countryCode);
            }
        }
        return view;
    }

    public EVignetteHistoryList(HistoryAdapter.VignetteListLayoutType layoutType, EVignetteHistoryList.VignetteHistoryResult result) {
        // Delegates so that plate, country and listener are all null; only the layout type and the
        // preloaded result are kept.
        this(layoutType, null, null, null);
        historyResult = result;
    }

    public void updateVignetteHistoryList(VignetteHistoryResult result) {
       // The adapter is attached to the list only when it is first created, and only if
       // onCreateView has already found the ListView.
       if (historyAdapter != null) {
            historyAdapter.updateData(result);
        } else {
            historyAdapter = new HistoryAdapter(getContext(), result, layoutType);
            if (expListView != null) {
                expListView.setAdapter(historyAdapter);
            }
        }
        // The listener gets the list from the global response, not from the result, so that
        // response must be non-null here.
        if (vignettesListener != null) {
            vignettesListener.callback(
                    GlobalVariables.get().getGetVignetteHistoryResponse().getHighwayVignetteTrxList());
        }
    }


    /**
     * Stores the values that onCreateView and updateVignetteHistoryList use later; any of them may
     * be null.
     */
    public EVignetteHistoryList(HistoryAdapter.VignetteListLayoutType layoutType,
                                String licensePlateNumber,
                                String countryCode,
                                TypedCallBackListener<List<HighwayVignetteTrxDetailsType>> vignetteListener) {
        this.layoutType = layoutType;
        this.licensePlateNumber = licensePlateNumber;
        this.countryCode = countryCode;
        this.vignettesListener = vignetteListener;
    }
}
