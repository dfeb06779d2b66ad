/*
 * Forwards each page load progress value the WebView reports, 0 to 100, to the window's
 * setProgress.
 */
package com.belnedor.sdk.login;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class GameProgressChromeClient extends WebChromeClient
{
  final WebWindow dialog;

  GameProgressChromeClient(WebWindow window)
  {
    this.dialog = window;
  }

  public void onProgressChanged(WebView view, int newProgress)
  {
    this.dialog.setProgress(newProgress);
  }
}
