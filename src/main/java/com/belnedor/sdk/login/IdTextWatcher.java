package com.belnedor.sdk.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

// Shows the clear button of SettingsDialog's id input while the input has text.
class IdTextWatcher implements TextWatcher {
	final SettingsDialog dialog;

	IdTextWatcher(SettingsDialog settingsDialog) {
		dialog = settingsDialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
		dialog.clearIdButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
