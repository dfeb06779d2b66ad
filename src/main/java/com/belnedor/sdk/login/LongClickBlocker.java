/*
 * Consumes each long click on the attached view by returning true, so no default long-press
 * handling follows.
 */
package com.belnedor.sdk.login;

import android.view.View;

class LongClickBlocker
  implements View.OnLongClickListener
{
  final PayWebDialog dialog;

  LongClickBlocker(PayWebDialog payWebDialog)
  {
    this.dialog = payWebDialog;
  }

  public boolean onLongClick(View view)
  {
    return true;
  }
}
