/*
 * Runnable that casts PayWebDialog's static activity to Activity and hands the stored pay info to
 * the Alipay PayTask. It posts the returned string to the dialog's handler with code 1, the code
 * PayHandler parses as a PayResult.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayAlipayTask
  implements Runnable
{
  final PayWebDialog dialog;
  final String payInfo;

  PayAlipayTask(PayWebDialog payWebDialog, String payInfo)
  {
    this.dialog = payWebDialog;
    this.payInfo = payInfo;
  }

  public void run()
  {
    // The instanceof check guards the cast; a null or non-Activity value posts nothing.
    if ((PayWebDialog.activity instanceof Activity))
    {
      String result = new PayTask((Activity)PayWebDialog.activity).pay(this.payInfo, true);
      Message message = new Message();
      message.what = 1;
      message.obj = result;
      this.dialog.handler.sendMessage(message);
    }
  }
}
