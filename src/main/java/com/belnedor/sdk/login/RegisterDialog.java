/*
 * Builds and shows a one-tap registration popup with a generated account name and an empty
 * password field, then posts a register request and turns the reply into message codes.
 * attemptRegister validates the input and sends the request through RequestSender, with this
 * object as callback. onSuccess and onError clear the in-flight flag and hide the loading dialog,
 * and results reach RegisterHandler as codes 200, 0 or 400. The listener and handler classes read
 * the package-visible fields directly, so those fields are shared state with them.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
import com.belnedor.sdk.data.UserInfo;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.util.InputValidator;
import com.belnedor.sdk.util.LoadingDialog;
import com.belnedor.sdk.util.RequestSender;
import com.belnedor.sdk.util.ResponseCallback;
import com.belnedor.sdk.util.ScreenUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialog implements ResponseCallback {
	Activity activity;
	PopupWindow loginPopupWindow;
	/**
	 * Popup size in design units, multiplied by scaleSize; for example, 748 × 0.5 gives a 374 px
	 * wide window.
	 */
	private int launch_width = 748;
	private int launch_height = 580;
	/**
	 * Ratio from ScreenUtil that scales every dimension and text size in this dialog.
	 */
	private float scaleSize;
	EditText dataUserName;
	EditText dataUserPassword;
	EditText confirmInput;
	Button usernameClear;
	Button passwordClear;
	private Button registerButton; // 注册
	GMcenter gmCenter;

	LoginListener mLoginListener;
	UserInfo userInfo;
	/**
	 * True from sending a register request until onSuccess or onError handles action 14; while
	 * set, further taps send nothing.
	 */
	private boolean isRegistering;

	/**
	 * Created with the default Handler constructor, so messages run on the looper of the thread
	 * that builds this dialog; RegisterHandler does the UI work for each code.
	 */
	private Handler handler = new RegisterHandler(this);

	public RegisterDialog(Activity context, LoginListener loginListener,
			UserInfo userData) {
		activity = context;
		userInfo = userData;
		gmCenter = GMcenter.getInstance(activity);
		mLoginListener = loginListener;

		// 设置比例
		ScreenUtil.getInstance();
		// Must be set before the popup is built, since both the window size and createLayout read
		// it.
		scaleSize = ScreenUtil.getScale(activity);

		// 初始化按钮
		dataUserName = new EditText(activity);
		// These views must exist before showPopupIfActive, because createLayout configures these
		// fields rather than creating new ones.
		dataUserPassword = new EditText(activity);
		confirmInput = new EditText(activity);
		usernameClear = new Button(activity);
		passwordClear = new Button(activity);
		registerButton = new Button(activity);
		// Showing happens inside the constructor, so creating the object is enough to put the
		// popup on screen.
		showPopupIfActive();
	}

	private void showPopupIfActive() {
		// The field is typed Activity, so instanceof fails only for null; a finishing activity
		// also gets no popup.
		if (activity instanceof Activity && !activity.isFinishing()) {
			showPopup(new TextView(activity));
		}
	}

	private void showPopup(View anchor) {
		// The window and its layout are built once; later calls reuse the same content.
		if (loginPopupWindow == null) {
			loginPopupWindow = new PopupWindow(createLayout(),
					(int) (launch_width * scaleSize),
					(int) (launch_height * scaleSize));
		}

		// Focusable lets the EditTexts take keyboard input, and outside touches don't dismiss the
		// popup; ADJUST_RESIZE resizes the window for the soft keyboard.
		loginPopupWindow.setFocusable(true);
		loginPopupWindow.setOutsideTouchable(false);
		loginPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		loginPopupWindow.setAnimationStyle(ResourceUtil.getResourceId(activity, "style",
				"game_sdk_MyAnim"));
		loginPopupWindow.update();
		loginPopupWindow.setOnDismissListener(new EmptyDismissListener(this));
		loginPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	private void handleRegisterResponse(String response) {
		// Status stays 0 when the reply isn't JSON or has no numeric code, so a parse failure is
		// reported as a failed registration.
		int status = 0;
		try {
			JSONObject json = new JSONObject(response);
			status = json.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Maps server codes to messages: 1 becomes 200 (success), 0 becomes 0 (failure) and -3
		// becomes 400 (name taken). Any other code sends no message, so no toast appears.
		switch (status) {
		case 1:
			handler.sendMessage(handler.obtainMessage(200));
			break;
		case 0:
			handler.sendMessage(handler.obtainMessage(0));
			break;
		case -3:
			handler.sendMessage(handler.obtainMessage(400));
			break;
		}
	}

	/**
	 * 注册方法
	 * 
	 */
	final void attemptRegister(String accountName, String password,
			String confirmPassword) {
		// Only the first failing check shows a toast, so an invalid account hides any password
		// problem.
		if (!InputValidator.isValidAccount(accountName)) {
			ToastUtil.show(activity,
					"账号为6-20位中/英文+数字,不能是纯数字");
		} // 判断密码输入
		else if (!InputValidator.isValidPassword(password)) {
			ToastUtil.show(activity,
					"密码长度为6-20位,不含非法字符");
		} else {
			// Ignores taps while a request is in flight; the flag is cleared in onSuccess and
			// onError for action 14.
			if (!isRegistering) {
				// The request uses the field text as read here, not the trimmed arguments,
				// together with userInfo.
				final String jsonInfo = Utils.getJsonInfo("reg",activity,
						dataUserName.getText().toString(), dataUserPassword
								.getText().toString(), userInfo);

				LoadingDialog.show(activity, "");
				// The payload goes through Utils.toEncode and is then URL-encoded; the reply comes
				// back through onSuccess or onError.
				RequestSender.postParams(activity, this,
						URLEncoder.encode(Utils.toEncode(jsonInfo)));
				isRegistering = true;
			}

		}
	}

	/**
	 * Builds the panel in code, sizing each part in design units times scaleSize; for example, 660
	 * units at scale 1.5 give 990 px rows.
	 */
	private View createLayout() {
		// Back and close on the panel go to RegisterPopupCloseListener; its height of 580 units
		// equals launch_height.
		LoginPanelLayout launch = new LoginPanelLayout(activity, scaleSize,
				false, true, false, new RegisterPopupCloseListener(this));
		launch.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (580 * scaleSize)));

		LinearLayout titleLayout = new LinearLayout(activity);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLayout.setLayoutParams(titleParams);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleParams.topMargin = (int) (48 * scaleSize);

		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// textview
		TextView textView = new TextView(activity);
		textView.setTextColor(Color.WHITE);
		textView.setText("一键注册");
		textView.getPaint().setFakeBoldText(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scaleSize);
		titleLayout.addView(textView);

		LinearLayout contentLayout = new LinearLayout(activity);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// The title sits 48 units below the panel top and the form starts at 144 units, both
		// positioned by top margins.
		contentParams.topMargin = (int) (144 * scaleSize);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// 660-unit width with a 20-unit bottom gap, used by the description row.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				(int) (660 * scaleSize), ViewGroup.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, 0, 0, (int) (20 * scaleSize));

		LinearLayout accountLayout = new LinearLayout(activity);
		accountLayout.setLayoutParams(rowParams);
		accountLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
				(int) (660 * scaleSize), ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView desTextView = new TextView(activity);
		desTextView.setLayoutParams(descParams);
		desTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * scaleSize);
		desTextView.setText("系统已经自动分配了帐号，为了方便记忆，可自行设置。");
		desTextView.setTextColor(Color.WHITE);
		accountLayout.addView(desTextView);

		contentLayout.addView(accountLayout);

		// input userName
		LinearLayout.LayoutParams layoutParamsUserName = new LinearLayout.LayoutParams(
				(int) (660 * scaleSize), (int) (72 * scaleSize));

		// Both input rows share layoutParamsUserName, so changing that object resizes both rows.
		RelativeLayout layouytUserName = new RelativeLayout(activity);
		layouytUserName.setLayoutParams(layoutParamsUserName);

		RelativeLayout layouytUserPassword = new RelativeLayout(activity);
		layouytUserPassword.setLayoutParams(layoutParamsUserName);

		// 输入框
		LinearLayout.LayoutParams layoutParamsuser = new LinearLayout.LayoutParams(
				(int) (660 * scaleSize), (int) (72 * scaleSize));
		layoutParamsuser.topMargin = (int) (36 * scaleSize);

		// edittext名字
		String millis = System.currentTimeMillis() + "";
		
		// The name is YY, then the millisecond string from index 8 on, then a random 0–99. For
		// example, 1234567890123 with random 42.7 gives YY9012342.
		double result = Math.random() * 100;
		dataUserName.setTop((int) (20 * scaleSize));
		dataUserName.setText("YY"
				+ millis.substring(8, millis.length())+(int)result);
		dataUserName.setLayoutParams(layoutParamsuser);
		dataUserName.setSingleLine(true);
		dataUserName.setGravity(Gravity.CENTER_VERTICAL);
		dataUserName.setPadding((int) (24 * scaleSize), 0, 0, 0);
		dataUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scaleSize);
		dataUserName.setTextColor(activity.getResources().getColor(ResourceUtil.getResourceId(activity, "color",
		"game_sdk_black")));
		dataUserName.setBackgroundResource(ResourceUtil.getResourceId(activity,
		"drawable", "game_sdk_inputbox"));

		dataUserName.addTextChangedListener(new UsernameWatcher(this));
		// 光标置后
		dataUserName.setSelection(dataUserName.getText().length());

		RelativeLayout.LayoutParams layoutParamusername = new RelativeLayout.LayoutParams(
				(int) (30 * scaleSize), (int) (30 * scaleSize));
		// The clear button is 30 units square, placed 610 units from the row's left edge and 15
		// down, so it ends inside the 660-unit row.
		layoutParamusername.setMargins((int) (610 * scaleSize),
				(int) (15 * scaleSize), 0, 0);
		usernameClear.setLayoutParams(layoutParamusername);

		// Shown from the start because the name field is prefilled.
		usernameClear.setVisibility(View.VISIBLE);
		usernameClear.setSingleLine(true);
		usernameClear.setPadding((int) (10 * scaleSize),
				(int) (10 * scaleSize), (int) (10 * scaleSize),
				(int) (10 * scaleSize));
		usernameClear.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		usernameClear.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_clear"));

		usernameClear.setOnClickListener(new ClearUsernameListener(this));

		layouytUserName.addView(dataUserName);
		layouytUserName.addView(usernameClear);

		contentLayout.addView(layouytUserName);

		// 输入框 错误提示
		LinearLayout.LayoutParams errorTextlayoutParams = new LinearLayout.LayoutParams(
				(int) (660 * scaleSize), ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView errortext = new TextView(activity);
		errortext.setLayoutParams(errorTextlayoutParams);
		errortext.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scaleSize);
		errortext.setText("");
		errortext.setTextColor(Color.rgb(200, 0, 0));

		contentLayout.addView(errortext);

		// 输入框
		LinearLayout.LayoutParams layoutParamsPassword = new LinearLayout.LayoutParams(
				(int) (660 * scaleSize), (int) (72 * scaleSize));
		layoutParamsPassword.topMargin = (int) (36 * scaleSize);

		// 密码
		dataUserPassword.setHint("请输入密码");
		dataUserPassword.setText("");
		dataUserPassword.setLayoutParams(layoutParamsPassword);
		dataUserPassword.setSingleLine(true);
		dataUserPassword.setGravity(Gravity.CENTER_VERTICAL);
		dataUserPassword.setPadding((int) (24 * scaleSize), 0, 0, 0);
		dataUserPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scaleSize);
		dataUserPassword.setTextColor(activity.getResources().getColor(ResourceUtil.getResourceId(activity, "color",
				"game_sdk_black")));
		dataUserPassword.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_inputbox"));

		dataUserPassword.addTextChangedListener(new PasswordWatcher(this));

		// 输入框 x
		RelativeLayout.LayoutParams imageViewlayoutParams1 = new RelativeLayout.LayoutParams(
				(int) (30 * scaleSize), (int) (30 * scaleSize));
		imageViewlayoutParams1.setMargins((int) (610 * scaleSize),
				(int) (15 * scaleSize), 0, 0);
		passwordClear.setLayoutParams(imageViewlayoutParams1);
		// Hidden at first while the password is empty; PasswordWatcher receives later edits.
		passwordClear.setVisibility(View.GONE);
		passwordClear.setSingleLine(true);
		passwordClear.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		passwordClear.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_clear"));

		passwordClear.setOnClickListener(new ClearPasswordListener(this));

		layouytUserPassword.addView(dataUserPassword);
		layouytUserPassword.addView(passwordClear);
		contentLayout.addView(layouytUserPassword);

		// 输入框 错误提示
		LinearLayout.LayoutParams errorTextPasswordlayoutParams1 = new LinearLayout.LayoutParams(
				(int) (660 * scaleSize), ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView errorTextView = new TextView(activity);
		errorTextView.setLayoutParams(errorTextPasswordlayoutParams1);
		errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scaleSize);
		errorTextView.setText("");
		errorTextView.setTextColor(Color.rgb(200, 0, 0));

		contentLayout.addView(errorTextView);

		LinearLayout.LayoutParams layoutParamsLogin = new LinearLayout.LayoutParams(
				(int) (660 * scaleSize), (int) (72 * scaleSize));
		// The register button sits 10 units below the password error line, at the same 660×72 size
		// as the inputs.
		layoutParamsLogin.topMargin = (int) (10 * scaleSize);

		registerButton.setLayoutParams(layoutParamsLogin);
		registerButton.setGravity(Gravity.CENTER);
		registerButton.setPadding(0, 0, 0, 0);
		registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scaleSize);
		registerButton.setTextColor(Color.WHITE);
		registerButton.setText("注册");

		registerButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
				"game_sdk_inputbox2"));

		// 提交
		registerButton.setOnClickListener(new SubmitListener(this));

		contentLayout.addView(registerButton);

		launch.addView(titleLayout);
		launch.addView(contentLayout);
		return launch;
	}

	/**
	 * Handles only action 14, the register request. Resetting the flag and hiding the loading
	 * dialog let the user submit again, and message 0 shows the failure toast.
	 */
	@Override
	public void onError(int action, int statusCode) {
		Utils.E("ACTION_REGISTER_ONE  "+action+"  statusCode  "+statusCode);
		switch (action) {
		case 14: // 一键注册请求
			isRegistering = false;
			LoadingDialog.dismiss();
			handler.sendMessage(handler.obtainMessage(0));
			break;
		}
	}

	/**
	 * Action 14 is the same register request handled in onError.
	 */
	@Override
	public void onSuccess(int action, Object obj) {
		Utils.E("ACTION_REGISTER_ONE  "+action+"  obj  "+obj);
		switch (action) {
		case 14: // 一键注册请求
			isRegistering = false;
			LoadingDialog.dismiss();
			// A null or empty body counts as failure; otherwise it is decoded with
			// Utils.jsonDecoder before its code is read.
			if (obj != null && obj.toString().length() > 0) {
				try {
					String result = Utils.jsonDecoder(obj.toString());
					Utils.E("ACTION_REGISTER_ONE  "+result);
					handleRegisterResponse(result);
				} catch (Exception e) {
					// Any exception from decoding or handling also reports failure as message 0.
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(0));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(0));
			}
			break;
		}
	}
	
}
