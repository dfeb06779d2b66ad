/*
 * Routes messages to PayWebDialog methods by their what code, and ignores unknown codes. Code 1
 * carries a raw payment result string, and codes 7001, 8001, 8002 and 9001 carry nothing. The
 * other codes expect obj to be a list; its first element, and for 2001 and 2002 its second too, is
 * cast to String and passed on. The no-argument Handler constructor binds to the creating thread's
 * Looper, so these dialog calls run there, whatever thread sent the message.
 */
package com.belnedor.sdk.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.payment.sdk.util.result.PayResult;

import java.util.ArrayList;

class PayHandler extends Handler
{
  final PayWebDialog dialog;

  PayHandler(PayWebDialog payWebDialog)
  {
    this.dialog = payWebDialog;
  }

  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
    {
      // PayResult parses the raw string; only its resultStatus is used.
      String resultStatus = new PayResult((String)message.obj).resultStatus;
      // Status "9000" reports "1" with the dialog's cpOrderId; any other status, "8000" included,
      // reports "-1" with no order id.
      if (TextUtils.equals(resultStatus, "9000"))
      {
        this.dialog.onPayResult("1", this.dialog.cpOrderId);
        break;
      }
      if (TextUtils.equals(resultStatus, "8000"));
      this.dialog.onPayResult("-1", null);
      break;
    }
    case 1001:
    {
      ArrayList args = (ArrayList)message.obj;
      this.dialog.onWeixinPayResult((String)args.get(0));
      break;
    }
    case 1002:
    {
      ArrayList args = (ArrayList)message.obj;
      this.dialog.startHeePay((String)args.get(0));
      break;
    }
    case 2001:
    {
      ArrayList args = (ArrayList)message.obj;
      this.dialog.onSinaLogin((String)args.get(0), (String)args.get(1));
      break;
    }
    case 2002:
    {
      ArrayList args = (ArrayList)message.obj;
      this.dialog.onQqLogin((String)args.get(0), (String)args.get(1));
      break;
    }
    case 3001:
    {
      ArrayList args = (ArrayList)message.obj;
      this.dialog.onZfbPayResult((String)args.get(0));
      break;
    }
    case 4001:
    {
      ArrayList args = (ArrayList)message.obj;
      // Unlike codes 1 and 8001, the order id here comes from the message rather than the dialog's
      // cpOrderId.
      this.dialog.onPayResult("1", (String)args.get(0));
      break;
    }
    case 4002:
    {
      ArrayList args = (ArrayList)message.obj;
      // Reports "-1" with no order id, as code 8002 does.
      this.dialog.onPayResult("-1", null);
      break;
    }
    case 5001:
    {
      ArrayList args = (ArrayList)message.obj;
      this.dialog.onAlipayResult((String)args.get(0));
      break;
    }
    case 5002:
    {
      ArrayList args = (ArrayList)message.obj;
      this.dialog.startAlipay((String)args.get(0));
      break;
    }
    case 5003:
    {
      ArrayList args = (ArrayList)message.obj;
      this.dialog.onZfwxPayResult((String)args.get(0));
      break;
    }
    case 6001:
    {
      ArrayList args = (ArrayList)message.obj;
      this.dialog.onShengPayResult((String)args.get(0));
      break;
    }
    case 6002:
    {
      ArrayList args = (ArrayList)message.obj;
      this.dialog.startShengPay((String)args.get(0));
      break;
    }
    case 7001:
      this.dialog.dismissPopup();
      break;
    case 8001:
      // Same outcome as status "9000" under code 1: "1" with the dialog's stored cpOrderId.
      this.dialog.onPayResult("1", this.dialog.cpOrderId);
      break;
    case 8002:
      this.dialog.onPayResult("-1", null);
      break;
    case 9001:
      // Logs out through the dialog's gmCenter before the popup is closed.
      this.dialog.gmCenter.logout();
      this.dialog.dismissPopup();
      break;
    default:
      break;
    }
  }
}
