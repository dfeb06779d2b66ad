/*
 * Runs on the dialog's handler thread and turns the result codes from postResult into toasts and
 * screen changes. Every code shows its text, the first 2001 switches the dialog to the reset form,
 * and 3001 or 4001 close the popup and call gmCenter.checkLogin().
 */
package com.belnedor.sdk.login;

import android.os.Handler;
import android.os.Message;

import com.belnedor.sdk.util.ToastUtil;

class DialogHandler extends Handler {
    final AccountSecurityDialog dialog;

    DialogHandler(AccountSecurityDialog dialog) {
        this.dialog = dialog;
    }

    public void handleMessage(Message message) {
        String text = (String)message.obj;
        switch (message.what) {
            case 2001:
                ToastUtil.show(this.dialog.activity, text);
                // Later 2001 messages, from codes requested on the reset form, only show the
                // toast, since rebuilding that form would re-add widgets that already have a
                // parent.
                if (!dialog.codeSent) {
                    dialog.codeSent = true;
                    dialog.resetAfterSuccess();
                }
                break;
            case 2002:
                ToastUtil.show(this.dialog.activity, text);
                break;

            case 3001:
                ToastUtil.show(this.dialog.activity, text);
                if (dialog.popupWindow != null) {
                    if (dialog.popupWindow.isShowing()) {
                        dialog.popupWindow.dismiss();
                    }

                    // Nulling the field makes showPopup create a fresh window if the dialog is
                    // shown again.
                    dialog.popupWindow = null;
                }

                this.dialog.gmCenter.checkLogin();
                break;
            case 3002:
                ToastUtil.show(this.dialog.activity, text);
                break;

            case 4001:
                ToastUtil.show(this.dialog.activity, text);
                if (dialog.popupWindow != null) {
                    if (dialog.popupWindow.isShowing()) {
                        dialog.popupWindow.dismiss();
                    }

                    dialog.popupWindow = null;
                }

                this.dialog.gmCenter.checkLogin();
                break;
            case 4002:
                ToastUtil.show(this.dialog.activity, text);
                break;
        }
    }
}
