package com.belnedor.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** The welcome line shown at the top of the screen after a login. */
public class WelcomeTip {
	private static WelcomeTip instance;
	private Context context;

	public static WelcomeTip getInstance(Context context) {
		if (instance == null)
			instance = new WelcomeTip();
		instance.context = context;
		return instance;
	}

	public void show(String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
}
