/*
 * Shows feedback for real-name verification on the handler's thread. Codes 0, 4, 5 and 6 only show
 * an error or reminder toast. Code 200 shows a success toast, closes the popup and reports result
 * 1 to the dialog's listener.
 */
package com.belnedor.sdk.login;

import android.os.Handler;
import android.os.Message;

import com.belnedor.sdk.util.ToastUtil;

class RealNameHandler extends Handler {
    final SettingsDialog dialog;

    RealNameHandler(SettingsDialog settingsDialog) {
        dialog = settingsDialog;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                ToastUtil.show(dialog.activity, "真实姓名或身份证号有误");
                return;
            case 6:
                ToastUtil.show(dialog.activity, "根据文化部规避,必须实名认证才能进入游戏,请先实名认证");
                return;
            // 200 is the only code that closes the popup.
            case 200:
                ToastUtil.show(dialog.activity, "实名认证成功");
                dialog.popupWindow.dismiss();
                dialog.listener.OnSettingComplete(1);
                return;
            case 4:
                ToastUtil.show(dialog.activity, "请填写正确的真实姓名");
                return;
            case 5:
                ToastUtil.show(dialog.activity, "请填写正确的身份证号");
                return;
            default:
                return;
        }
    }
}
