/*
 * Runnable that hands the stored pay info to the Alipay PayTask for the window's static activity.
 * It posts the returned result string to the window's handler as a message with code 1.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.belnedor.sdk.util.Utils;

class GameAlipayTask
  implements Runnable
{
  final WebWindow dialog;
  final String payInfo;

  GameAlipayTask(WebWindow window, String payInfo)
  {
    this.dialog = window;
    this.payInfo = payInfo;
  }

  public void run()
  {
    // A null or non-Activity appActivity skips the payment, and no message is posted.
    if ((WebWindow.appActivity instanceof Activity))
    {
      PayTask payTask = new PayTask(WebWindow.appActivity);
      Utils.E(WebWindow.appActivity.toString());
      String result = payTask.pay(this.payInfo, true);
      Message message = new Message();
      message.what = 1;
      message.obj = result;
      this.dialog.handler.sendMessage(message);
    }
  }
}
