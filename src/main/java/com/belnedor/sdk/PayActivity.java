package com.belnedor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.listener.PayListener;
import com.belnedor.sdk.listener.ShowListener;
import com.belnedor.sdk.login.WebWindow;

/**
 * 充值界面: GMcenter.pay(context[, rmb, productname]) starts it with the extras rmb,
 * productname, appid and coopid. It shows the pay page for them, shows it again on
 * resume and finishes once the result is given (or the page is closed).
 */
public class PayActivity extends Activity implements PayListener, PopupWindow.OnDismissListener {
	private ShowListener page;
	private PayListener gameListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		gameListener = GMcenter.getPayListener();
		GMcenter.getInstance(this).setPayListeners(this);
		WebWindow window = WebWindow.create(this);
		page = window;
		window.openWithListener("pay", 1, intent.getFloatExtra("rmb", 0), intent.getStringExtra("productname"),
				"", "", "", "", this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		page.onShow();
	}

	@Override
	protected void onDestroy() {
		page.onHide();
		GMcenter.getInstance(this).setPayListeners(gameListener);
		super.onDestroy();
	}

	@Override
	public void paySuccessed(String result, String orderId) {
		if (gameListener != null) {
			gameListener.paySuccessed(result, orderId);
		}
		finish();
	}

	@Override
	public void onDismiss() {
		finish();
	}
}
