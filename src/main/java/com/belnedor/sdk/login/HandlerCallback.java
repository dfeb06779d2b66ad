/*
 * Dispatches the messages sent to AccountLoginView's handler. Code 1 records a successful login:
 * it stores the credentials in the "abc" preferences, adds or updates a saved-account slot, shows
 * a welcome tip, closes the popup and may open AccountSecurityDialog. Code -1 reports failure and
 * removes the stored sessionid. Code 2018, from AccountItemClickListener, loads the chosen
 * account. Any other code is ignored.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.view.WelcomeTip;
import com.belnedor.sdk.util.ToastUtil;

// Handler message callback for the account login view.
class HandlerCallback extends Handler {

    final AccountLoginView owner;

    HandlerCallback(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:

                // The inputs are read when the message is handled, so they must still hold the
                // credentials that were submitted.
                GMcenter.getInstance(owner.activity).setUsername(
                        owner.accountInput.getText().toString());
                owner.loginListener.loginSuccessed("1");
                SharedPreferences sp = owner.activity.getSharedPreferences("abc",
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                // Keys u and p are overwritten on each successful login, and the welcome tip below
                // reads u back.
                ed.putString("u", owner.accountInput.getText().toString());
                ed.putString("p", owner.passwordInput.getText().toString());
                //保存登录方式
                ed.putString("logintype", "1");
                ed.commit();

                // Saved accounts live in slots username_i and password_i, with the count under
                // userrnums. accountCount starts as the list size, so a new account takes the next
                // slot; for example, three saved accounts give index 3 and a count of 4.
                int accountCount = 0;
                boolean isAdded = false;

                if (owner.savedAccounts != null) {
                    accountCount = owner.savedAccounts.size();

                    // The loop does not stop at a match, so every slot equal to the typed account
                    // gets its password rewritten.
                    for (int i = 0; i < accountCount; i++) {
                        if (owner.savedAccounts.get(i).equals(
                                owner.accountInput.getText().toString())) {
                            isAdded = true;

                            SharedPreferences.Editor ed2 = sp.edit();
                            ed2.putString("password_" + i, owner.passwordInput
                                    .getText().toString());
                            ed2.commit();
                        }
                    }
                }

                if (isAdded != true) {

                    SharedPreferences.Editor ed3 = sp.edit();
                    ed3.putString("username_" + accountCount, owner.accountInput
                            .getText().toString());
                    ed3.putString("password_" + accountCount, owner.passwordInput
                            .getText().toString());
                    ed3.putInt("userrnums", accountCount + 1);

                    ed3.commit();

                }

                GMcenter.getInstance(owner.activity).setIsLogin(1);
                WelcomeTip.getInstance(owner.activity).show("欢迎回来,"
                                + "\r\n"
                                + sp.getString("u", null)
                );
                if (owner.popupWindow != null) {
                    owner.popupWindow.dismiss();
                }
                // With no ISNOTIPS value the config decides: a guestFlag of 0 opens the security
                // dialog, and otherwise it opens only when unbindFlag is 0 and the security level
                // is above 1. A set value opens the dialog unless it equals "1".
                String isnotips = GMcenter.getInstance(owner.activity).getISNOTIPS();
                if (isnotips == null) {
                    int guestFlag = owner.sdkConfig.getGuestFlag();
                    int unbindFlag = owner.sdkConfig.getUnbindFlag();
                    if (guestFlag == 0) {
                        new AccountSecurityDialog(owner.activity);
                    } else if (unbindFlag == 0 && owner.sdkConfig.getSecurityLevel() > 1) {
                        new AccountSecurityDialog(owner.activity);
                    }
                } else {
                    if (!isnotips.equals("1")) {
                        new AccountSecurityDialog(owner.activity);
                    }
                }
                break;
            case -1:
                // Failure goes through the same loginSuccessed callback, with the string "-1".
                owner.loginListener.loginSuccessed(-1 + "");
                SharedPreferences sp2 = owner.activity.getSharedPreferences("abc",
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor ed2 = sp2.edit();
                ed2.remove("sessionid");
                ed2.commit();
                ToastUtil.show(owner.activity, "账号或密码有误");
                break;
            case 2018:
                AccountLoginView.selectAccount(owner, msg.obj.toString());
                break;

        }

    }

}
