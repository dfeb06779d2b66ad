/*
 * Turns the payment SDK's JSON result into an empty message on the window's handler: 8001 when
 * transStatus is the string "01", otherwise 8002.
 */
package com.belnedor.sdk.login;

import com.shengpay.smc.sdk.callback.AbstractPaymentCallback;

import org.json.JSONException;
import org.json.JSONObject;

class GameShengPayCallback extends AbstractPaymentCallback
{
  final WebWindow dialog;

  GameShengPayCallback(WebWindow window)
  {
    this.dialog = window;
  }

  protected void onPaymentFinished(String result)
  {
    try
    {
      // get throws JSONException when the key is missing, which also yields 8002; a numeric 1 is
      // an Integer, so it does not equal "01" and yields 8002 too.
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
