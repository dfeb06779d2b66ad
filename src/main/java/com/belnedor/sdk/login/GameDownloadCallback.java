/*
 * Relays download events to the WebWindow, reached through the web view client's client field:
 * progress updates its progress display and completion hides its loading view.
 */
package com.belnedor.sdk.login;

import com.belnedor.sdk.util.DownloadListener;

class GameDownloadCallback
  implements DownloadListener
{
  final GameWebViewClient client;

  GameDownloadCallback(GameWebViewClient webViewClient)
  {
    this.client = webViewClient;
  }

  @Override
  public void onFinish()
  {
    this.client.client.hideLoading();
  }

  @Override
  public void onProgress(int progress)
  {
    this.client.client.setProgress(progress);
  }
}
