package com.belnedor.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.belnedor.sdk.center.GMcenter;

/**
 * Stand-in for the Heepay payment screen (outside billing code). Started with the extras
 * token_id, agent_id, billno, paytype and cporderid; it takes no payment: it answers
 * unpaid to the game's pay listener and closes.
 */
public class HeePayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (GMcenter.getPayListener() != null) {
			GMcenter.getPayListener().paySuccessed("-1", null);
		}
		finish();
	}
}
