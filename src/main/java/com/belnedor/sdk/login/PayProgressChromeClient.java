/*
 * Forwards each page load progress value the WebView reports, 0 to 100, to the dialog's
 * setProgress.
 */
package com.belnedor.sdk.login;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PayProgressChromeClient extends WebChromeClient
{
  final PayWebDialog dialog;

  PayProgressChromeClient(PayWebDialog payWebDialog)
  {
    this.dialog = payWebDialog;
  }

  public void onProgressChanged(WebView view, int newProgress)
  {
    this.dialog.setProgress(newProgress);
  }
}
