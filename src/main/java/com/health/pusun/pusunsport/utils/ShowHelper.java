/*
 * Shows toasts and AlertDialogs. The four confirm helpers differ only in title, button labels and
 * the listeners they pass to showConfirm. One static field holds the progress dialog now showing,
 * so each showProgressDialog has to be matched by dismissProgressDialog.
 */
package com.health.pusun.pusunsport.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts, confirm dialogs and the one progress dialog of the app.
 */
public class ShowHelper {

    /**
     * Holds only the dialog shown last; dismissProgressDialog acts on that one.
     */
    private static ProgressDialog progressDialog;

    public static void toastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks to confirm msg; 确定 runs ok, 取消 only closes.
     */
    public static void showAlertDialog(Context context, String msg, DialogInterface.OnClickListener ok) {
        // With a null listener the 取消 button only closes the dialog.
        showConfirm(context, "提示", msg, "确定", ok, "取消", null);
    }

    public static void showAlertResDialog(Context context, int msgRes, DialogInterface.OnClickListener ok,
                                          DialogInterface.OnClickListener cancel) {
        // msgRes must name a string resource, since getString is called on it.
        showConfirm(context, "提示", context.getString(msgRes), "确定", ok, "取消", cancel);
    }

    public static void showAlertServiceDialog(Context context, String msg, DialogInterface.OnClickListener call,
                                              DialogInterface.OnClickListener cancel) {
        showConfirm(context, "联系客服", msg, "拨打", call, "取消", cancel);
    }

    /**
     * Shows the new version's remarks; 更新 runs update, 以后再说 runs later.
     */
    public static void showUpdateApkAlertDialog(Context context, String remark, DialogInterface.OnClickListener update,
                                                DialogInterface.OnClickListener later) {
        showConfirm(context, "发现新版本", remark, "更新", update, "以后再说", later);
    }

    private static void showConfirm(Context context, String title, String msg, String yes,
                                    DialogInterface.OnClickListener ok, String no,
                                    DialogInterface.OnClickListener cancel) {
        // Not cancelable, so back presses and outside taps leave it open; only a button closes it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(yes, ok)
                .setNegativeButton(no, cancel)
                .setCancelable(false)
                .show();
    }

    public static void showProgressDialog(Context context, String msg) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so a second dismiss call does nothing.
            progressDialog = null;
        }
    }
}
