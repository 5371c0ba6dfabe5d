/*
 * Shows a single account-cancellation dialog and sends the cancellation request. The dialog is
 * built on the first call and kept in a static field; later calls show that same dialog again.
 * Confirming with a non-empty password calls cancellation. When the server accepts, cancellation
 * dismisses the dialog, resets the stored login data and restarts at the login screen in a fresh
 * task.
 */
package com.dortevio.upen.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.LoginActivity;
import com.dortevio.upen.R;
import com.dortevio.upen.model.CancellationModel;
import com.dortevio.upen.model.CancellationResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;

import okhttp3.Call;

/**
 * Shared dialogs: the account-cancellation dialog.
 */
public class CommonViewUtils {
    /**
     * Set on the first call and reused by every later call; this class never clears it.
     */
    public static Dialog cancelationDialog;

    /**
     * Asks for the login password and cancels the account; once the server confirms ("0"), the user
     * is signed out and taken to the login screen.
     */
    public static void showCancelDialog(final Activity activity) {
        if (cancelationDialog == null) {
            // The layout root is cast to EditText, so dialog_cancellation must have an EditText as
            // its root.
            final EditText passwordEdit = (EditText) LayoutInflater.from(activity).inflate(R.layout.dialog_cancellation, null);
            // The negative button keeps AlertDialog's default close behaviour. The positive button
            // gets its real listener only after show().
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.cancellation_title)
                    .setMessage(R.string.cancellation_content)
                    .setView(passwordEdit)
                    .setNegativeButton(R.string.cancellation_cancel, null)
                    .setPositiveButton(R.string.confirm, null)
                    .create();
            cancelationDialog = dialog;
            dialog.show();
            // Set after show(), so a refused request keeps the dialog open.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty password shows a toast, and the dialog stays open.
                    if (passwordEdit.getText().toString().isEmpty()) {
                        AppKit.ShowToast(activity, R.string.password_isempty);
                    } else {
                        cancellation(activity, dialog, passwordEdit.getText().toString());
                    }
                }
            });
            return;
        }
        cancelationDialog.show();
    }

    private static void cancellation(final Activity activity, final Dialog dialog, String password) {
        // userid and mobile come from SharedPref and are empty strings when nothing is stored.
        final SharedPref globalVariablesp = SharedPref.getInstance(activity);
        CancellationModel cancellationModel = new CancellationModel();
        cancellationModel.userid = globalVariablesp.getString("userid", "");
        cancellationModel.mobile = globalVariablesp.getString("mobile", "");
        cancellationModel.password = password;
        NetApi.cancellation(cancellationModel, new JsonCallback<CancellationResponseModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(activity, R.string.network_error);
            }

            @Override
            public void onResponse(CancellationResponseModel response, int id) {
                // The server message is shown for every reply, whether it succeeds or not.
                AppKit.ShowToast(activity, response.message);
                // Any code other than "0" leaves the dialog open, so the user can try again.
                if ("0".equals(response.code)) {
                    dialog.dismiss();
                    globalVariablesp.putBoolean("loginSuccess", false);
                    globalVariablesp.putString("password", "");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // Used together with NEW_TASK, CLEAR_TASK removes the activities already in
                    // the task, so Back cannot return to them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            }
        });
    }
}
