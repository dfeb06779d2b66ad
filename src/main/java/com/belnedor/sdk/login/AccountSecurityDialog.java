/*
 * Shows a centred popup that first warns about account security, offering phone-binding and
 * real-name buttons according to the config flags from GMcenter. It swaps in a password-reset form
 * once a verification code has been sent. Requests go out through RequestSender with this object
 * as the callback, and a pending flag per request type blocks duplicates until onSuccess or
 * onError clears it. Results become message codes in postResult and are handled by DialogHandler,
 * which shows toasts, switches to the reset form or closes the popup. Widgets are created once in
 * the constructor and reused by the view builders.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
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
import com.belnedor.sdk.util.InputValidator;
import com.belnedor.sdk.util.RequestSender;
import com.belnedor.sdk.util.ResponseCallback;
import com.belnedor.sdk.util.ScreenUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

import org.json.JSONObject;

/**
 * Serves as the ResponseCallback for every request it sends, so an instance must outlive its
 * replies. The action type in onSuccess and onError selects the flow: 10 is handled as the code
 * request, 11 as the password reset and 12 as the account lookup.
 */
public class AccountSecurityDialog implements ResponseCallback {
    Button codeButton;
    Activity activity;
    GMcenter gmCenter;
    PopupWindow popupWindow;
    CheckBox agreeCheckBox;
    /**
     * Set by DialogHandler on the first successful code reply. It limits the switch to the reset
     * form to one time, because that form reuses the same widget instances and adding them to a
     * second parent would throw.
     */
    boolean codeSent = false;
    /**
     * Created in buildPasswordView with 60000 and 1000 as arguments; it stays null until the reset
     * form has been built.
     */
    CodeCountDownTimer resendTimer;

    private TextView currentAccountView;
    private EditText codeInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button saveButton;
    Button resendButton;
    private EditText findAccountInput;
    private View contentView;

    /**
     * Seconds since the epoch when the last code request was let through, or -1 when none counts.
     * requestCode reads it for the 60-second limit, and refused code replies put it back to -1 so
     * a retry is allowed at once.
     */
    private long lastCodeSentTime = -1;
    /**
     * Design sizes that showPopup multiplies by density. For example, at density 1.5 the width
     * becomes 1122 pixels and a height of 580 becomes 870.
     */
    private int popupWidth = 748;
    private int popupHeight = 660;
    private float density;
    private EditText accountInput;
    private EditText spareInput;
    private EditText extraInput;
    private EditText tempInput;

    /**
     * One guard per action type, cleared in onSuccess or onError. sendCodeRequest and
     * sendPasswordChange set theirs right after sending and silently drop a second send while it
     * is set.
     */
    private boolean codeRequestPending;
    private boolean passwordResetPending;
    private boolean findAccountPending;
    private EditText phoneInput;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the dialog. postResult routes network results through it so DialogHandler
     * touches views on that thread.
     */
    protected Handler handler = new DialogHandler(this);

    public AccountSecurityDialog(Activity activity) {
        this(activity, false);
    }

