/*
 * Builds its popup in the constructor, so creating the object shows it. The two buttons validate
 * the inputs and send requests with this object as callback, and onSuccess and onError turn the
 * replies into toasts. The inputs are fields because the buttons and the reply handler read them
 * after the view is built.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.ResourceUtil;
import com.belnedor.sdk.listener.OnAccountManagerListener;
import com.belnedor.sdk.listener.PopWindowInterface;
import com.belnedor.sdk.util.InputValidator;
import com.belnedor.sdk.util.RequestSender;
import com.belnedor.sdk.util.ResponseCallback;
import com.belnedor.sdk.util.ScreenUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

import org.json.JSONObject;

/**
 * The phone-binding popup that "去绑定手机号" on the security prompt opens: 获取验证码 asks for a code
 * for the phone (action 10), 绑定 binds the phone to the logged-in account (action 7). A bound phone
 * closes the popup and reports OnSettingComplete(1). Back only closes the popup; close also hands
 * over to the dismiss listener, which closes the prompt.
 */
public class AccountOptionsDialog implements ResponseCallback, PopWindowInterface {
	Activity activity;
	PopupWindow popupWindow;
	OnAccountManagerListener listener;
	PopupWindow.OnDismissListener dismissListener;
	EditText phoneInput, codeInput;
	/**
	 * Factor from ScreenUtil that turns the 748x580 design sizes into pixels, e.g. scale 1.5 gives
	 * a 1122x870 popup.
	 */
	private float scale;

	public AccountOptionsDialog(Activity activity, OnAccountManagerListener onAccountManagerListener, PopupWindow.OnDismissListener onDismissListener) {
		this.activity = activity;
		this.listener = onAccountManagerListener;
		this.dismissListener = onDismissListener;
		this.scale = ScreenUtil.getScale(activity);
		// Created before buildContentView runs, because it adds both inputs to the layout.
		this.phoneInput = new EditText(activity);
		this.codeInput = new EditText(activity);
		// The popup is made and shown only while the activity is not finishing; otherwise
		// popupWindow stays null.
		if (!activity.isFinishing()) {
			this.popupWindow = new PopupWindow(buildContentView(), (int)(748 * scale), (int)(580 * scale));
			// Focusable so the two inputs get the soft keyboard; outside touches do not close it,
			// and ADJUST_RESIZE lets the keyboard shrink the window instead of covering the
			// inputs.
			this.popupWindow.setFocusable(true);
			this.popupWindow.setOutsideTouchable(false);
			this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			this.popupWindow.setAnimationStyle(ResourceUtil.getResourceId(activity, "style", "game_sdk_MyAnim"));
			this.popupWindow.showAtLocation(new TextView(activity), Gravity.CENTER, 0, 0);
		}
	}

	private RelativeLayout buildContentView() {
		// false, true, true: back and close both shown, routed to this object's backbuttonclick
		// and closewindow.
		LoginPanelLayout contentView = new LoginPanelLayout(activity, scale, false, true, true, this);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(580 * scale)));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int)(48 * scale);
		TextView title = new TextView(activity);
		title.setLayoutParams(params);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextColor(Color.WHITE);
		title.setText("绑定手机号");
		title.getPaint().setFakeBoldText(true);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The body starts at 144 scaled pixels, below the title at 48 and the panel's buttons.
		params.topMargin = (int)(144 * scale);
		LinearLayout body = new LinearLayout(activity);
		body.setLayoutParams(params);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setGravity(Gravity.CENTER_HORIZONTAL);

		phoneInput.setHint("请输入手机号");
		codeInput.setHint("请输入验证码");
		Button codeButton = new Button(activity);
		codeButton.setText("获取验证码");
		codeButton.setOnClickListener(v -> requestCode());
		Button bindButton = new Button(activity);
		bindButton.setText("绑定");
		bindButton.setOnClickListener(v -> bind());
		// Both inputs, then both buttons, get 660x72 design pixels, stacked in this order: phone,
		// code, 获取验证码, 绑定.
		for (EditText input : new EditText[] {phoneInput, codeInput}) {
			LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams((int)(660 * scale), (int)(72 * scale));
			inputParams.topMargin = (int)(10 * scale);
			input.setLayoutParams(inputParams);
			input.setSingleLine(true);
			input.setPadding((int)(24 * scale), 0, 0, 0);
			input.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
			input.setTextColor(Color.BLACK);
			input.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "game_sdk_inputbox"));
			body.addView(input);
		}
		for (Button button : new Button[] {codeButton, bindButton}) {
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)(660 * scale), (int)(72 * scale));
			buttonParams.topMargin = (int)(20 * scale);
			button.setLayoutParams(buttonParams);
			button.setPadding(0, 0, 0, 0);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "game_sdk_inputbox2"));
			body.addView(button);
		}
		contentView.addView(title);
		contentView.addView(body);
		return contentView;
	}

	final void requestCode() {
		String phone = phoneInput.getText().toString().trim();
		// Checked before sending: e.g. a 10-digit entry, or one starting with 12, gets the 手机有误
		// toast and no request.
		if (!InputValidator.isPhoneNumber(phone)) {
			ToastUtil.show(activity, "手机有误");
			return;
		}
		// The account is GMcenter's logged-in user name; 86 is the code UserInfo pairs with 大陆,
		// and the reply reaches onSuccess or onError on this object.
		RequestSender.checkCode(activity, this, phone, GMcenter.getInstance(activity).getUsername(), "2", "86");
	}

	final void bind() {
		String phone = phoneInput.getText().toString().trim();
		if (!InputValidator.isPhoneNumber(phone)) {
			ToastUtil.show(activity, "手机有误");
			return;
		}
		// The code is only checked for being non-empty after trim; its format is left to the
		// server.
		if (codeInput.getText().toString().trim().equals("")) {
			ToastUtil.show(activity, "验证码不能为空");
			return;
		}
		RequestSender.bindAccount(activity, this, GMcenter.getInstance(activity), codeInput.getText().toString().trim(), phone, "86");
	}

	@Override
	public void backbuttonclick() {
		popupWindow.dismiss();
	}

	@Override
	public void closewindow() {
		popupWindow.dismiss();
		// The popup has no dismiss listener of its own, so the given one is called by hand after
		// dismissing; backbuttonclick does not call it, leaving the prompt underneath open.
		dismissListener.onDismiss();
	}

	@Override
	public void onError(int action, int code) {
		Utils.E("bind phone  " + action + "  statusCode  " + code);
		// Any action other than 7, i.e. the code request, gets the code-sending message.
		ToastUtil.show(activity, action == 7 ? "绑定失败" : "验证码发送失败");
	}

	@Override
	public void onSuccess(int action, Object obj) {
		Utils.E("bind phone  " + action + "  obj  " + obj);
		// Stays 0 when the decoded reply is not JSON or has no integer code, so such replies count
		// as failures.
		int code = 0;
		try {
			code = new JSONObject(Utils.jsonDecoder(obj.toString())).getInt("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (action == 10) {
			ToastUtil.show(activity, code == 1 ? "验证码已发送到" + phoneInput.getText().toString().trim() : "验证码发送失败");
		} else if (code == 1) {
			ToastUtil.show(activity, "绑定成功");
			popupWindow.dismiss();
			listener.OnSettingComplete(1);
		} else {
			ToastUtil.show(activity, "绑定失败");
		}
	}
}
