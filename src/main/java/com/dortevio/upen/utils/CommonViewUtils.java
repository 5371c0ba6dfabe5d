package com.dortevio.upen.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shared dialogs: the account-cancellation dialog.
 */
public class CommonViewUtils {
    public static Dialog cancelationDialog;

    public static void showCancelDialog(Activity activity) {
    }
}