    /**
     * With recovery set, opens the password recovery ("忘记密码？" on the login popup) on its first
     * screen instead of the safety prompt, in the taller popup that the reset form needs.
     */
    AccountSecurityDialog(Activity activity, boolean recovery) {
        this.activity = activity;
        this.density = ScreenUtil.getScale(this.activity);
        this.gmCenter = GMcenter.getInstance(this.activity);
        this.accountInput = new EditText(activity);
        this.accountInput.setText("");
        this.spareInput = new EditText(activity);
        this.spareInput.setText("");
        this.extraInput = new EditText(activity);
        this.extraInput.setText("");
        this.tempInput = new EditText(activity);
        this.tempInput.setText("");
        this.phoneInput = new EditText(activity);
        this.codeButton = new Button(activity);
        this.resendButton = new Button(activity);
        this.agreeCheckBox = new CheckBox(activity);
        this.currentAccountView = new TextView(activity);
        this.currentAccountView.setText("");
        this.codeInput = new EditText(activity);
        this.codeInput.setText("");
        this.newPasswordInput = new EditText(activity);
        this.newPasswordInput.setText("");
        this.confirmPasswordInput = new EditText(activity);
        this.confirmPasswordInput.setText("");
        this.saveButton = new Button(activity);
        this.findAccountInput = new EditText(activity);
        // The taller 660 height is used for the recovery and when both prompts apply: phone bind
        // state 0, real-name state 0 and real-name level above 1. Otherwise at most one notice and
        // button are shown and 580 suffices. The same test picks the body margin in buildSafetyView.
        if (recovery || 0 == this.gmCenter.getConfigInfo().getPhoneBindState() && 0 == this.gmCenter.getConfigInfo().getRealNameState() && this.gmCenter.getConfigInfo().getRealNameLevel() > 1) {
            this.popupHeight = 660;
        } else {
            this.popupHeight = 580;
        }
        this.contentView = recovery ? this.buildRecoveryView() : this.buildSafetyView();
        this.showDialog();
    }

    private void showPopup(TextView anchorView) {
        // The window is created only when the field is null. Whoever replaces contentView must
        // therefore first dismiss and null the window, as resetAfterSuccess does, or the old
        // content is shown again.
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(this.contentView, (int) (this.popupWidth * this.density), (int) (this.popupHeight * this.density));
        }

        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(false);
        // The adjust-resize soft-input mode makes the window resize rather than being covered
        // when the keyboard opens over the inputs.
        this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.popupWindow.setAnimationStyle(ResourceUtil.getResourceId(this.activity, "style", "game_sdk_MyAnim"));
        this.popupWindow.update();
        // Centred with offsets 0,0, the popup sits exactly in the middle of the
        // screen.
        this.popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * Switches from the safety prompt to the reset form. The old window is dismissed and dropped
     * so showPopup builds a new one around the new content, keeping the popupHeight chosen in the
     * constructor. DialogHandler calls this on the first 2001 message, after also clearing the
     * timestamp so the first request from the reset form is not held back.
     */
    final void resetAfterSuccess() {
        this.lastCodeSentTime = -1;
        if (this.popupWindow != null) {
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }

            this.popupWindow = null;
        }

