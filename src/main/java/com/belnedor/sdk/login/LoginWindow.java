/*
 * Builds and shows a phone registration popup over an Activity, then drives two server requests
 * from it: sending a verification code, and registering with phone, password, code and area code.
 * The constructor creates every widget and loads the parallel area name and code lists, then
 * showPopup builds the view tree through buildView. Replies come back through the ResponseCallback
 * methods. These clear the matching in-flight flag, dismiss the loading dialog and turn server
 * codes into message numbers for the handler. RegisterHandler3 does the resulting UI work: toasts,
 * closing the popup on success, and area selection. The dropdown must exist before
 * showAreaDropdown runs, because that method writes into dropdownParams, which buildView assigns.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback for both requests it posts, and the id passed to onSuccess and onError
 * selects which flag and branch apply.
 */
public class LoginWindow implements ResponseCallback {
	
	/**
	 * Package-private so the listener and handler classes in this package can read and clear these
	 * fields directly.
	 */
	EditText phoneInput;
	EditText codeInput;
	EditText passwordInput;
	private EditText spareInput;
	EditText areaCodeInput;
	private EditText areaCodeValue;
	private ListView areaListView;
	private Button registerButton;
	private Button sendCodeButton;
	private Button spareButton;

	/**
	 * Parallel lists: the name at index i is shown for the dialing code at index i, and selectArea
	 * relies on that pairing.
	 */
	private ArrayList areaNames;
	private ArrayList areaCodes;


	Activity activity;
	UserInfo userInfo;
	PopupWindow popupWindow;
	GMcenter sdkCenter;
	/**
	 * Seconds since the epoch of the last counted code request, or -1 when none is counted, which
	 * lets the next request go out at once.
	 */
	private long lastCodeTime = -1;
	LoginListener loginListener;
	/**
	 * Scale factor from ScreenUtil; every size in buildView is a design unit multiplied by it.
	 */
	private float density;
	/**
	 * Popup size in design units; with density 2 it becomes 1496 by 1160 pixels.
	 */
	private int dialogWidth = 688+60;
	private int dialogHeight =580; 
	/**
	 * In-flight guards: each is set when its request is posted and cleared only by onSuccess or
	 * onError for the matching id, so repeated taps post nothing while a request is pending.
	 */
	private boolean codeRequesting;
	private boolean registering;

	 /**
	  * Widgets are created here before showPopup so that buildView can lay them out; the handler
	  * field is already set, because field initializers run before this body.
	  */
	 public LoginWindow(Activity activity, LoginListener loginListener, UserInfo userInfo) {
		this.activity =activity;
		this.userInfo = userInfo;
		this.sdkCenter = GMcenter.getInstance(this.activity);
		this.loginListener = loginListener;
		ScreenUtil.getInstance();
		density = ScreenUtil.getDensity(this.activity);
		this.phoneInput = new EditText(activity);
		this.areaCodeInput = new EditText(activity);
		this.areaCodeValue = new EditText(activity);
		this.areaNames = new ArrayList();
		this.areaCodes = new ArrayList();
		this.areaListView = new ListView(activity);
		this.codeInput = new EditText(activity);
		this.sendCodeButton = new Button(activity);
		this.spareButton = new Button(activity);
		this.passwordInput = new EditText(activity);
		this.spareInput = new EditText(activity);
		this.registerButton = new Button(activity);
		this.dropdownLayout = new LinearLayout(activity);

		// Replaces the empty lists created above; fillAreaList must come after this so the adapter
		// sees the loaded names.
		areaNames = UserInfo.getAreaNames();
		areaCodes = UserInfo.getAreaCodes();
		fillAreaList();
		showPopup();
	}
	
	 private void showPopup() {
			// Skips the popup when the Activity is already finishing, so no window is shown over
			// an Activity that is going away.
			if (!activity.isFinishing()) {
				showPopupWindow(new TextView(activity));
			}
		}
	
