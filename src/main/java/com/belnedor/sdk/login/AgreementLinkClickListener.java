/*
 * Responds to a tap on the agreement link in the registration dialog by showing a short toast on
 * the dialog's activity.
 */
package com.belnedor.sdk.login;

import android.view.View;

import com.belnedor.sdk.util.ToastUtil;

class AgreementLinkClickListener implements View.OnClickListener {

	final RegisterDialog2 registerDialog;

	AgreementLinkClickListener(RegisterDialog2 dialog) {

		this.registerDialog = dialog;
	}

	@Override
	public void onClick(View v) {

		ToastUtil.show(this.registerDialog.activity,"Example服务条款");
	}
}
