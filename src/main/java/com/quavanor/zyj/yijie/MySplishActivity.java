/*
 * Splash screen on a white background; when the splash stops it starts ZuoYaoJi and finishes
 * itself so Back cannot return to it.
 */
package com.quavanor.zyj.yijie;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class MySplishActivity extends SFOnlineSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.WHITE; // 返回背景颜色
	}

	@Override
	public void onSplashStop() {
		startActivity(new Intent(MySplishActivity.this,ZuoYaoJi.class));
        MySplishActivity.this.finish();
	}
}
