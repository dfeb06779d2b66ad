package com.belnedor.sdk.login;

import android.os.CountDownTimer;

// ── 倒计时 ────────────────────────────────────────────────────────────────
class CodeCountDownTimer extends CountDownTimer {
    final QuickLoginDialog owner;
    public CodeCountDownTimer(QuickLoginDialog owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }
    @Override public void onFinish() {
        owner.codeButton.setText("重新验证");
        owner.codeButton.setClickable(true);
    }
    @Override public void onTick(long millisUntilFinished) {
        owner.codeButton.setClickable(false);
        owner.codeButton.setText(millisUntilFinished / 1000 + "秒");
    }
}
