// Stands in for promptlibrary's PromptDialog: an action sheet built on the framework's AlertDialog.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PromptDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    /** buttons[0] is the cancel button; the others are listed under the title. */
    public void showAlertSheet(String title, boolean cancelable, PromptButton... buttons) {
        String[] items = new String[buttons.length - 1];
        for (int i = 1; i < buttons.length; i++) {
            items[i - 1] = buttons[i].text;
        }
        PromptButton cancel = buttons[0];
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(cancelable)
                .setItems(items, (d, which) -> click(buttons[which + 1]))
                .setNegativeButton(cancel.text, (d, which) -> click(cancel))
                .show();
        if (cancel.textColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancel.textColor);
        }
    }

    private void click(PromptButton button) {
        if (button.listener != null) {
            button.listener.onClick(button);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The framework dialog has no closing animation, so this is dismiss(). */
    public void dismissImmediately() {
        dismiss();
    }
}