	    private void showPopupWindow(final TextView anchor) {
		
			// The view tree is built only once; later calls reuse it and just reapply the window
			// settings below.
			if (popupWindow == null) {
				@SuppressWarnings("deprecation")
				View contentView = buildView();
	
				// Width and height are design units times density, matching the size given to
				// dialogLayout in buildView.
				popupWindow = 
					new PopupWindow(contentView, (int) (dialogWidth * density), (int)(dialogHeight * density));
			}
	
			 // Focusable so the EditTexts can take keyboard input; touches outside do not dismiss
			 // it.
			 popupWindow.setFocusable(true);
			 popupWindow.setOutsideTouchable(false);
			 // The window resizes when the soft keyboard opens instead of being covered by it.
			 popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			 popupWindow.setAnimationStyle(ResourceUtil.getResourceId(activity, "style", "game_sdk_MyAnim"));
			 
			 popupWindow.update();
	
			// A new dismiss listener is attached on each call.
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
	
			popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
	 

	/**
	 * Created during field initialization, so this Handler, built with no Looper argument, binds
	 * to the thread that constructs LoginWindow, and every UI reaction to a server reply runs
	 * there.
	 */
	Handler handler = new RegisterHandler3(this);
	/**
	 * Hidden container for the area list; it is a sibling of the form inside dialogLayout, so it
	 * can float over the fields.
	 */
	LinearLayout dropdownLayout;
	

	/**
	 * Maps the register reply's code to a handler message: -3 and -1 both become 1, 1 becomes 0
	 * for success, and -1111 and -1112 pass through unchanged.
	 */
	private void handleResponse(String response) {
		// 233 matches no case, so a reply that is not valid JSON sends no message at all.
		int resultCode = 233;
		try {
			JSONObject json = new JSONObject(response);
			resultCode = json.getInt("code");
			// A missing sessionid throws here, but code has already been read, so the switch still
			// uses it; the session value itself is not kept.
			json.getString("sessionid");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		// Any code not listed, such as -2, sends no message, which leaves the form as it is.
		switch (resultCode) {
		case -3:
			msg.what = 1;
			handler.sendMessage(msg);
			break;

		case 1:
			msg.what = 0;
			handler.sendMessage(msg);
			break;
		case -1:
			msg.what = 1;
			handler.sendMessage(msg);
			break;
		case -1111:
			msg.what = -1111;
			handler.sendMessage(msg);
			break;
		case -1112:
			msg.what = -1112;
			handler.sendMessage(msg);
			break;

	}

		}

	/**
	 * Checks run in order, and the first failure shows a toast and returns: phone format, password
	 * rule, a code of at least six characters, then a selected area code. For example, a
	 * five-digit code stops at the third check even when the rest is valid.
	 */
	final void register(String phone, String password, String code) {
		if (!InputValidator.isPhoneNumber(phone)) {
			ToastUtil.show(activity, "手机号码有误");
			
			return;
		}
		if (!InputValidator.isValidPassword(password)) {
			ToastUtil.show(activity, "密码长度为6-20位,不含非法字符");
			return;
		}
		
		// An empty code has length 0, so this one test covers both empty and short input.
		if (code.length() < 6) {
			ToastUtil.show(activity, "验证码不能为空或少于6位数");
			return;
		}
		if (areaCodeValue.getText().toString() == null || areaCodeValue.getText().toString() == "" ) {
			ToastUtil.show(activity, "请选择手机号码所在国家");
			return;
		}
		// While an earlier registration is pending, a new tap still passes validation but posts
		// nothing.
		if (!registering) {
			LoadingDialog.show(activity,"");
			// The body is built from the fields' current text, not from the trimmed arguments
			// checked above, and it takes the hidden numeric area code.
			String jsonInfo = Utils.getPhoneJsonInfo("reg_phone", activity, phoneInput.getText().toString(), passwordInput.getText().toString(), codeInput.getText().toString(), areaCodeValue.getText().toString(),userInfo);
			// The JSON is transformed by Utils.toEncode and then URL-encoded before posting.
			jsonInfo = Utils.toEncode(jsonInfo);
			RequestSender.postPayParams(activity, this, URLEncoder.encode(jsonInfo));
			// Set after posting; it is cleared in onSuccess or onError for id 15.
			registering = true;
		}
		
	}
	
	/**
	 * Assembles the form inside a RelativeLayout. A LoginPanelLayout backdrop holds a title row 48
	 * units down and a body 144 units down, and the hidden dropdown is a second child so it can
	 * overlap the body. The body stacks the area code and phone row, the code and send button row,
	 * the password row, and then the register button.
	 */
	private View buildView() {
		LoginPanelLayout lpl = new LoginPanelLayout(activity, density, true,
				true, false, new PopWindowCallback(this));
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (dialogHeight * density));
		lpl.setLayoutParams(lps);
		
		RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		bodyParams.topMargin = (int) (48 * density);
		LinearLayout title_layout = new LinearLayout(activity);
		title_layout.setLayoutParams(bodyParams);
		title_layout.setOrientation(LinearLayout.HORIZONTAL);
		title_layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView title_Text = new TextView(activity);
		title_Text.setTextColor(Color.WHITE);
		title_Text.setText("立即注册");
		title_Text.getPaint().setFakeBoldText(true);
		// Text sizes use raw pixels scaled by density, so they follow the same design units as the
		// layout and ignore the user's font scale.
		title_Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (48 * density));
		title_layout.addView(title_Text);

		
		
		RelativeLayout dialogLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
				(int) (dialogWidth * density), (int) (dialogHeight * density));
		dialogLayout.setLayoutParams(dialogParams);
		
