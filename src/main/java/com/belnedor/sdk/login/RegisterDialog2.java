/*
 * Builds and shows a registration popup over an activity as soon as it is constructed, then
 * validates the entered account and password and posts a "reg" request. The popup content is
 * assembled in code, with every size scaled by screen density, and small listener classes call
 * back into its package-visible fields and methods. Responses for request type 16 come back
 * through the ResponseCallback methods, which clear the in-flight flag and parse the JSON. The
 * parsed code becomes a Message for RegisterHandler2, which shows the outcome on its own thread.
 * The registering flag allows one outstanding request at a time.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.belnedor.sdk.util.RequestSender;
import com.belnedor.sdk.util.ResponseCallback;
import com.belnedor.sdk.util.ScreenUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialog2 implements ResponseCallback {

    /**
     * Host activity for every view, toast and resource lookup; the popup is shown only while this
     * activity is not finishing.
     */
    Activity activity;

    /**
     * Created together with the dialog, so it is bound to the looper of the thread that constructs
     * it; handleResponse routes results through it.
     */
    private Handler handler = new RegisterHandler2(this);
    /**
     * AgreementCheckListener enables or disables this button as the agreement box changes.
     */
    Button registerButton;

    GMcenter gmCenter;

    /**
     * True from a posted request until onSuccess or onError for request type 16 resets it; while
     * it is true, further valid submissions are ignored.
     */
    private boolean registering;

    LoginListener loginListener;

    private RequestSender requestSender = new RequestSender();
    PopupWindow popupWindow;
    /**
     * Pixels per density unit, read from ScreenUtil; every size and text size in the layout is
     * multiplied by it.
     */
    private float density;
    /**
     * Popup size in unscaled units, so at density 2.0 the window is 1220 by 1100 pixels.
     */
    private int dialogWidth = 610;
    private int dialogHeight = 550;
    /**
     * Goes into the request body and, after a successful registration, on to AccountLoginView.
     */
    UserInfo userInfo;
    private ArrayList items = new ArrayList();

    /**
     * The input fields are created in the constructor before the layout is built, so listeners and
     * the handler can read them at any time after construction.
     */
    EditText usernameInput;
    EditText passwordInput;
    EditText confirmInput;

    public RegisterDialog2(Activity activity, LoginListener loginListener, UserInfo userInfo) {

        this.activity = activity;
        this.userInfo = userInfo;
        this.gmCenter = GMcenter.getInstance(this.activity);
        this.loginListener = loginListener;
        // init runs before getDensity so that the density is available to every size computed in
        // buildContentView.
        ScreenUtil.init();
        this.density = ScreenUtil.getDensity(this.activity);
        this.usernameInput = new EditText(this.activity);
        this.passwordInput = new EditText(this.activity);
        this.confirmInput = new EditText(this.activity);
        this.registerButton = new Button(this.activity);
        // Called last because buildContentView configures and adds the field and button instances
        // created just above.
        showRegisterWindow();
    }

    private void showRegisterWindow() {

        // The popup is shown only while the activity is not finishing, and a new TextView is
        // passed as the anchor for showAtLocation.
        if ((this.activity instanceof Activity) && !this.activity.isFinishing()) {
            showPopup(new TextView(this.activity));
        }
    }

    private void showPopup(TextView anchor) {

        // The window and its content are built once, and later calls reuse that same window.
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(buildContentView(), (int) (
                    this.density * this.dialogWidth), (int) (this.density * this.dialogHeight));
        }
        // Focusable so the EditTexts can take keyboard input, and ADJUST_RESIZE lets the layout
        // shrink when the keyboard opens.
        this.popupWindow.setFocusable(true);
        // Outside touches do not dismiss the popup; it closes through the panel callbacks or after
        // a successful registration.
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.popupWindow.setAnimationStyle(
                ResourceUtil.getResourceId(this.activity, "style", "game_sdk_MyAnim"));
        // update applies the changed flags in case the window is already showing.
        this.popupWindow.update();
        // RegisterDismissListener's onDismiss takes no action, so dismissing leaves the dialog's
        // state, including registering, as it was.
        this.popupWindow.setOnDismissListener(new RegisterDismissListener(this));
        this.popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return;
    }

    /**
     * resultCode starts at 233, which matches no case, so JSON that cannot be parsed sends no
     * message. getString("sessionid") only requires that key to exist, and a missing key throws
     * after the code has been read, so {"code":1} with no sessionid still reaches the success
     * case.
     */
    private void handleResponse(String resultJson) {

        int resultCode = 233;
        try {
            JSONObject json = new JSONObject(resultJson);
            resultCode = json.getInt("code");
            json.getString("sessionid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message message = null;
        // Code -3 becomes message 1 and code 1 becomes message 0; any other code, such as 0, sends
        // nothing and gives the user no feedback.
        switch (resultCode) {
            case -3:
                message = new Message();
                message.what = 1;
                // sendMessage hands the result to RegisterHandler2, so the toast, the dismissal
                // and the login view run on that handler's looper.
                this.handler.sendMessage(message);
                break;
            case 1:
                message = new Message();
                message.what = 0;
                this.handler.sendMessage(message);
                break;
        }
    }

    final void submitRegistration(String account, String password,
                                  String confirmPassword) {

        // The checks run in order: account, then password, then the match. Only the first failure
        // is toasted, so a password the validator rejects shows the password toast even if the
        // confirmation also differs.
        if (!InputValidator.isValidAccount(account)) {
            ToastUtil.show(this.activity, "账号为6-20位中/英文+数字,不能是纯数字");
        } else if (!InputValidator.isValidPassword(password)) {
            ToastUtil.show(this.activity, "密码长度为6-20位,不含非法字符");
        } else if (!password.equals(confirmPassword)) {
            ToastUtil.show(this.activity, "输入的两次密码不一致");
        } else if (!this.registering) {
            // The body comes from Utils.getJsonInfo with action "reg", the field text and
            // userInfo, passes through Utils.toEncode and is then URL-encoded; this object
            // receives the callbacks.
            RequestSender.postRecordParams(this.activity, this,
                    URLEncoder.encode(Utils.toEncode(Utils.getJsonInfo("reg",
                            this.activity,
                            this.usernameInput.getText().toString(),
                            this.passwordInput.getText().toString(),
                            this.userInfo))));
            this.registering = true;
        }
    }

    private View buildContentView() {

        // The form is placed on a LoginPanelLayout, whose back and close actions go to
        // RegisterPopCallback.
        LoginPanelLayout panel = new LoginPanelLayout(this.activity, this.density, true, true, false,new RegisterPopCallback(this));

        panel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout titleLayout = new LinearLayout(this.activity);
        titleLayout.setLayoutParams(titleParams);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The margin is set on the params after setLayoutParams; this still takes effect because
        // the view holds this same instance and is laid out later.
        titleParams.topMargin = ((int) (40.0F * this.density));
        titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = new TextView(this.activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setText("立即注册");
        titleView.getPaint().setFakeBoldText(true);
        // COMPLEX_UNIT_PX combined with the density factor makes text scale like the layout, so 35
        // units at density 1.5 is 52.5 pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.0F * this.density);
        titleLayout.addView(titleView);

        RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout formLayout = new LinearLayout(this.activity);
        formLayout.setLayoutParams(formParams);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        // A 100-unit top margin, against 40 for the title, places the form below the title row.
        formParams.topMargin = ((int) (100.0F * this.density));
        formLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Form rows share a 506-unit width so the tip lines, inputs and checkbox row line up,
        // while the register button is slightly wider at 513.
        LinearLayout.LayoutParams userTipParams = new LinearLayout.LayoutParams(
                (int) (506.0F * this.density), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Red tip line above the username, starting with empty text.
        TextView userView = new TextView(this.activity);
        userView.setLayoutParams(userTipParams);
        userView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.0F * this.density);
        userView.setText("");
        userView.setTextColor(Color.rgb(200, 0, 0));
        formLayout.addView(userView);
        LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(
                (int) (506.0F * this.density), (int) (60.0F * this.density));
        this.usernameInput.setHint("请输入用户名");
        this.usernameInput.setLayoutParams(usernameParams);
        this.usernameInput.setSingleLine(true);
        this.usernameInput.setGravity(Gravity.CENTER_VERTICAL);
        // Only the left padding is set, at 10 units, to keep text off the input box edge; the
        // other sides are 0.
        this.usernameInput.setPadding((int) (10.0F * this.density), 0, 0, 0);
        this.usernameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.0F * this.density);
        // Colors and drawables are found by type and name through ResourceUtil.
        this.usernameInput.setTextColor(this.activity.getResources().getColor(
                ResourceUtil.getResourceId(this.activity, "color", "game_sdk_black")));
        this.usernameInput.setBackgroundResource(
                ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox"));
        formLayout.addView(this.usernameInput);

        LinearLayout.LayoutParams passwordTipParams = new LinearLayout.LayoutParams(
                (int) (506.0F * this.density), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView passwordView = new TextView(this.activity);
        passwordView.setLayoutParams(passwordTipParams);
        passwordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.0F * this.density);
        passwordView.setText("");
        passwordView.setTextColor(Color.rgb(200, 0, 0));
        formLayout.addView(passwordView);
        // This params object is also given to the confirm field, so both inputs share the 5-unit
        // top margin, and any change to it moves both fields.
        LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(
                (int) (506.0F * this.density), (int) (60.0F * this.density));
        passwordParams.topMargin = ((int) (5.0F * this.density));
        this.passwordInput.setHint("请输入密码");
        this.passwordInput.setLayoutParams(passwordParams);
        // TEXT_VARIATION_PASSWORD is combined with TYPE_CLASS_TEXT so the characters are masked.
        this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordInput.setSingleLine(true);
        this.passwordInput.setGravity(Gravity.CENTER_VERTICAL);
        this.passwordInput.setPadding((int) (10.0F * this.density), 0, 0, 0);
        this.passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.0F * this.density);
        this.passwordInput.setTextColor(this.activity.getResources().getColor(
                ResourceUtil.getResourceId(this.activity, "color", "game_sdk_black")));
        this.passwordInput.setBackgroundResource(
                ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox"));
        formLayout.addView(this.passwordInput);
        this.confirmInput.setHint("请确认密码");
        this.confirmInput.setLayoutParams(passwordParams);
        this.confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.confirmInput.setSingleLine(true);
        this.confirmInput.setGravity(Gravity.CENTER_VERTICAL);
        this.confirmInput.setPadding((int) (10.0F * this.density), 0, 0, 0);
        this.confirmInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.0F * this.density);
        this.confirmInput.setTextColor(this.activity.getResources().getColor(
                ResourceUtil.getResourceId(this.activity, "color", "game_sdk_black")));
        this.confirmInput.setBackgroundResource(
                ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox"));
        formLayout.addView(this.confirmInput);

        LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(
                (int) (506.0F * this.density), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Third red tip line, placed between the confirm field and the agreement row.
        TextView errorView = new TextView(this.activity);
        errorView.setLayoutParams(errorParams);
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.0F * this.density);
        errorView.setText("");
        errorView.setTextColor(Color.rgb(200, 0, 0));
        formLayout.addView(errorView);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                (int) (506.0F * this.density), (int) (50.0F * this.density));
        bottomParams.topMargin = ((int) (10.0F * this.density));
        LinearLayout bottomLayout = new LinearLayout(this.activity);
        bottomLayout.setLayoutParams(bottomParams);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
                (int) (50.0F * this.density), (int) (50.0F * this.density));
        CheckBox checkBox = new CheckBox(this.activity);
        checkBox.setLayoutParams(checkBoxParams);
        // An empty BitmapDrawable replaces the standard check mark, leaving the game_sdk_checkbox
        // background to draw the box.
        checkBox.setButtonDrawable(new BitmapDrawable());
        checkBox.setPadding(0, 0, 0, 0);
        // The box is checked before the listener is attached, so this initial state does not fire
        // AgreementCheckListener and the button keeps its default enabled state.
        checkBox.setChecked(true);
        checkBox.setBackgroundResource(
                ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_checkbox"));
        checkBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
        TextView agreeText = new TextView(this.activity);
        agreeText.setTextColor(Color.WHITE);
        agreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * this.density);
        agreeText.setSingleLine(true);
        agreeText.setText("我已阅读并同意");
        TextView linkText = new TextView(this.activity);
        linkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * this.density);
        linkText.setSingleLine(true);
        linkText.setText("《Example-服务条款》");
        linkText.setTextColor(Color.rgb(21, 125, 250));
        // Only the bracketed link text is clickable; the label before it has no listener.
        linkText.setOnClickListener(new AgreementLinkClickListener(this));
        bottomLayout.addView(checkBox);
        bottomLayout.addView(agreeText);
        bottomLayout.addView(linkText);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                (int) (513.0F * this.density), (int) (65.0F * this.density));
        buttonParams.topMargin = ((int) (10.0F * this.density));
        this.registerButton.setLayoutParams(buttonParams);
        this.registerButton.setGravity(Gravity.CENTER);
        this.registerButton.setPadding(0, 0, 0, 0);
        this.registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * this.density);
        this.registerButton.setTextColor(Color.WHITE);
        this.registerButton.setText("注册");
        this.registerButton.setBackgroundResource(
                ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox2"));
        // RegisterClickListener trims the three fields and then calls submitRegistration.
        this.registerButton.setOnClickListener(new RegisterClickListener(this));
        // The agreement row is added before the button, so it sits just above it.
        formLayout.addView(bottomLayout);
        formLayout.addView(this.registerButton);

        // The title is added first and the form second; their top margins set the vertical spacing
        // on the panel.
        panel.addView(titleLayout);
        panel.addView(formLayout);



        return panel;
    }

    @Override
    public void onError(int requestType, int errorCode) {

        // Only request type 16 clears registering so the user can try again; the error code is not
        // shown, and other request types are ignored.
        switch (requestType) {
            case 16:
                this.registering = false;

        }
    }

    @Override
    public void onSuccess(int requestType, Object result) {

        // The default branch returns before any work, and type 16 falls out of the switch into the
        // code below.
        switch (requestType) {
            default:
                return;
            case 16:
        }
        // registering is cleared before parsing, so a response that fails to parse still allows a
        // new attempt.
        this.registering = false;
        // A null or empty result stops here with no message. Anything else goes through
        // Utils.jsonDecoder to handleResponse, and an exception from either is printed and
        // dropped.
        if ((result != null) && (result.toString().length() > 0)) {
            try {
                handleResponse(Utils.jsonDecoder(result.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
