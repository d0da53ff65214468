/*
 * A platform ProgressDialog that carries an integer counter which callers raise and lower. Each
 * change returns the new value. The counter starts at 0 and has no bounds, and nothing here ties
 * it to showing or hiding the dialog.
 */
package com.ixvoza.easyrider.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class ProgressDialogWithCounter extends ProgressDialog {

    @SuppressWarnings("unused")
    private static final String TAG = "ProgressDialogWithCounter";

    public ProgressDialogWithCounter(Context context) {
        super(context);
    }

    public ProgressDialogWithCounter(Context context, int themeId) {
        super(context, themeId);
    }

    private AtomicInteger counter = new AtomicInteger(0);

    public synchronized int decrementCounter() {
        return counter.decrementAndGet();
    }

    public synchronized int getCounter() {
        return counter.get();
    }

    public synchronized int incrementCounter() {
        return counter.incrementAndGet();
    }
}
