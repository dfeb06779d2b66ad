package com.belnedor.sdk.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

// Shows the clear button of SettingsDialog's name input while the input has text.
class NameTextWatcher implements TextWatcher {
	final SettingsDialog dialog;

	NameTextWatcher(SettingsDialog settingsDialog) {
		dialog = settingsDialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
		dialog.clearNameButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
