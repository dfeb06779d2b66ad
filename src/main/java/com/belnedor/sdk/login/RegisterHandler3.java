/*
 * Turns message numbers from LoginWindow into UI actions on the handler's thread. Register reply
 * codes 0, 1, -1111 and -1112 come from handleResponse. 2001 and 2002 carry ready-made text from
 * the code request, and 2018 carries a list position for selectArea. Any other number is ignored.
 */
package com.belnedor.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belnedor.sdk.util.ToastUtil;

class RegisterHandler3 extends Handler {
    final LoginWindow owner;

    RegisterHandler3(LoginWindow loginwindow) {
        super();
        owner = loginwindow;
    }

    @Override
    public void handleMessage(Message msg) {
    	String message = (String)msg.obj;
        switch(msg.what) {
        // On success the popup closes, and the phone and password are saved under keys u and p in
        // the private preferences file abc. AccountLoginView then opens with the same text. commit
        // writes synchronously, before the new view is created.
        case 0:
            ToastUtil.show(owner.activity, "\u6CE8\u518C\u6210\u529F");
            owner.popupWindow.dismiss();
            SharedPreferences.Editor editor;
            SharedPreferences sharedPreferences;
            sharedPreferences = owner.activity.getSharedPreferences("abc", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putString("u", owner.phoneInput.getText().toString());
            editor.putString("p", owner.passwordInput.getText().toString());
            editor.commit();
            
            new AccountLoginView(owner.activity, true, owner.phoneInput.getText().toString(), owner.passwordInput.getText().toString(), 
            		owner.loginListener, owner.userInfo);
            break;

        case 1:
        	ToastUtil.show(owner.activity, "\u624B\u673A\u53F7\u7801\u5DF2\u7ECF\u7ED1\u5B9A\u8D26\u53F7,\u8BF7\u76F4\u63A5\u4F7F\u7528\u624B\u673A\u53F7\u7801\u767B\u5F55");
            break;
        case -1112:
        	ToastUtil.show(owner.activity, "\u8BE5\u624B\u673A\u53F7\u7801\u5DF2\u7ECF\u7ED1\u5B9A\u5176\u4ED6\u8D26\u53F7");
            break;

        case -1111:
            ToastUtil.show(owner.activity, "\u9A8C\u8BC1\u7801\u6709\u8BEF");
		    break;
            
        case 2001:
            
        	ToastUtil.show(owner.activity, message);
		    break;
		case 2002:
			ToastUtil.show(owner.activity, message);
	        break;
		case 2018:
			// msg.obj must be the list position as text, because selectArea parses it; a null obj
			// throws here.
			owner.selectArea(msg.obj.toString());
		    break;

        default:
            break;

        }
    }
}
