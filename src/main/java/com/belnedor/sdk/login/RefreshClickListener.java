/*
 * On click, sends the dialog's MSG_CLOSE code with two empty strings through sendResultMessage.
 */
package com.belnedor.sdk.login;

import android.view.View;

class RefreshClickListener
  implements View.OnClickListener
{
  final PayWebDialog dialog;

  RefreshClickListener(PayWebDialog payWebDialog)
  {
    this.dialog = payWebDialog;
  }

  public void onClick(View view)
  {
    this.dialog.sendResultMessage(this.dialog.MSG_CLOSE, "", "");
  }
}
