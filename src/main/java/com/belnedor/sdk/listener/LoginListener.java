package com.belnedor.sdk.listener;

/** Told the results of login, logout and a closed login screen. */
public interface LoginListener {
	void loginSuccessed(String result);

	void logoutSuccessed(String result);

	void logcancelSuccessed(String result);
}
