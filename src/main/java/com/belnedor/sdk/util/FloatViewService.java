/*
 * A bound service: callers get it through XBinder.getService, then show, hide or destroy a
 * floating button window added to the WindowManager. The window is built on the first show and
 * reused until destroyFloatView removes it. The button toggles a menu rebuilt from GMcenter's
 * config flags each time it opens, and a menu item opens its page in a WebWindow on the game's
 * activity.
 */
package com.belnedor.sdk.util;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.UserInfo;
import com.belnedor.sdk.login.WebWindow;

/**
 * 悬浮窗服务: 悬浮按钮, 点击后列出配置开启的页面, 选中后用 WebWindow 打开
 */
public class FloatViewService extends Service {
	/**
	 * Index i of PAGE_TYPES, PAGE_NAMES and the flags array in toggleMenu belong together, so the
	 * three must keep the same order; the paylog flag maps to payorder.
	 */
	private static final String[] PAGE_TYPES = { "manage", "pack", "bbs", "moreapp", "payorder" };
	private static final String[] PAGE_NAMES = { "账户中心", "游戏礼包", "游戏社区", "更多游戏", "充值查询" };
	private final XBinder binder = new XBinder();
	private WindowManager windowManager;
	private LinearLayout floatLayout;
	private LinearLayout menuLayout;

	public class XBinder extends Binder {
		public FloatViewService getService() {
			return FloatViewService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void showFloatView() {
		if (floatLayout == null) {
			createFloatView();
		}
		floatLayout.setVisibility(View.VISIBLE);
	}

	public void hideFloatView() {
		if (floatLayout != null) {
			// Hides the menu too, so the next show brings back only the button.
			menuLayout.setVisibility(View.GONE);
			floatLayout.setVisibility(View.GONE);
		}
	}

	public void destroyFloatView() {
		if (floatLayout != null) {
			windowManager.removeView(floatLayout);
			// Nulled so the next showFloatView builds and adds a new window instead of showing the
			// removed one.
			floatLayout = null;
		}
	}

	private void createFloatView() {
		windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		// TYPE_APPLICATION_OVERLAY from Android O on, where apps cannot use TYPE_PHONE; either
		// type needs the permission FloatPermission checks. FLAG_NOT_FOCUSABLE leaves key input to
		// the game.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// Anchored at the top left; x and y stay 0.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		floatLayout = new LinearLayout(this);
		menuLayout = new LinearLayout(this);
		menuLayout.setVisibility(View.GONE);
		Button button = new Button(this);
		button.setText("菜单");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
			}
		});
		floatLayout.addView(button);
		floatLayout.addView(menuLayout);
		windowManager.addView(floatLayout, params);
	}

	// 列出 manage/pack/bbs/moreapp/paylog 开启的页面
	private void toggleMenu() {
		if (menuLayout.getVisibility() == View.VISIBLE) {
			menuLayout.setVisibility(View.GONE);
			return;
		}
		UserInfo config = GMcenter.getConfigInfo();
		int[] flags = { config.getManage(), config.getPack(), config.getBbs(), config.getMoreapp(),
				config.getPaylog() };
		// Rebuilt on every open, so config changes show the next time; e.g. manage=1, bbs=1 and
		// the rest 0 gives 账户中心 and 游戏社区.
		menuLayout.removeAllViews();
		for (int i = 0; i < flags.length; i++) {
			if (flags[i] == 1) {
				final String type = PAGE_TYPES[i];
				Button item = new Button(this);
				item.setText(PAGE_NAMES[i]);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menuLayout.setVisibility(View.GONE);
						WebWindow.create(GMcenter.getInstance(FloatViewService.this).getActivity()).open(type, null);
					}
				});
				menuLayout.addView(item);
			}
		}
		menuLayout.setVisibility(View.VISIBLE);
	}
}
