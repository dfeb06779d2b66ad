/*
 * Builds and shows a popup where the user enters a real name and an ID-card number for real-name
 * verification, and where they can also log out. The constructor creates the input views and shows
 * the popup at once; listener classes in this package read its package-private fields to clear
 * inputs, verify, log out or close. Verification posts a request through RequestSender, and the
 * reply comes back to onSuccess or onError, which turn it into a message code for RealNameHandler.
 * That handler shows toasts and, on success, dismisses the popup and calls OnSettingComplete(1);
 * logout and close report 2.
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
import com.belnedor.sdk.listener.OnAccountManagerListener;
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

public class SettingsDialog implements ResponseCallback {
	Activity activity;
	PopupWindow popupWindow;
	OnAccountManagerListener listener;
	EditText nameInput, idInput;
	Button clearNameButton, clearIdButton;
	private Button verifyButton;
	/**
	 * True while a verification request is in flight. verifyIdentity sends nothing while it is
	 * set, and onSuccess or onError clear it for action 33.
	 */
	private boolean verifying;
	/**
	 * Multiplier from ScreenUtil applied to every size in the layout, so the sizes below are
	 * written for scale 1.
	 */
	private float scale;
	/**
	 * Base popup size, multiplied by scale. At scale 1.5 the popup is 1122 by 990 pixels.
	 */
	private int dialogWidthDp = 748;
	private int dialogHeightDp = 660;
	/**
	 * Created during construction, so its messages run on the constructing thread's Looper.
	 * Replies are posted here instead of being shown directly.
	 */
	Handler handler = new RealNameHandler(this);
	GMcenter gmCenter;
	
	private void showDialog(){
		// The popup is shown only while the activity is still running; a finishing activity gets
		// no popup.
		if(activity instanceof Activity && !activity.isFinishing()){
			showPopup(new TextView(activity));
		}
	}
	private void showPopup(TextView view) {
		 // The content view is built only once; later calls reuse the same popup and its input
		 // views.
		 if (this.popupWindow == null) {
			 this.popupWindow = new PopupWindow(buildContentView(), (int)(dialogWidthDp * scale), (int)(dialogHeightDp * scale));
		 }
		 // Focusable lets the EditTexts take keyboard input, and ADJUST_RESIZE lets the window
		 // resize when the keyboard opens.
		 this.popupWindow.setFocusable(true);
		 this.popupWindow.setOutsideTouchable(false);
		 this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 this.popupWindow.setAnimationStyle(ResourceUtil.getResourceId(activity, "style", "game_sdk_MyAnim"));
		 this.popupWindow.update();
		 this.popupWindow.setOnDismissListener(new DismissListener(this));
		 this.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Maps the server's JSON "code" to a RealNameHandler message: 1 becomes 200 (success), 4 and 5
	 * keep their own codes, and 0, 2 and 3 become 0. If the text is not JSON or has no int "code",
	 * code stays 0, so the user sees the generic error. Any other code posts nothing.
	 */
	private void handleResponse(String result){
		JSONObject object;
		int code = 0;
		try {
			object = new JSONObject(result);
			code = object.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		switch (code) {
		case 0:
			handler.sendMessage(handler.obtainMessage(0));
			break;
		case 1:
			handler.sendMessage(handler.obtainMessage(200));
			break;
		case 2:
			handler.sendMessage(handler.obtainMessage(0));
			break;
		case 3:
			handler.sendMessage(handler.obtainMessage(0));
			break;
		case 4:
			handler.sendMessage(handler.obtainMessage(4));
			break;
		case 5:
			handler.sendMessage(handler.obtainMessage(5));
			break;
		default:
			break;
		}
	}
	public SettingsDialog(Activity activity, OnAccountManagerListener onAccountManagerListener){
		this.activity= activity;
		this.gmCenter = GMcenter.getInstance(this.activity);
		this.listener = onAccountManagerListener;
		this.scale = ScreenUtil.getInstance().getScale(this.activity);
		this.nameInput = new EditText(this.activity);
		this.idInput = new EditText(this.activity);
		this.clearNameButton = new Button(this.activity);
		this.clearIdButton = new Button(this.activity);
		this.verifyButton = new Button(this.activity);
		// This call must stay last. Showing the popup builds the layout, which uses scale and the
		// views created above.
		showDialog();
	}
	/**
	 * Checks the ID-card argument first, then the name read from nameInput, and shows a toast
	 * directly on the first failure. If both are valid and no request is pending, it builds the
	 * request parameters, encodes them with Utils.toEncode and then URL encoding, shows the
	 * loading dialog and posts them. The reply arrives in onSuccess or onError.
	 */
	final void verifyIdentity(String name, String idCard) {
		if(!InputValidator.isValidIdCard(idCard)){
			ToastUtil.show(this.activity, "请填写正确的身份证号");
			return;
		}
		if(nameInput.getText().toString().trim() == null || nameInput.getText().toString().trim().equals("")){
			ToastUtil.show(this.activity, "请填写正确的真实姓名");
			return;
		}
		if(!verifying){
			String parameters = Utils.getJsonInfoByShiming("shiming",activity,nameInput.getText().toString().trim(),
					idInput.getText().toString().trim(),GMcenter.getConfigInfo());
			
			LoadingDialog.show(activity,"");
			RequestSender.postOrderParams(activity,this,URLEncoder.encode(Utils.toEncode(parameters)));
			// Set after posting. It blocks repeat taps until a reply for action 33 clears it.
			verifying = true;
		}
	}
	/**
	 * Lays out the title, notice text, two input rows, and the verify and logout buttons on a
	 * LoginPanelLayout, whose back and close actions go to PopWindowListener. Every size is a base
	 * value times scale.
	 */
	private View buildContentView() {
		LoginPanelLayout contentView = new LoginPanelLayout(this.activity, this.scale, false,true,true, new PopWindowListener(this));
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(dialogHeightDp * this.scale)));
		RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout titleLayout = new LinearLayout(this.activity);
		titleLayout.setLayoutParams(params);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Changing params after setLayoutParams still takes effect, because the view holds this
		// same object.
		params.topMargin = (int)(48.0F * this.scale);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView title = new TextView(this.activity);
		title.setTextColor(Color.WHITE);
		title.setText("实名认证");
		title.getPaint().setFakeBoldText(true);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0F * this.scale);
		titleLayout.addView(title);
		
		
		LinearLayout inputLayout = new LinearLayout(this.activity);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		inputLayout.setLayoutParams(params);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		// The input column starts 144 scaled units from the top, below the title at 48.
		params.topMargin = (int)(144.0F * this.scale);
		inputLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams inputParam=  new LinearLayout.LayoutParams((int)(660 * this.scale), ViewGroup.LayoutParams.WRAP_CONTENT);
		inputParam.setMargins(0, 0, 0, (int)(20.0F * this.scale));
		LinearLayout textViewLayout = new LinearLayout(this.activity);
		textViewLayout.setLayoutParams(inputParam);
		textViewLayout.setOrientation(LinearLayout.HORIZONTAL);
		textViewLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams((int)(660 * this.scale), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView textView = new TextView(this.activity);
		textView.setLayoutParams(textViewParam);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,24.0F * this.scale);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setText("根据文化部的规定，用户必须进行实名认证，方可充值以及\n保存游戏进度，请输入您的身份证号码及姓名进行身份确认！");
		textView.setTextColor(Color.WHITE);
		textViewLayout.addView(textView);
		inputLayout.addView(textViewLayout);
		
		
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams((int)(660 * this.scale),(int)(72 * this.scale));
		// Each input row is a RelativeLayout, so the clear button can overlap its field.
		RelativeLayout nameLayout = new RelativeLayout(this.activity);
		nameLayout.setLayoutParams(rowParams);
		
		RelativeLayout idLayout = new RelativeLayout(this.activity);
		idLayout.setLayoutParams(rowParams);
		LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams((int)(660 * this.scale),(int)(72 * this.scale));
		fieldParams.topMargin = (int)(36.0F * this.scale);
		this.nameInput.setTop((int)(20.0F * this.scale));
		this.nameInput.setHint("请输入真实姓名");
		this.nameInput.setLayoutParams(fieldParams);
		this.nameInput.setSingleLine(true);
		this.nameInput.setGravity(Gravity.CENTER_VERTICAL);
		this.nameInput.setPadding((int)(24.0F * this.scale), 0, 0, 0);
		this.nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,36.0F * this.scale);
		this.nameInput.setTextColor(this.activity.getResources().getColor(ResourceUtil.getResourceId(this.activity, "color", "game_sdk_black")));
		this.nameInput.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox"));
		this.nameInput.addTextChangedListener(new NameTextWatcher(this));
		// Puts the cursor at the end of the current text, which is position 0 here.
		this.nameInput.setSelection(this.nameInput.getText().length());

		RelativeLayout.LayoutParams clearbuttonParam = new RelativeLayout.LayoutParams((int)(30 * this.scale), (int)(30 * this.scale));
		
		// A left margin of 610 places the 30-wide button at 610 to 640 inside the 660-wide field,
		// near its right edge, 15 units from the top of the row.
		clearbuttonParam.setMargins((int)(610 * this.scale), (int)(15 * this.scale), 0, 0);
		this.clearNameButton.setLayoutParams(clearbuttonParam);
		// Starts hidden. When tapped, its listener empties the name field and resets the hint.
		this.clearNameButton.setVisibility(View.GONE);
		this.clearNameButton.setSingleLine(true);
		this.clearNameButton.setPadding((int)(10 * this.scale), (int)(10 * this.scale), (int)(10 * this.scale), (int)(10 * this.scale));
		this.clearNameButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		this.clearNameButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_clear"));
		this.clearNameButton.setOnClickListener(new ClearNameListener(this));
		
		nameLayout.addView(this.nameInput);
		nameLayout.addView(this.clearNameButton);
		inputLayout.addView(nameLayout);
		
		LinearLayout.LayoutParams errorParam = new LinearLayout.LayoutParams((int)(660 * this.scale),ViewGroup.LayoutParams.WRAP_CONTENT);
		// A blank red text row below the name field. It is a local variable, so nothing in this
		// class sets its text later.
		TextView errorLayout = new TextView(this.activity);
		errorLayout.setLayoutParams(errorParam);
		errorLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX,36.0F * this.scale);
		errorLayout.setText("");
		errorLayout.setTextColor(Color.rgb(200,0,0));
		inputLayout.addView(errorLayout);
		// A separate params object for the ID field, with the same size and top margin as the name
		// field's.
		fieldParams = new LinearLayout.LayoutParams((int)(660 * this.scale), (int)(72 * this.scale));
		fieldParams.topMargin = (int)(36.0F * this.scale);
		this.idInput.setHint("请输入身份证号");
		this.idInput.setText("");
		this.idInput.setLayoutParams(fieldParams);
		this.idInput.setSingleLine(true);
		this.idInput.setGravity(Gravity.CENTER_VERTICAL);
		this.idInput.setPadding((int)(24.0F * this.scale), 0, 0, 0);
		this.idInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,36.0F * this.scale);
		this.idInput.setTextColor(ResourceUtil.getResourceId(this.activity, "color", "game_sdk_black"));
		this.idInput.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox"));
		this.idInput.addTextChangedListener(new IdTextWatcher(this));
		
		clearbuttonParam = new RelativeLayout.LayoutParams((int)(30 * this.scale), (int)(30 * this.scale));
		clearbuttonParam.setMargins((int)(610 * this.scale), (int)(15 * this.scale), 0, 0);
		this.clearIdButton.setLayoutParams(clearbuttonParam);
		this.clearIdButton.setVisibility(View.GONE);
		this.clearIdButton.setSingleLine(true);
		this.clearIdButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		this.clearIdButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_clear"));
		this.clearIdButton.setOnClickListener(new ClearIdListener(this));
		
		idLayout.addView(this.idInput);
		idLayout.addView(this.clearIdButton);
		inputLayout.addView(idLayout);
		errorParam = new LinearLayout.LayoutParams((int)(660 * this.scale),ViewGroup.LayoutParams.WRAP_CONTENT);
		errorLayout = new TextView(this.activity);
		errorLayout.setLayoutParams(errorParam);
		errorLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX,36.0F * this.scale);
		errorLayout.setText("");
		errorLayout.setTextColor(Color.rgb(200,0,0));
		inputLayout.addView(errorLayout);
		
		LinearLayout.LayoutParams verifyParams  = new  LinearLayout.LayoutParams((int)(660 * this.scale), (int)(72 * this.scale));
		verifyParams.topMargin = (int)(10.0F * this.scale);
		this.verifyButton.setLayoutParams(verifyParams);
		this.verifyButton.setGravity(Gravity.CENTER);
		this.verifyButton.setPadding(0, 0, 0, 0);
		this.verifyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0F * this.scale);
		this.verifyButton.setTextColor(Color.WHITE);
		this.verifyButton.setText("实名认证");
		this.verifyButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox2"));
		// Tapping verify trims both fields and calls verifyIdentity through VerifyClickListener.
		this.verifyButton.setOnClickListener(new VerifyClickListener(this));
		inputLayout.addView(verifyButton);
		
		
		LinearLayout.LayoutParams logoutParams = new  LinearLayout.LayoutParams((int)(660 * this.scale),(int)(72 * this.scale));
		logoutParams.topMargin = (int)(30.0F * this.scale);
		Button logoutButton = new Button(this.activity);
		logoutButton.setLayoutParams(logoutParams);
		logoutButton.setGravity(Gravity.CENTER);
		logoutButton.setPadding(0,0,0,0);
		logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,36.0F * this.scale);
		logoutButton.setTextColor(Color.WHITE);
		logoutButton.setText("注销/切换帐号");
		logoutButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox2"));
		// Tapping logout runs the logout, closes the popup and reports result 2.
		logoutButton.setOnClickListener(new LogoutClickListener(this));
		inputLayout.addView(logoutButton);
		contentView.addView(titleLayout);
		contentView.addView(inputLayout);
		return contentView;
	}
	@Override
	public void onError(int actionId, int code) {
		Utils.E("ACTION_SHIMING  "+actionId+"  statusCode  "+code);
    	switch (actionId) {
    	case 33:
    		verifying = false;
    		LoadingDialog.dismiss();
    		handler.sendMessage(handler.obtainMessage(0));
    		break;
    	}
	}
	@Override
	public void onSuccess(int action, Object obj) {
		Utils.E("ACTION_SHIMING  "+action+"  obj  "+obj);
		switch (action) {
		case 33:
			verifying = false;
			LoadingDialog.dismiss();
			if(obj != null && obj.toString().length() > 0){
				try{
					handleResponse(obj.toString());
				}catch(Exception e){
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(0));
				}
			}else{
				handler.sendMessage(handler.obtainMessage(0));
			}
    		break;
		}
	}
}
