/*
 * Intercepts navigation inside a PayWebDialog's WebView and turns URLs into actions. Marker
 * substrings post message codes through sendResultMessage, ".apk" links start a download, and
 * "code=" links exchange an OAuth code through RequestSender; remaining URLs are loaded
 * explicitly. The dialog's qqTokenPending and sinaTokenPending flags stop a repeat exchange once
 * set, and its enabled flag makes history clearing a one-shot. Its loading and progress views are
 * switched from here and from PayDownloadCallback.
 */
package com.belnedor.sdk.login;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.util.DownloadHelper;
import com.belnedor.sdk.util.RequestSender;
import com.belnedor.sdk.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class PayWebViewClient extends WebViewClient
{
  /**
   * The owning dialog, whose flags, message codes and loading views these callbacks share.
   */
  final PayWebDialog dialog;

  PayWebViewClient(PayWebDialog payWebDialog)
  {
    this.dialog = payWebDialog;
  }

  public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
  {
    super.doUpdateVisitedHistory(view, url, isReload);
    // One-shot: the first history update after enabled is set clears the back stack and resets the
    // flag; later navigations keep their history.
    if (this.dialog.enabled)
    {
      this.dialog.enabled = false;
      this.dialog.webView.clearHistory();
    }
  }

  public void onLoadResource(WebView view, String url)
  {
    // Resource loads can expose the QQ code as well; qqTokenPending is shared with
    // shouldOverrideUrlLoading, so whichever path sees it first does the exchange.
    int codeIndex = url.indexOf("code=");
    int stateIndex = url.indexOf("state=");
    if ((codeIndex != -1) && (stateIndex != -1))
    {
      // Example: "...?code=Q7&state=s" skips the five characters of "code=" and cuts at the first
      // "&", giving "Q7".
      String code = url.substring(codeIndex + 5).split("&")[0];
      if (!this.dialog.qqTokenPending)
      {
        try
        {
          // Encoding "authorization_code" leaves it unchanged, matching the raw grant type used in
          // shouldOverrideUrlLoading.
          RequestSender.exchangeOAuthCode(PayWebDialog.appContext, this.dialog, URLEncoder.encode(GMcenter.getConfigInfo().getQqAppId(), "UTF-8"), GMcenter.getConfigInfo().getQqAppKey(), URLEncoder.encode("authorization_code", "UTF-8"), URLEncoder.encode("https://api.gamesdk.example/sdkapi.php?sdkversion=4.0&ac=qqlogin", "UTF-8"), code);
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
        // Set after the attempt even if encoding threw, so no further exchange starts while the
        // flag stays true.
        this.dialog.qqTokenPending = true;
      }
    }
    else
    {
      super.onLoadResource(view, url);
    }
  }

  public void onPageFinished(WebView view, String url)
  {
    this.dialog.hideLoading();
    super.onPageFinished(view, url);
  }

  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    // Shown on each page start and hidden again in onPageFinished.
    this.dialog.showLoading();
    if (url.endsWith(".apk"));
    super.onPageStarted(view, url, favicon);
  }

  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    // A toast warns the user, then the failed page is replaced with a short plain HTML message.
    ToastUtil.show(PayWebDialog.appContext, "网络不通,请检查你的网络！");
    view.loadData("Page not found !", "text/html", "UTF-8");
  }

  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
    // Any SSL error cancels the load, so the page is not shown.
    handler.cancel();
  }

  public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
  {
    return super.shouldOverrideKeyEvent(view, event);
  }

  /**
   * Returns true in every case, so the WebView never follows a link itself; only URLs reaching the
   * final loadUrl are opened.
   */
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    int apkIndex = url.indexOf(".apk");
    int codeIndex = url.indexOf("code=");
    int stateIndex = url.indexOf("state=");
    int zfbCallbackIndex = url.indexOf("zfb_callback-cporderid");
    int pureLoginIndex = url.indexOf("wapcashier_pure_login");
    int successIndex = url.indexOf("result=success");
    url.indexOf("op=close");
    int logoutIndex = url.indexOf("op=logout");
    url.indexOf("out_trade_no");
    // Only counts when it is 0, that is, when the URL starts with the API address.
    int apiIndex = url.indexOf("https://api.gamesdk.example/sdkapi.php?sdkversion=4.0");
    url.indexOf("_alipay");
    int alipayIndex = url.indexOf("quickpay_alipay");
    int shengpayIndex = url.indexOf("quickpay_shengpay");
    int heepayWxIndex = url.indexOf("quickpay_heepaywx");
    int heepayZfbIndex = url.indexOf("quickpay_heepayzfb");
    int zfwxIndex = url.indexOf("http://quickpay_18zfwx:");
    // Payment and logout markers in the URL are passed on to the dialog's handler.
    if (heepayWxIndex != -1)
      this.dialog.sendResultMessage(this.dialog.MSG_HEEPAY_WX, url, null);
    if (heepayZfbIndex != -1)
      this.dialog.sendResultMessage(this.dialog.MSG_HEEPAY_ZFB, url, null);
    if (shengpayIndex != -1)
      this.dialog.sendResultMessage(this.dialog.MSG_SHENGPAY, url, null);
    if (alipayIndex != -1)
      this.dialog.sendResultMessage(this.dialog.MSG_ALIPAY_START, url, null);
    if (logoutIndex != -1)
      this.dialog.sendResultMessage(this.dialog.MSG_LOGOUT, url, null);
    if (zfwxIndex != -1)
      this.dialog.sendResultMessage(this.dialog.MSG_ZFWX_PAY, url, null);
    // The marker checks above are independent ifs, so one URL can post several codes. The callback
    // result is read only when "quickpay_alipay", "quickpay_shengpay" and "wapcashier_pure_login"
    // are all absent.
    if ((zfbCallbackIndex != -1) && (alipayIndex == -1) && (shengpayIndex == -1) && (pureLoginIndex == -1))
    {
      if (successIndex != -1)
      {
        // Example: "...zfb_callback-cporderid-B9&out_trade_no=3&result=success" splits first to
        // "B9&out_trade_no=3&result=success" and then to the order id "B9".
        String orderId = url.split("zfb_callback-cporderid-")[1].split("&out_trade_no=")[0];
        this.dialog.sendResultMessage(4001, orderId, null);
      }
      else if (apiIndex == 0)
      {
        // Without "result=success", 4002 is posted only for URLs starting with the API address;
        // otherwise the callback posts nothing.
        this.dialog.sendResultMessage(4002, null, null);
      }
    }
    // ".apk" anywhere in the URL takes priority over the code and loadUrl branches below.
    if (apkIndex != -1)
    {
      this.dialog.showLoading();
      DownloadHelper downloadHelper = DownloadHelper.getInstance(PayWebDialog.appContext);
      downloadHelper.setListener(new PayDownloadCallback(this));
      // A return of -1 shows a failure toast; any other id shows a toast naming the file.
      long downloadId = downloadHelper.download(url);
      if (downloadId == -1L)
      {
        ToastUtil.show(PayWebDialog.appContext, "下载失败");
      }
      else
      {
        String fileName = url.substring(1 + url.lastIndexOf("/", url.indexOf(".apk")), url.indexOf(".apk")) + ".apk";
        ToastUtil.show(PayWebDialog.appContext, "开始下载 " + fileName);
      }
      // Hidden as soon as download returns; PayDownloadCallback also hides it when the download
      // finishes.
      this.dialog.hideLoading();
    }
    else if (codeIndex != -1)
    {
      if (stateIndex != -1)
      {
        // QQ login: the code runs from "code=" to the next "&".
        String code = url.substring(codeIndex + 5).split("&")[0];
        // Shares the flag with onLoadResource, so a code already exchanged there is not sent
        // again.
        if (!this.dialog.qqTokenPending)
        {
          try
          {
            RequestSender.exchangeOAuthCode(PayWebDialog.appContext, this.dialog, URLEncoder.encode(GMcenter.getConfigInfo().getQqAppId(), "UTF-8"), GMcenter.getConfigInfo().getQqAppKey(), "authorization_code", URLEncoder.encode("https://api.gamesdk.example/sdkapi.php?sdkversion=4.0&ac=qqlogin", "UTF-8"), code);
          }
          catch (UnsupportedEncodingException e)
          {
            e.printStackTrace();
          }
          this.dialog.qqTokenPending = true;
        }
      }
      else if (!this.dialog.sinaTokenPending)
      {
        // Weibo login: the code runs to the end of the URL.
        String code = url.substring(codeIndex + 5);
        try
        {
          // Unlike the QQ code, this code is URL-encoded before sending.
          RequestSender.exchangeWeiboCode(PayWebDialog.appContext, this.dialog, URLEncoder.encode(GMcenter.getConfigInfo().getSinaAppKey(), "UTF-8"), URLEncoder.encode(GMcenter.getConfigInfo().getSinaAppSecret(), "UTF-8"), URLEncoder.encode("authorization_code", "UTF-8"), "https://api.gamesdk.example/sdkapi.php?sdkversion=4.0", URLEncoder.encode(code, "UTF-8"));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // Set even when the call threw, which blocks any later exchange of this kind for the
        // dialog.
        this.dialog.sinaTokenPending = true;
      }
    }
    else if ((alipayIndex == -1) && (shengpayIndex == -1) && (heepayWxIndex == -1) && (heepayZfbIndex == -1) && (zfwxIndex == -1))
    {
      // Reached only when the URL has no ".apk", no "code=" and none of the five quickpay markers;
      // logout and callback URLs without them still load here.
      view.loadUrl(url);
    }
    return true;
  }
}
