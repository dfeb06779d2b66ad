package com.belnedor.sdk.login;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnedor.sdk.center.ResourceUtil;
import com.belnedor.sdk.listener.PopWindowInterface;

/**
 * The panel of every SDK popup: a dark rounded background with a back button (top left) and a
 * close button (top right) that call the popup's PopWindowInterface. The screens add their own
 * title and body to it with RelativeLayout params.
 * The second flag shows the back button, the third the close button (the login screen, whose back
 * does nothing, passes false, true; the registration screens, that only go back, true, false).
 * No caller shows a use for the first flag: it is kept and changes nothing.
 */
public class LoginPanelLayout extends RelativeLayout {

	public LoginPanelLayout(Activity activity, float scale, boolean first,
			boolean showBack, boolean showClose, PopWindowInterface callback) {
		super(activity);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xE0202830);
		background.setCornerRadius(16 * scale);
		setBackground(background);

		if (showBack) {
			ImageView back = new ImageView(activity);
			RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
					(int) (36 * scale), (int) (52 * scale));
			backParams.leftMargin = (int) (36 * scale);
			backParams.topMargin = (int) (48 * scale);
			back.setLayoutParams(backParams);
			back.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "game_sdk_bt_back"));
			back.setContentDescription("返回");
			back.setOnClickListener(v -> callback.backbuttonclick());
			addView(back);
		}
		if (showClose) {
			ImageView close = new ImageView(activity);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					(int) (52 * scale), (int) (52 * scale));
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeParams.rightMargin = (int) (36 * scale);
			closeParams.topMargin = (int) (48 * scale);
			close.setLayoutParams(closeParams);
			close.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "game_sdk_clear"));
			close.setContentDescription("关闭");
			close.setOnClickListener(v -> callback.closewindow());
			addView(close);
		}
	}
}
