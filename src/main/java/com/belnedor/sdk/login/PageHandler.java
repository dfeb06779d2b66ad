/*
 * Turns messages posted from other code into calls on one WebWindow, and runs them on the thread
 * whose Looper this Handler was created on. Message.what picks the action. For most codes, obj is
 * an ArrayList whose first element is passed on as a String; the two login codes pass the first
 * two. The pay-result codes all end in onPaySuccess, with "1" and an order id on success, or "-1"
 * and null on failure.
 */
package com.belnedor.sdk.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.payment.sdk.util.result.PayResult;

import java.util.ArrayList;

class PageHandler extends Handler {
    final WebWindow webWindow;

    PageHandler(WebWindow webWindow) {
        this.webWindow = webWindow;
    }

    public void handleMessage(Message message) {
        ArrayList arrayList;
        switch (message.what) {
            case 1:
                // Case 1 carries the raw pay result string. Only status "9000" counts as success
                // and reports the window's stored cpOrderId; every other status reports failure.
                String resultStatus = new PayResult((String) message.obj).resultStatus;
                if (TextUtils.equals(resultStatus, "9000")) {
                    webWindow.onPaySuccess("1", webWindow.cpOrderId);
                    return;
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    webWindow.onPaySuccess("-1", null);
                    return;
                } else {
                    webWindow.onPaySuccess("-1", null);
                    return;
                }
            case 1001:
                // Like the other list-carrying cases, this cast assumes obj is an ArrayList of
                // Strings; a wrong type or a list that is too short throws here.
                arrayList = (ArrayList) message.obj;
                webWindow.payWithHeepayWx((String) arrayList.get(0));
                return;
            case 1002:
                arrayList = (ArrayList) message.obj;
                webWindow.startHeePay((String) arrayList.get(0));
                return;
            case 2001:
                arrayList = (ArrayList) message.obj;
                webWindow.loginWithSina((String) arrayList.get(0), (String) arrayList.get(1));
                return;
            case 2002:
                arrayList = (ArrayList) message.obj;
                webWindow.loginWithQq((String) arrayList.get(0), (String) arrayList.get(1));
                return;
            case 3001:
                arrayList = (ArrayList) message.obj;
                webWindow.payWithHeepayZfb((String) arrayList.get(0));
                return;
            // 4001 reports success with the order id taken from the list, unlike 8001, which uses
            // the window's stored cpOrderId.
            case 4001:
                arrayList = (ArrayList) message.obj;
                webWindow.onPaySuccess("1", (String) arrayList.get(0));
                return;
            case 4002:
                arrayList = (ArrayList) message.obj;
                webWindow.onPaySuccess("-1", null);
                return;
            case 5001:
                arrayList = (ArrayList) message.obj;
                webWindow.payWithAlipay((String) arrayList.get(0));
                return;
            case 5002:
                arrayList = (ArrayList) message.obj;
                webWindow.startAlipay((String) arrayList.get(0));
                return;
            case 5003:
                arrayList = (ArrayList) message.obj;
                webWindow.payWith18Zfwx((String) arrayList.get(0));
                return;
            case 6001:
                arrayList = (ArrayList) message.obj;
                webWindow.payWithShengpay((String) arrayList.get(0));
                return;
            case 6002:
                arrayList = (ArrayList) message.obj;
                webWindow.payWithSmc((String) arrayList.get(0));
                return;
            case 7001:
                // Closes the popup, passing "payback" as its argument.
                webWindow.dismissPopup("payback");
                return;
            case 8001:
                webWindow.onPaySuccess("1", webWindow.cpOrderId);
                return;
            case 8002:
                webWindow.onPaySuccess("-1", null);
                return;
            case 9001:
                // Logs out through sdkCenter before closing the popup.
                webWindow.sdkCenter.logout();
                webWindow.dismissPopup("");
                return;
            case 10001:
                arrayList = (ArrayList) message.obj;
                webWindow.openExternalScheme((String) arrayList.get(0));
                return;
            default:
                // Unknown codes are ignored.
                return;
        }
    }
}
