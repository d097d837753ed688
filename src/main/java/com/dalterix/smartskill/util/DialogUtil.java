/*
 * Builds and shows the SDK's standard dialogs: a blocking spinner and a one-button alert, plus a
 * guarded dismiss.
 */
package com.dalterix.smartskill.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dalterix.smartskill.R;

@SuppressWarnings("deprecation")
public class DialogUtil {

    /**
     * Dismisses only when the dialog exists, is still showing and its activity is not finishing;
     * the activity itself must not be null.
     */
    public static void closeDialogSafely(Activity activity, Dialog dialog) {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Same as the WithText variant; both names produce the same dialog.
     */
    public static ProgressDialog showGenricIntermediateProgressDialog(Activity activity, String message) {
        return showGenricIntermediateProgressDialogWithText(activity, message);
    }

    /**
     * The dialog is indeterminate and not cancelable, so the user cannot close it. The caller
     * keeps the returned dialog and must dismiss it, for example with closeDialogSafely.
     */
    public static ProgressDialog showGenricIntermediateProgressDialogWithText(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shows at once and returns the dialog. A null button text falls back to the sk_ok string, and
     * a null listener just closes the dialog on tap.
     */
    public static AlertDialog showGenricAlerDialog(Activity activity, String title, String message, String button,
                                                   boolean cancelable, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button == null ? activity.getString(R.string.sk_ok) : button, listener)
                .show();
    }

    /**
     * A cancelable location notice whose only button is the default OK.
     */
    public static AlertDialog showLocationDialog(Activity activity) {
        return showGenricAlerDialog(activity, activity.getString(R.string.sk_location_title),
                activity.getString(R.string.sk_location_message), null, true, null);
    }
}