		RelativeLayout.LayoutParams bodyParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		bodyParams2.topMargin = (int) (144 * density);
		LinearLayout body_layout = new LinearLayout(activity);
		body_layout.setLayoutParams(bodyParams2);
		body_layout.setOrientation(LinearLayout.HORIZONTAL);
		body_layout.setGravity(Gravity.CENTER);
		
		LayoutParams mainParams = new LayoutParams((int) (660 * density),
				(int) (72 * density));
		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setLayoutParams(mainParams);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER);

		LinearLayout tempLayout = new LinearLayout(activity);
		LayoutParams tempParams = new LayoutParams((int)(196 * density),
				(int) (72 * density));
		tempParams.gravity = Gravity.CENTER;
		tempLayout.setLayoutParams(tempParams);
		tempLayout.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout.setGravity(Gravity.CENTER);
		tempLayout.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_inputbox"));

		LayoutParams inputParams3 = new LayoutParams((int) (126 * density),
				(int) (72 * density));
		inputParams3.bottomMargin = 0;
		inputParams3.topMargin = 0;
		inputParams3.gravity = Gravity.CENTER;
		areaCodeInput.setLayoutParams(inputParams3);
		areaCodeInput.setHint("选择区号");
		areaCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (36 * density));
		areaCodeInput.setTextColor(this.activity.getResources().getColor(
				ResourceUtil.getResourceId(activity, "color", "game_sdk_black")));
		areaCodeInput.setSingleLine(true);
		areaCodeInput.setPadding(0, 0, 0, 0);
		Drawable dw = new BitmapDrawable();
		areaCodeInput.setBackground(dw);
		areaCodeInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
		// Disabled so the area name can change only through selectArea, not by typing.
		areaCodeInput.setEnabled(false);
		areaCodeInput.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_inputbox"));

		// The hidden field shares inputParams3 with the visible one but takes no space while GONE.
		areaCodeValue.setLayoutParams(inputParams3);
		areaCodeValue.setVisibility(View.GONE);
		// Default name and code pair, used until the user picks another area from the dropdown.
		this.areaCodeInput.setText("大陆");
		this.areaCodeValue.setText("86");
		tempLayout.addView(areaCodeValue);
		tempLayout.addView(areaCodeInput);
		
		mLayout.addView(tempLayout);

		LayoutParams btnParams = new LayoutParams((int) (72 * density),
				(int) (72 * density));
		btnParams.gravity = Gravity.CENTER_VERTICAL;
		Button button = new Button(activity);
		button.setTextColor(Color.GREEN);
		button.setLayoutParams(btnParams);
		mLayout.addView(button);
		button.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
				"game_sdk_countrylist"));
		button.setOnClickListener(new ToggleClickListener(this));

	
		LayoutParams inputParams = new LayoutParams(
				(int) (448 * density),
				(int) (72 * density));
		inputParams.bottomMargin = 0;
		inputParams.topMargin = 0;
		inputParams.gravity = Gravity.CENTER_VERTICAL;
		
		// One LayoutParams object is shared by all three clear buttons, so changing it changes
		// every one of them; its side margins are raw pixels, not scaled by density.
		LayoutParams buttonParams = new LayoutParams(
				(int) (30 * density),
				(int) (30 * density));
		buttonParams.bottomMargin = 0;
		buttonParams.topMargin = 0;
		buttonParams.rightMargin = 10;
		buttonParams.leftMargin = 10;
		buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; 
		
		// Clear buttons start GONE, and the text watcher attached to each field decides when they
		// appear.
		Button clearButton = createClearButton(buttonParams, new ClearUsernameClickListener(this));
		
		LinearLayout tempLayout2 = new LinearLayout(activity);
		LayoutParams tempParams2 = new LayoutParams((int)(448 * density),
				(int) (72 * density));
		// Gap, in design units, between the area box and the phone box.
		tempParams2.leftMargin = (int) (16 * density);
		tempLayout2.setLayoutParams(tempParams2);
		tempLayout2.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout2.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_inputbox"));
		phoneInput.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_inputbox"));
		phoneInput.setLayoutParams(inputParams);
		phoneInput.setHint("请输入手机号");
		phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (36 * density));
		phoneInput.setTextColor(this.activity.getResources().getColor(
				ResourceUtil.getResourceId(activity, "color", "game_sdk_black")));
		phoneInput.setSingleLine(true);
		phoneInput.setPadding((int) (24 * density), 0, 0, 0);
		phoneInput.setGravity(Gravity.CENTER_VERTICAL);
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this, clearButton));
		tempLayout2.addView(phoneInput);
		
		tempLayout2.addView(clearButton);
		mLayout.addView(tempLayout2);

		
		LayoutParams editParams = new LayoutParams(
				(int) (660 * density),
				(int) (72 * density));
		LinearLayout editLayout = new LinearLayout(activity);
		
		editParams.topMargin = (int) (36 * density);
		editLayout.setLayoutParams(editParams);
		editLayout.setOrientation(LinearLayout.HORIZONTAL);
		editLayout.setPadding(0, 0, 0, 0);
		editLayout.setGravity(Gravity.CENTER);
		

		LinearLayout tempLayout5 = new LinearLayout(activity);
		LayoutParams tempParams5 = new LayoutParams((int) (412 * density),
				(int) (72 * density));
		tempParams5.gravity = Gravity.CENTER;
		tempLayout5.setLayoutParams(tempParams5);
		tempLayout5.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout5.setGravity(Gravity.CENTER);

		// This clear button sits beside the code field and is passed to CodeTextWatcher.
		final Button clearCodeButton = this.createClearButton(buttonParams,new ClearPasswordClickListener(this));

		LayoutParams inputParams5 = new LayoutParams(
				(int) (412 * density),
				(int) (72 * density));
		inputParams5.bottomMargin = 0;
		inputParams5.topMargin = 0;
		inputParams5.gravity = Gravity.CENTER;
		codeInput.setLayoutParams(inputParams5);
		codeInput.setSingleLine(true);
		codeInput.setHint("请输入验证码");
		codeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (36 * density));
		codeInput.setTextColor(this.activity.getResources().getColor(
				ResourceUtil.getResourceId(activity, "color", "game_sdk_black")));
		codeInput.setPadding((int) (24 * density), 0, 0, 0);
		codeInput.setSingleLine(true);
		codeInput.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_inputbox"));
		codeInput.setGravity(Gravity.CENTER_VERTICAL);
		codeInput.addTextChangedListener(new CodeTextWatcher(this, clearCodeButton));
		tempLayout5.addView(codeInput);
		editLayout.addView(tempLayout5);

		LinearLayout sendCodeLayout = new LinearLayout(activity);
		
		LayoutParams sendCodeLayoutParams = new LayoutParams((int) (232 * density),
				(int) (72 * density));
		sendCodeLayoutParams.gravity = Gravity.CENTER;
		sendCodeLayoutParams.leftMargin = (int) (16 * density);
		sendCodeLayout.setLayoutParams(sendCodeLayoutParams);
		sendCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
		sendCodeLayout.setGravity(Gravity.CENTER);

		LayoutParams sendCodeParams = new LayoutParams((int) (232 * density),
				(int) (72 * density));
		sendCodeButton.setLayoutParams(sendCodeParams);
		sendCodeButton.setText("获取验证码");
		sendCodeButton.setTextColor(Color.WHITE);
		sendCodeButton.setPadding(0, 0, 0, 0);
		sendCodeButton.getPaint().setFakeBoldText(true);
		sendCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (36 * density));
		sendCodeButton.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_inputbox2"));
		sendCodeButton.setOnClickListener(new ActionClickListener(this));
		sendCodeLayout.addView(sendCodeButton);

		editLayout.addView(sendCodeLayout);

		LinearLayout fullLayout2 = new LinearLayout(activity);
		LayoutParams fullParams2 = new LayoutParams(
				(int) (660 * density),
				(int) (180 * density));
		fullParams2.gravity = Gravity.CENTER;
		fullLayout2.setLayoutParams(fullParams2);
		fullLayout2.setOrientation(LinearLayout.VERTICAL);
		fullLayout2.addView(mLayout);
		fullLayout2.addView(editLayout);

		
		LayoutParams mainParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout mLayout2 = new LinearLayout(activity);
		mLayout2.setLayoutParams(mainParams2);
		mLayout2.setOrientation(LinearLayout.VERTICAL);

		
		LayoutParams tempParams6 = new LayoutParams(
				(int) (660 * density),
				(int) (72 * density));
		tempParams6.bottomMargin = 0;
		tempParams6.topMargin = (int) (36 * density);
		tempParams6.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout tempLayout6 = new LinearLayout(activity);
		tempLayout6.setLayoutParams(tempParams6);
		tempLayout6.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout6.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_inputbox"));
		tempLayout6.setGravity(Gravity.CENTER_VERTICAL);

		// ClearPasswordListener2 empties passwordInput, and PasswordWatcher2 shows this button
		// only while that field has text.
		final Button clearPasswordButton = this.createClearButton(buttonParams, new ClearPasswordListener2(this));

		LayoutParams inputParams6 = new LayoutParams(
				(int) (660 * density),
				(int) (72 * density));
		inputParams6.gravity = Gravity.CENTER_VERTICAL;
		passwordInput.setLayoutParams(inputParams6);
		passwordInput.setHint("请输入密码");
		passwordInput.setSingleLine(true);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (36 * density));
		passwordInput.setTextColor(this.activity.getResources().getColor(
				ResourceUtil.getResourceId(activity, "color", "game_sdk_black")));
		passwordInput.setPadding((int) (24 * density), 0, 0, 0);
		passwordInput.setSingleLine(true);
		passwordInput.setBackgroundResource(ResourceUtil.getResourceId(
				activity, "drawable", "game_sdk_inputbox"));
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		passwordInput.addTextChangedListener(new PasswordWatcher2(this, clearPasswordButton));
		
		LayoutParams registerParams = new LayoutParams(
				(int) (660 * density),
				(int) (72 * density));
		registerParams.topMargin = (int) (20 * density);
		registerButton.setLayoutParams(registerParams);
		registerButton.setGravity(Gravity.CENTER);
		registerButton.setPadding(0, 0, 0, 0);
		registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (36 * density));
		registerButton.setTextColor(Color.WHITE);
		registerButton.setText("注册");
		registerButton.setBackgroundResource(ResourceUtil.getResourceId(
				activity, "drawable", "game_sdk_inputbox2"));
		// Clicks hand the trimmed field text to register.
		registerButton.setOnClickListener(new RegisterClickListener3(this));

		tempLayout6.addView(passwordInput);
		tempLayout6.addView(clearPasswordButton);
		mLayout2.addView(tempLayout6);
		mLayout2.addView(registerButton);

		LayoutParams loginParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout loginLayout = new LinearLayout(activity);
		loginLayout.setLayoutParams(loginParams);
		loginLayout.setOrientation(LinearLayout.VERTICAL);
		loginLayout.addView(fullLayout2);
		loginLayout.addView(mLayout2);

		body_layout.addView(loginLayout);

		// Kept in a field because showAreaDropdown moves the dropdown by rewriting these margins;
		// the width is 160 units and the height follows the list.
		dropdownParams = new RelativeLayout.LayoutParams(
				(int) (160 * density), LayoutParams.WRAP_CONTENT);
		dropdownLayout.setLayoutParams(dropdownParams);
		dropdownLayout.setOrientation(LinearLayout.HORIZONTAL);
		dropdownLayout.setGravity(Gravity.CENTER);
		dropdownLayout.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_downwindow"));
		// Starts hidden; the show and hide methods only toggle visibility, and the list contents
		// are set once in fillAreaList.
		dropdownLayout.setVisibility(View.GONE);

		LayoutParams areaListParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		areaListParams.leftMargin = (int) (15 * density);
		areaListView.setLayoutParams(areaListParams);
		// A transparent cache color hint keeps the list background from turning solid while it
		// scrolls.
		areaListView.setCacheColorHint(Color.TRANSPARENT);
		dropdownLayout.addView(areaListView);

		areaListView.setOnItemClickListener(new ItemSelectListener(this));

		lpl.addView(title_layout);
		lpl.addView(body_layout);
		dialogLayout.addView(lpl);
		dialogLayout.addView(dropdownLayout);
		
		lpl.setOnTouchListener(new OutsideTouchListener(this));
		
		
		return dialogLayout;
	}
	
	private RelativeLayout.LayoutParams dropdownParams;

	/**
	 * Takes the list position as a string, as sent in handler message 2018, and copies the entry
	 * at that index from both lists. For index "2" it shows areaNames.get(2) and stores
	 * areaCodes.get(2). A non-numeric string throws NumberFormatException, and an index past a
	 * list's end throws IndexOutOfBoundsException, before the dropdown is hidden.
	 */
	final void selectArea(String index) {

		areaCodeInput
				.setText((CharSequence) this.areaNames.get(Integer.parseInt(index)));
		areaCodeValue
				.setText((CharSequence) this.areaCodes.get(Integer.parseInt(index)));
		this.hideAreaDropdown();
	}

	// A new code may only be requested once every 60 seconds.
	final void requestCode() {
		// The phone is trimmed only for this check; sendCodeRequest reads the untrimmed text.
		if (!InputValidator.isPhoneNumber(this.phoneInput.getText().toString()
				.trim())) {
			ToastUtil.show(this.activity, "手机号码有误");
			
		} else { long now = System.currentTimeMillis() / 1000L;
		// -1 means no request is counted, so the first tap, and any tap after a failed reply,
		// sends at once.
		if (this.lastCodeTime == -1L) {
			this.lastCodeTime = now;
			sendCodeRequest();
		}
		else if (System.currentTimeMillis() / 1000L - this.lastCodeTime < 60L) 
		{
			// With a stamp of 1000, a tap at 1030 gives 30, which is under 60, so it only shows
			// this toast; a tap at 1060 gives 60 and reaches the branch below.
			ToastUtil.show(this.activity, "请在60秒后重新发送");
		}
		else 
		{
			// The stamp is set before sendCodeRequest, so it counts even when a pending request
			// makes that call post nothing.
			this.lastCodeTime = now;
			sendCodeRequest();
			}
		}
		
	}
	
	/**
	 * Posts the code request unless one is pending. The phone text is passed twice, along with the
	 * literal "3" and the hidden area code, and the body is then encoded the same way as the
	 * register body.
	 */
	private void sendCodeRequest(){
		if (!codeRequesting) {

			LoadingDialog.show(this.activity,"");
			String jsonInfo = Utils.getCheckCodeJsonInfo("checkcode", this.activity, phoneInput.getText().toString(), 
					phoneInput.getText().toString(), "3", this.areaCodeValue.getText().toString());
			jsonInfo = Utils.toEncode(jsonInfo);
			RequestSender.postCheckParams(activity, this, URLEncoder.encode(jsonInfo));
			codeRequesting = true;
		}
	}
	
	/**
	 * Places the dropdown just under the area box by copying the box's window coordinates into the
	 * dropdownParams margins. The top edge is the box's bottom minus 8 units, so the list overlaps
	 * the box slightly: with the box at y 300, height 144 and density 2, the top margin is 300 +
	 * 144 - 16 = 428.
	 */
	final void showAreaDropdown() {

		int[] location = new int[2];
		areaCodeInput.getLocationInWindow(location);
		Utils.E("location" + location.toString() + "00" + location[0]);
		
		location[1] = location[1] + areaCodeInput.getHeight()
				- (int) (8 * density);
		dropdownParams.leftMargin = location[0];
		dropdownParams.topMargin = location[1] ;
		dropdownLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the dropdown only when it is visible, so a call while it is already hidden does
	 * nothing.
	 */
	final void hideAreaDropdown() {

		if (this.dropdownLayout.getVisibility() == View.VISIBLE) {
			dropdownLayout.setVisibility(View.GONE);
		
		}
	}
	
	/**
	 * With a null or empty name list the ListView gets no adapter and the dropdown stays empty;
	 * the adapter's text size is 36 units scaled by density.
	 */
	private void fillAreaList() {

		if ((this.areaNames != null) && (this.areaNames.size() > 0)) {
			this.areaListView.setAdapter(new AccountListAdapter(this.activity,
					36 * this.density, this.areaNames));
		}

	}
	
	/**
	 * Every button made here starts GONE and needs its field's watcher to show it; the same params
	 * object can be shared, as buildView does.
	 */
	public Button createClearButton(LayoutParams params, OnClickListener listener) {
		Button clearUsernameButton = new Button(activity);
		clearUsernameButton.setBackgroundResource(ResourceUtil.getResourceId(
				activity, "drawable", "game_sdk_clear"));
		clearUsernameButton.setLayoutParams(params);
		clearUsernameButton.setVisibility(View.GONE);
		clearUsernameButton.setOnClickListener(listener);
		return clearUsernameButton;
	}
	
	/**
	 * Posts a numbered message with its text to the handler, so the reply callbacks' toasts are
	 * shown by RegisterHandler3 on the handler's thread.
	 */
	protected void sendMessage(int what, String obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Id 15 is the branch that clears registering, and id 10 is the one that clears
	 * codeRequesting; any other id is ignored. Both branches dismiss the loading dialog first,
	 * even when data is empty.
	 */
	@Override
	public void onSuccess(int id, Object data) {
		switch(id){
		case 15:
			registering = false;
			LoadingDialog.dismiss();
	
			// Null or empty data ends the register flow with no message once the dialog has
			// closed.
			if (data != null && data.toString().length() > 0) {
				try {
					// Utils.jsonDecoder turns the raw reply into JSON text before handleResponse
					// parses it.
					handleResponse(Utils.jsonDecoder(data.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		
		case 10:
			codeRequesting = false;
			LoadingDialog.dismiss();
			if (data != null && data.toString().length() > 0) {
				try {
					String str = Utils.jsonDecoder(data.toString());
					if (str != null) {
						JSONObject json = new JSONObject(str);
						int resultCode = json.getInt("code");
						// Code 1 is the only success: message 2001 shows the phone number the code
						// went to, and the 60-second stamp stays in force.
						if (resultCode == 1) {
							String message = "验证码已发送到" + phoneInput.getText().toString() ;
							sendMessage(2001, message);
						} else if (resultCode == -1) {
							// Every failure path resets lastCodeTime to -1, so the user can ask
							// again at once instead of waiting out the 60 seconds.
							lastCodeTime = -1;
							String message = "该手机号码已经绑定其他账号";
							sendMessage(2002, message);
						} else {
							lastCodeTime = -1;
							String message = "验证码发送失败";
							sendMessage(2002, message);
						}
					} else {
						lastCodeTime = -1;
						String message = "验证码发送失败";
						sendMessage(2002, message);
					}
				} catch (Exception e) {
					// A parse failure also resets the timer but shows no toast.
					lastCodeTime = -1;
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Clears the matching flag and closes the loading dialog but shows no message. For id 10 it
	 * leaves lastCodeTime set, so a retry must still wait the full 60 seconds.
	 */
	@Override
	public void onError(int id, int errorcode) {
		switch(id){
		case 15:
			registering = false;
			LoadingDialog.dismiss();
			break;
		case 10:
			codeRequesting = false;
			LoadingDialog.dismiss();
			break;
		
		}
	}
	
	

}
