package com.belnedor.sdk.listener;

/** The back and close buttons of a popup's LoginPanelLayout. */
public interface PopWindowInterface {
	void backbuttonclick();

	void closewindow();
}
