/*
 * Shows a message-only alert with one positive button; passing null as its listener means the
 * button just dismisses the dialog.
 */
package com.albelia.mycheck_wallet_ui.util;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogHelper {

    public static void showErrorDialog(Context context, String errorMessage, String btnOkMessage) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(btnOkMessage, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
