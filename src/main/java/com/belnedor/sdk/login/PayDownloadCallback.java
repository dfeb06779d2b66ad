/*
 * Relays download events to the PayWebDialog, reached through the web view client: progress goes
 * to its progress display and completion hides its loading view.
 */
package com.belnedor.sdk.login;

import com.belnedor.sdk.util.DownloadListener;

class PayDownloadCallback
  implements DownloadListener
{
  final PayWebViewClient client;

  PayDownloadCallback(PayWebViewClient webViewClient)
  {
    this.client = webViewClient;
  }

  @Override
  public void onFinish()
  {
    this.client.dialog.hideLoading();
  }

  @Override
  public void onProgress(int progress)
  {
    this.client.dialog.setProgress(progress);
  }
}