        this.currentAccountView.setText(this.accountInput.getText().toString().trim());
        this.contentView = this.buildPasswordView();
        this.showDialog();
    }

    /**
     * Checks the phone format first, then throttles: a request is sent only when no timestamp is
     * held or at least 60 seconds have passed since it. The timestamp is stamped before sending,
     * so a request still in flight also counts.
     */
    final void requestCode() {
        if (!InputValidator.isPhoneNumber(this.phoneInput.getText().toString().trim())) {
            ToastUtil.show(this.activity, "手机有误");
        } else {
            // at most one code request every 60 seconds
            long currentTime = System.currentTimeMillis() / 1000L;
            if (this.lastCodeSentTime == -1L) {
                this.lastCodeSentTime = currentTime;
                this.sendCodeRequest();
            } else if (System.currentTimeMillis() / 1000L - this.lastCodeSentTime < 60L) {
                ToastUtil.show(this.activity, "请在60秒后重新发送");
            } else {
                this.lastCodeSentTime = currentTime;
                this.sendCodeRequest();
            }

        }
    }

    /**
     * Sends the phone and account text with two empty trailing arguments. While a code request is
     * pending this does nothing, although requestCode has already moved the timestamp.
     */
    private void sendCodeRequest() {
        if (!this.codeRequestPending) {
            RequestSender.checkCode(this.activity, this, phoneInput.getText().toString(), this.accountInput.getText().toString(), "", "");
            this.codeRequestPending = true;
        }
    }

    /** Sends the account lookup (action 12) for the text of findAccountInput. */
    final void findAccount() {
        if (!this.findAccountPending) {
            RequestSender.findAccount(this.activity, this, this.findAccountInput.getText().toString().trim());
            this.findAccountPending = true;
        }
    }

    /**
     * Checks stop at the first failure with a toast, in this order: non-empty code, a new password
     * accepted by InputValidator, then equal entries. Only then is the reset request sent, and
     * both passwords are trimmed before the checks.
     */
    final void submitPasswordChange() {
        String newPassword = this.newPasswordInput.getText().toString().trim();
        String confirmPassword = this.confirmPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(this.codeInput.getText().toString().trim())) {
            ToastUtil.show(this.activity, "验证码不能为空");
        } else if (!InputValidator.isValidPassword(newPassword)) {
            ToastUtil.show(this.activity, "账号为6-20位中/英文+数字,不能是纯数字");
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.show(this.activity, "输入的两次密码不一致");
        } else {
            this.sendPasswordChange();
        }
    }


    /**
     * Code, phone and both passwords are trimmed again from the widgets. While a reset is pending
     * this is a no-op until action type 11 is reported.
     */
    private void sendPasswordChange() {
        if (!this.passwordResetPending) {
            // 发送重置密码请求
            RequestSender.resetPassword(this.activity, this, this.codeInput.getText().toString().trim(), this.phoneInput.getText().toString().trim(), this.newPasswordInput.getText().toString().trim(), this.confirmPasswordInput.getText().toString().trim());
            this.passwordResetPending = true;
        }
    }

    /**
     * Skips showing while the activity is finishing, so no popup is added to an activity being
     * torn down. The throwaway TextView only fills the anchor argument.
     */
    private void showDialog() {
        if (!this.activity.isFinishing()) {
            this.showPopup(new TextView(this.activity));
        }

    }

    /**
     * Builds the first screen: a title, then a notice and button for phone binding when the phone
     * bind state is 0. It adds a notice and button for real-name verification when the real-name
     * state is 0 and the level is above 1, and always adds a row with the reminder check box.
     */
    private View buildSafetyView() {
        RelativeLayout parentLayout = new RelativeLayout(this.activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(params);
        LoginPanelLayout container = new LoginPanelLayout(this.activity, this.density, false, false, true, new PopupCloseListener(this));
        // Both branches yield a 660-unit panel, so the container height never depends on the
        // config flags, even though the popup height does.
        params = !(0 == this.gmCenter.getConfigInfo().getPhoneBindState() && 0 == this.gmCenter.getConfigInfo().getRealNameState() && this.gmCenter.getConfigInfo().getRealNameLevel() > 1) ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (660.0F * this.density)) : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (660.0F * this.density));
        container.setLayoutParams(params);
        // Setting the margin after setLayoutParams still takes effect, because the view holds this
        // same params object. The title and body layouts repeat the pattern.
        params.topMargin = (int) (48.0F * this.density);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout titleLayout = new LinearLayout(this.activity);
        titleLayout.setLayoutParams(params);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        params.topMargin = (int) (48.0F * this.density);
        titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleText = new TextView(this.activity);
        titleText.setTextColor(Color.WHITE);
        titleText.setText("安全提醒");
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0F * this.density);
        titleLayout.addView(titleText);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout bodyLayout = new LinearLayout(this.activity);
        bodyLayout.setLayoutParams(params);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        // With both prompts shown, the body starts higher, at 144 units instead of 180, to fit the
        // extra rows in the taller popup.
        if (0 == this.gmCenter.getConfigInfo().getPhoneBindState() && 0 == this.gmCenter.getConfigInfo().getRealNameState() && this.gmCenter.getConfigInfo().getRealNameLevel() > 1) {
            params.topMargin = (int) (144.0F * this.density);
        } else {
            params.topMargin = (int) (180.0F * this.density);
        }

        bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView securityText = new TextView(this.activity);
        securityText.setTextColor(Color.WHITE);
        securityText.setText("您的账号安全等级低。避免游戏账号和装备\n被盗,建议您把游戏账号绑定您的手机号码");
        securityText.setTop((int) (56.0F * this.density));
        securityText.setGravity(Gravity.CENTER_HORIZONTAL);
        securityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * this.density);
        // Each notice and button is added under the test of its own flow, so the two pairs appear
        // independently. With only the phone unbound, just the first notice and the binding button
        // appear.
        if (0 == this.gmCenter.getConfigInfo().getPhoneBindState()) {
            bodyLayout.addView(securityText);
        }

        TextView realNameText = new TextView(this.activity);
        realNameText.setTextColor(Color.WHITE);
        realNameText.setText("\n根据文化部的规定，用户必须进行实名认证\n，方可充值以及保存游戏进度");
        realNameText.setTop((int) (56.0F * this.density));
        realNameText.setGravity(Gravity.CENTER_HORIZONTAL);
        realNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * this.density);
        if (0 == this.gmCenter.getConfigInfo().getRealNameState() && this.gmCenter.getConfigInfo().getRealNameLevel() > 1) {
            bodyLayout.addView(realNameText);
        }

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (660.0F * this.density), (int) (72.0F * this.density));
        buttonParams.topMargin = (int) (36.0F * this.density);
        Button boundPhoneButton = new Button(this.activity);
        boundPhoneButton.setLayoutParams(buttonParams);
        boundPhoneButton.setPadding(0, 0, 0, 0);
        boundPhoneButton.setGravity(Gravity.CENTER);
        boundPhoneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0F * this.density);
        boundPhoneButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox2"));
        boundPhoneButton.setTextColor(Color.WHITE);
        boundPhoneButton.getPaint().setFakeBoldText(true);
        boundPhoneButton.setText("去绑定手机号");
        // Both buttons are always built and their listeners receive this dialog, but each is
        // attached only when its test passes.
        boundPhoneButton.setOnClickListener(new ShowAccountDialogListener(this));
        if (0 == this.gmCenter.getConfigInfo().getPhoneBindState()) {
            bodyLayout.addView(boundPhoneButton);
        }

        LinearLayout.LayoutParams authParams = new LinearLayout.LayoutParams((int) (660.0F * this.density), (int) (72.0F * this.density));
        authParams.topMargin = (int) (36.0F * this.density);
        Button authButton = new Button(this.activity);
        authButton.setLayoutParams(authParams);
        authButton.setPadding(0, 0, 0, 0);
        authButton.setGravity(Gravity.CENTER);
        authButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0F * this.density);
        authButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox2"));
        authButton.setTextColor(Color.WHITE);
        authButton.getPaint().setFakeBoldText(true);
        authButton.setText("实名认证");
        authButton.setOnClickListener(new ShowSettingsDialogListener(this));
        if (0 == this.gmCenter.getConfigInfo().getRealNameState() && this.gmCenter.getConfigInfo().getRealNameLevel() > 1) {
            bodyLayout.addView(authButton);
        }
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.rightMargin = (int) (24.0F * this.density);
        LinearLayout layout = new LinearLayout(this.activity);
        layout.setLayoutParams(rowParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams((int) (50.0F * this.density), (int) (50.0F * this.density));
        itemParams.leftMargin = (int) (500.0F * this.density);
        itemParams.topMargin = (int) (10.0F * this.density);
        this.agreeCheckBox.setLayoutParams(itemParams);
        this.agreeCheckBox.setPadding(0, 0, 0, 0);
        this.agreeCheckBox.setGravity(Gravity.CENTER_VERTICAL);
        // An empty BitmapDrawable replaces the stock check mark, so the checked state shows only
        // through the background that AgreeCheckClickListener swaps.
        this.agreeCheckBox.setButtonDrawable(new BitmapDrawable());
        this.agreeCheckBox.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_unpaychecked"));
        this.agreeCheckBox.setOnClickListener(new AgreeCheckClickListener(this));
        layout.addView(this.agreeCheckBox);
        TextView textView = new TextView(this.activity);
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = (int) (10.0F * this.density);
        textView.setLayoutParams(itemParams);
        textView.setText("不再提醒");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * this.density);
        textView.setTextColor(this.activity.getResources().getColorStateList(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_base_white")));
        textView.setGravity(Gravity.LEFT);
        layout.addView(textView);

        // Added after the optional rows, the check-box row is always last in the body; the title
        // goes into the container before the body.
        bodyLayout.addView(layout);
        container.addView(titleLayout);
        container.addView(bodyLayout);
        parentLayout.addView(container);
        return parentLayout;
    }

    /**
     * Builds the reset form from widget instances created in the constructor, so it can run only
     * once per dialog; a second call would add the same views to a new parent. The account line,
     * three inputs and two buttons stack vertically under a 144-unit top margin.
     */
    public View buildPasswordView() {
        LoginPanelLayout container = new LoginPanelLayout(this.activity, this.density, true, true, true, new PasswordPopupListener(this));
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (660.0F * this.density)));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout titleLayout = new LinearLayout(this.activity);
        titleLayout.setLayoutParams(params);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        params.topMargin = (int) (48.0F * this.density);
        titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleText = new TextView(this.activity);
        titleText.setTextColor(Color.WHITE);
        titleText.setText("重置密码");
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0F * this.density);
        titleLayout.addView(titleText);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout bodyLayout = new LinearLayout(this.activity);
        bodyLayout.setLayoutParams(params);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        params.topMargin = (int) (144.0F * this.density);
        bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams((int) (660.0F * this.density), ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout accountLayout = new LinearLayout(this.activity);
        accountLayout.setLayoutParams(lineParams);
        accountLayout.setOrientation(LinearLayout.HORIZONTAL);
        accountLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView accountLabel = new TextView(this.activity);
        accountLabel.setTextColor(Color.parseColor("#047fef"));
        accountLabel.setText("当前账号:");
        accountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * this.density);
        this.currentAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * this.density);
        this.currentAccountView.setTextColor(Color.parseColor("#047fef"));
        accountLayout.addView(accountLabel);
        accountLayout.addView(this.currentAccountView);
        bodyLayout.addView(accountLayout);
        // One params object is shared by the three inputs, giving each 660 by 72 units with a
        // 10-unit top margin; changing it changes all three.
        lineParams = new LinearLayout.LayoutParams((int) (660.0F * this.density), (int) (72.0F * this.density));
        lineParams.topMargin = (int) (10.0F * this.density);
        this.codeInput.setHint("请输入验证码");
        this.codeInput.setLayoutParams(lineParams);
        // The text class with the long-message variation, so the code is shown in
        // plain characters.
        this.codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
        this.codeInput.setSingleLine(true);
        this.codeInput.setBackground(new BitmapDrawable());
        this.codeInput.setGravity(Gravity.CENTER_VERTICAL);
        this.codeInput.setPadding((int) (10.0F * this.density), 0, 0, 0);
        this.codeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.0F * this.density);
        this.codeInput.setTextColor(Color.rgb(0, 0, 0));
        this.codeInput.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox"));
        bodyLayout.addView(this.codeInput);
        this.newPasswordInput.setHint("请输入新密码");
        this.newPasswordInput.setLayoutParams(lineParams);
        // The text class with the password variation, so both password fields show
        // masked characters.
        this.newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.newPasswordInput.setSingleLine(true);
        this.newPasswordInput.setBackground(new BitmapDrawable());
        this.newPasswordInput.setGravity(Gravity.CENTER_VERTICAL);
        this.newPasswordInput.setPadding((int) (10.0F * this.density), 0, 0, 0);
        this.newPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.0F * this.density);
        this.newPasswordInput.setTextColor(Color.rgb(0, 0, 0));
        this.newPasswordInput.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox"));
        bodyLayout.addView(this.newPasswordInput);
        this.confirmPasswordInput.setHint("确认新密码");
        this.confirmPasswordInput.setLayoutParams(lineParams);
        this.confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.confirmPasswordInput.setSingleLine(true);
        this.confirmPasswordInput.setBackground(new BitmapDrawable());
        this.confirmPasswordInput.setGravity(Gravity.CENTER_VERTICAL);
        this.confirmPasswordInput.setPadding((int) (10.0F * this.density), 0, 0, 0);
        this.confirmPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.0F * this.density);
        this.confirmPasswordInput.setTextColor(Color.rgb(0, 0, 0));
        this.confirmPasswordInput.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox"));
        bodyLayout.addView(this.confirmPasswordInput);
        // A second shared params object gives the save and resend buttons the same 513 by 65 size
        // and 15-unit top margin.
        lineParams = new LinearLayout.LayoutParams((int) (513.0F * this.density), (int) (65.0F * this.density));
        lineParams.topMargin = (int) (15.0F * this.density);
        saveButton.setLayoutParams(lineParams);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setPadding(0, 0, 0, 0);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * this.density);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setText("保存");
        saveButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox2"));
        // The touch listener only swaps the pressed background and returns false, so the click
        // listener still runs and starts the password check.
        saveButton.setOnTouchListener(new SaveTouchListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this));
        this.resendButton.setLayoutParams(lineParams);
        this.resendButton.setGravity(Gravity.CENTER);
        this.resendButton.setPadding(0, 0, 0, 0);
        this.resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * this.density);
        this.resendButton.setTextColor(Color.WHITE);
        this.resendButton.setText("重新获取验证码");
        this.resendButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox2"));
        this.resendButton.setOnTouchListener(new ResendTouchListener(this));
        // A new timer is created on every build; the resend click goes to ConfirmClickListener,
        // which receives this dialog.
        this.resendTimer = new CodeCountDownTimer(this, 60000L, 1000L);
        this.resendButton.setOnClickListener(new ConfirmClickListener(this));
        bodyLayout.addView(saveButton);
        bodyLayout.addView(this.resendButton);
        container.addView(titleLayout);
        container.addView(bodyLayout);
        return container;
    }

    /**
     * Builds the first recovery screen: the account and phone inputs with the button that asks
     * for the code (its success switches to the reset form), and the account lookup input with
     * its button. Back returns to the login, close only dismisses, as on the reset form.
     */
    private View buildRecoveryView() {
        LoginPanelLayout container = new LoginPanelLayout(this.activity, this.density, true, true, true, new PasswordPopupListener(this));
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (660.0F * this.density)));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (48.0F * this.density);
        TextView titleText = new TextView(this.activity);
        titleText.setLayoutParams(params);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setTextColor(Color.WHITE);
        titleText.setText("找回密码");
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0F * this.density);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (144.0F * this.density);
        LinearLayout bodyLayout = new LinearLayout(this.activity);
        bodyLayout.setLayoutParams(params);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        EditText[] inputs = {this.accountInput, this.phoneInput, this.findAccountInput};
        String[] hints = {"请输入账号", "请输入绑定的手机号", "请输入绑定的手机号或邮箱"};
        Button[] buttons = {this.codeButton, new Button(this.activity)};
        String[] labels = {"获取验证码", "找回账号"};
        for (int i = 0; i < inputs.length; i++) {
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams((int) (660.0F * this.density), (int) (72.0F * this.density));
            lineParams.topMargin = (int) (10.0F * this.density);
            inputs[i].setHint(hints[i]);
            inputs[i].setLayoutParams(lineParams);
            inputs[i].setSingleLine(true);
            inputs[i].setPadding((int) (10.0F * this.density), 0, 0, 0);
            inputs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.0F * this.density);
            inputs[i].setTextColor(Color.rgb(0, 0, 0));
            inputs[i].setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox"));
            bodyLayout.addView(inputs[i]);
            if (i == 0) {
                continue;
            }
            Button button = buttons[i - 1];
            lineParams = new LinearLayout.LayoutParams((int) (513.0F * this.density), (int) (65.0F * this.density));
            lineParams.topMargin = (int) (10.0F * this.density);
            button.setLayoutParams(lineParams);
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * this.density);
            button.setTextColor(Color.WHITE);
            button.setText(labels[i - 1]);
            button.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "game_sdk_inputbox2"));
            bodyLayout.addView(button);
        }
        this.codeButton.setOnClickListener(v -> this.requestCode());
        buttons[1].setOnClickListener(v -> this.findAccount());
        container.addView(titleText);
        container.addView(bodyLayout);
        return container;
    }

    /**
     * Wraps a result code and its toast text in a Message for DialogHandler. The codes pair up as
     * 2001/2002 for the code request, 3001/3002 for the reset and 4001/4002 for the account
     * lookup.
     */
    protected void postResult(int code, String message) {
        Message msg = this.handler.obtainMessage();
        msg.what = code;
        msg.obj = message;
        this.handler.sendMessage(msg);
    }

    /**
     * Only clears the pending flag of the failed action, which allows a new send. No toast is
     * posted and lastCodeSentTime is left unchanged, so a failed code request still counts toward
     * the 60 seconds.
     */
    @Override
    public void onError(int actionType, int httpCode) {
        switch (actionType) {
            case 10:
                this.codeRequestPending = false;
                break;
            case 11:
                this.passwordResetPending = false;
                break;
            case 12:
                this.findAccountPending = false;
                break;
        }
    }

    /**
     * Each case first clears its pending flag, then decodes the body with Utils.jsonDecoder and
     * parses it as JSON. It posts the success message when the code field equals 1 and the failure
     * message otherwise; a null or empty response posts nothing.
     */
    @Override
    public void onSuccess(int actionType, Object response) {
        switch (actionType) {
            case 10:
                this.codeRequestPending = false;
                if (response != null && response.toString().length() > 0) {
                    try {
                        String data = Utils.jsonDecoder(response.toString());
                        if (data != null) {
                            JSONObject jsonObj = new JSONObject(data);
                            int code = jsonObj.getInt("code");
                            if (code == 1) {
                                this.postResult(2001, "验证码已发送到"+this.phoneInput.getText().toString());
                            } else {
                                // A refused code request clears the timestamp so the user can ask
                                // again at once instead of waiting 60 seconds.
                                this.lastCodeSentTime = -1L;
                                this.postResult(2002, "验证码发送失败");
                            }
                        } else {
                            this.lastCodeSentTime = -1L;
                            this.postResult(2002, "验证码发送失败");
                        }
                    } catch (Exception e) {
                        // A decode or parse error, such as a missing code field, posts no message
                        // but still clears the timestamp.
                        this.lastCodeSentTime = -1L;
                        e.printStackTrace();
                    }
                }
                break;
            case 11:
                this.passwordResetPending = false;
                if (response != null && response.toString().length() > 0) {
                    try {
                        String data = Utils.jsonDecoder(response.toString());
                        if (data != null) {
                            JSONObject jsonObj = new JSONObject(data);
                            int code = jsonObj.getInt("code");
                            if (code == 1) {
                                this.postResult(3001, "密码已重置");
                            } else {
                                this.postResult(3002, "密码重置失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 12:
                this.findAccountPending = false;
                if (response != null && response.toString().length() > 0) {
                    try {
                        String data = Utils.jsonDecoder(response.toString());
                        if (data != null) {
                            JSONObject jsonObj = new JSONObject(data);
                            int code = jsonObj.getInt("code");
                            if (code == 1) {
                                this.postResult(4001, "用户名已发送到您的"+this.findAccountInput.getText().toString().trim());
                            } else {
                                this.postResult(4002, "找回账号失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
