/*
 * Keeps the registration dialog's register button enabled only while the agreement checkbox is
 * checked, and reacts to every change of its checked state.
 */
package com.belnedor.sdk.login;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RegisterDialog2 registerDialog;

	AgreementCheckListener(RegisterDialog2 dialog) {

		this.registerDialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// An unchecked box disables the button, so the form cannot be submitted until the box is
		// ticked again.
		if (isChecked) {
			this.registerDialog.registerButton.setEnabled(true);
		} else {
			this.registerDialog.registerButton.setEnabled(false);
		}
	}
}
