/*
 * Builds and shows a platform AlertDialog over the current activity from static calls. The three
 * shorter overloads pass null for the missing title, button titles or cancel callback and delegate
 * to the six-argument show. A button appears only when its callback is non-null. One shared click
 * listener routes each press to the OK or the cancel callback.
 */
package com.ixvoza.easyrider.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.TypedCallBackListener;

public class CustomizableAlertDialog {

    public static void show(String message, TypedCallBackListener<Void> okCallback){
        CustomizableAlertDialog.show(null, message, null, null, okCallback, null);
    }
    public static void show(String message, String okButtonTitle, TypedCallBackListener<Void> okCallback){
        CustomizableAlertDialog.show(null, message, okButtonTitle, null, okCallback, null);
    }

    public static void show(String message, String okButtonTitle, String cancelButtonTitle, TypedCallBackListener<Void> okCallback, TypedCallBackListener<Void> cancelCallback){
        show(null, message, okButtonTitle, cancelButtonTitle, okCallback, cancelCallback );
    }

    public static void show(String title, String message, String okButtonTitle, String cancelButtonTitle, TypedCallBackListener<Void> okCallback, TypedCallBackListener<Void> cancelCallback){
        // Any button other than positive goes to cancelCallback; only positive and negative
        // buttons are ever added, so in practice that is the negative one.
        final DialogInterface.OnClickListener onClickListener = ((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE){
                if (okCallback != null){
                    okCallback.callback(null);
                }
            } else {
                if (cancelCallback != null){
                    cancelCallback.callback(null);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(GlobalVariables.getCurrentActivity());
        if ((title!= null)&&(!title.isEmpty())){
            builder.setTitle(title);
        }
        if ((message != null)&&(!message.isEmpty())){
            builder.setMessage(message);
        }
        // A null okCallback means no OK button even if a title is given; a null or empty title
        // falls back to the platform's localized OK text.
        if (okCallback != null){
            String defaultOk = GlobalVariables.getAppContext().getResources().getString(android.R.string.ok);
            String okTitle = ((okButtonTitle == null) || (okButtonTitle.isEmpty())) ? defaultOk : okButtonTitle;
            builder.setPositiveButton(okTitle, onClickListener);
        }
        if (cancelCallback != null){
            String defaultCancel = GlobalVariables.getAppContext().getResources().getString(android.R.string.cancel);
            String cancelTitle = ((cancelButtonTitle == null) || (cancelButtonTitle.isEmpty())) ? defaultCancel : cancelButtonTitle;
            builder.setNegativeButton(cancelTitle, onClickListener);
        }

        // Dismissing by back press or by touching outside also reports to cancelCallback, so it
        // hears about a plain cancel as well as the cancel button.
        builder.setOnCancelListener((dialog)->{
            if (cancelCallback != null){
                cancelCallback.callback(null);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

}
