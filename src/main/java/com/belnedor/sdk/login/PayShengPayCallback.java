/*
 * Converts the payment SDK's JSON result into an empty message on the dialog's handler. It sends
 * 8001 when transStatus is the string "01", which PayHandler reports as "1" with cpOrderId, and
 * 8002 otherwise, reported as "-1".
 */
package com.belnedor.sdk.login;

import com.shengpay.smc.sdk.callback.AbstractPaymentCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PayShengPayCallback extends AbstractPaymentCallback
{
  final PayWebDialog dialog;

  PayShengPayCallback(PayWebDialog payWebDialog)
  {
    this.dialog = payWebDialog;
  }

  protected void onPaymentFinished(String result)
  {
    try
    {
      // A missing transStatus makes get throw JSONException, landing on 8002; a numeric 1 is not
      // equal to "01" either.
      if (new JSONObject(result).get("transStatus").equals("01"))
      {
        this.dialog.handler.sendEmptyMessage(8001);
        return;
      }
      this.dialog.handler.sendEmptyMessage(8002);
      return;
    }
    catch (JSONException e)
    {
      this.dialog.handler.sendEmptyMessage(8002);
    }
  }
}
