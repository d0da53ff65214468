/*
 * Singleton that refreshes parking history while a parking runs past its expected end. Polling
 * starts one minute after that end and repeats every minute. start() stores the transaction id and
 * posts a delayed Handler callback, which creates a single-thread scheduled executor running
 * PollingTask. stop() cancels the task, shuts the executor down and clears the id. The id is
 * static and volatile and shared with PollingTask: each run checks it, so a task or pending
 * callback for an older transaction does nothing.
 */
package com.ixvoza.easyrider.parking.polling;

import android.os.Handler;
import android.os.Looper;

import com.ixvoza.easyrider.BasicFragment;
import com.ixvoza.easyrider.MainScreen;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.parking.ParkingHistory;
import com.ixvoza.easyrider.parking.ParkingHistoryUpdater;
import com.ixvoza.easyrider.service.StartParkingResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RunningParkingTimerManager {

    private static final String TAG = "RunningParkingTimerManager";

    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static RunningParkingTimerManager INSTANCE = null;

    /**
     * Static so the static nested PollingTask can read it, and volatile so the executor thread
     * sees changes made by start and stop.
     */
    private static volatile String runningParkingTrxId;

    private static ScheduledFuture future;

    private ScheduledExecutorService executor;

    private static class PollingTask implements Runnable {
        private final static String TAG = "PollingTask";

        private final String parkingTrxId;

        public PollingTask(String parkingTrxId) {
            this.parkingTrxId = parkingTrxId;
        }

        /**
         * Matches only while this task's transaction is still the watched one; after stop clears
         * the id or start replaces it, runs are skipped.
         */
        private boolean checkParkingHistoryQueryIsNeeded() {
            return parkingTrxId.equals(runningParkingTrxId);
        }

        private void queryParkingHistory() {
            try {

                // The refresh goes only to the fragment recorded under LATEST_FRAGMENT; with no
                // tag or no such fragment, the run ends quietly.
                final String fragmentTagToSend = (String) StateHandler.get().read("LATEST_FRAGMENT", null);
                if (fragmentTagToSend == null) {
                    return;
                }

                final BasicFragment fragment = BasicFragment.getFragment(fragmentTagToSend);
                if (fragment == null) {
                    return;
                }

                // Only MainScreen and ParkingHistory are asked, through the cast to
                // ParkingHistoryUpdater, and the result callback is empty.
                if (fragment instanceof MainScreen || fragment instanceof ParkingHistory) {
                    ((ParkingHistoryUpdater) fragment).requestParkingHistory(result -> {
                    });
                }
            } catch (Exception e) {
                // Catching here keeps the task from throwing, since a scheduled task that throws
                // gets no further runs.
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            if (checkParkingHistoryQueryIsNeeded()) {
                queryParkingHistory();
            }
        }
    }

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized RunningParkingTimerManager get() {
        if (INSTANCE == null) {
            INSTANCE = new RunningParkingTimerManager();
        }
        return INSTANCE;
    }

    private void startPolling(String parkingTrxId, long delay, long interval) {
        executor = Executors.newSingleThreadScheduledExecutor();
        // With fixed delay, each interval counts from the end of one run, in minutes. start passes
        // 0 and 1, so the first run is immediate and then one follows each minute after the
        // previous finishes.
        future = executor.scheduleWithFixedDelay(
                new PollingTask(parkingTrxId),
                delay,
                interval,
                TimeUnit.MINUTES
        );
    }

    private void stopPolling() {
        try {
            // cancel(true) interrupts a run in progress, and shutdownNow below stops the executor
            // thread.
            future.cancel(true);
            future = null;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (!executor.isShutdown()) {
                    executor.shutdownNow();
                    executor = null;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    public synchronized boolean isRunning() {
        return runningParkingTrxId != null;
    }

    public void start(StartParkingResponse startParkingResponse) {
        if (startParkingResponse == null) {
            return;
        }

        // A different transaction replaces the current one, so its polling and id are cleared
        // first.
        if (isRunning()) {
            // Same transaction already being watched: nothing to restart.
            if (startParkingResponse.getParkingTrxDetails().getNMFRId().equals(runningParkingTrxId)) {
                return;
            }

            stop();
        }

        // Set before the end time is read, so isRunning is true even when no expected end time
        // exists and no polling is ever scheduled.
        runningParkingTrxId = startParkingResponse.getParkingTrxDetails().getNMFRId();
        try {
            Calendar expectedEndTime = startParkingResponse.getParkingTrxDetails().getParkingDetails().getExpectedEndTime();

            if (expectedEndTime != null) {
                // A copy, so the response's expected end is not moved.
                Calendar startTime = (Calendar) expectedEndTime.clone();
                // Expected end 10:30 and now 10:00 give a start of 10:31 and a delay of 31
                // minutes, or 1,860,000 ms. An end already past clamps the delay to 0.
                startTime.add(Calendar.MINUTE, 1);
                // Falls back to the main looper when the calling thread has none, so the Handler
                // can also be built off background threads.
                Looper myLooper = Looper.myLooper();
                if (myLooper == null) {
                    myLooper = Looper.getMainLooper();
                }

                final long delay = Math.max(0, startTime.getTimeInMillis() - System.currentTimeMillis());
                final String trxId = runningParkingTrxId;
                new Handler(myLooper).postDelayed(() -> {
                    // Polls only if the parking it was posted for is still the watched one, so a
                    // stop or a new start before then leaves no executor behind.
                    if (trxId.equals(runningParkingTrxId)) {
                        startPolling(
                                runningParkingTrxId,
                                0,
                                1
                        );
                    }
                }, delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (!isRunning()) {
            return;
        }
        // Whatever stopPolling does, the finally block clears the id. That ends isRunning, and a
        // still-pending delayed start then sees a mismatch and does not poll.
        try {
            stopPolling();
        } catch (Exception e) {
        } finally {
            if (runningParkingTrxId != null) {
                runningParkingTrxId = null;
            }
        }
    }
}
