/*
 * Drives the resend button of AccountSecurityDialog during a countdown. Each tick disables the
 * button and shows the whole seconds left. Finishing re-enables it with a retry label.
 */
package com.belnedor.sdk.login;

import android.os.CountDownTimer;

// ── 倒计时 ────────────────────────────────────────────────────────────────
class CodeCountDownTimer extends CountDownTimer {
    final AccountSecurityDialog owner;
    public CodeCountDownTimer(AccountSecurityDialog owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }
    @Override public void onFinish() {
        owner.resendButton.setText("重新验证");
        owner.resendButton.setClickable(true);
    }
    @Override public void onTick(long millisUntilFinished) {
        owner.resendButton.setClickable(false);
        // Integer division truncates, so 4999 ms left shows as 4 seconds.
        owner.resendButton.setText(millisUntilFinished / 1000 + "秒");
    }
}
