/*
 * Calls the dialog's goBack method whenever the attached view is clicked.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ClickListener
  implements View.OnClickListener
{
  final PayWebDialog dialog;

  ClickListener(PayWebDialog payWebDialog)
  {
    this.dialog = payWebDialog;
  }

  public void onClick(View view)
  {
    this.dialog.goBack();
  }
}
