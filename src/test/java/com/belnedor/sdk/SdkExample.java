/*
 * Drives GMcenter the way a game would. GameActivity gets the instance, sets the init and login
 * listeners and calls onCreate. run then waits for init, opens login, submits a role, starts a
 * payment and logs out, printing what the listeners and the server report.
 */
package com.belnedor.sdk;

import static com.belnedor.sdk.SdkTestSupport.await;

import android.app.Activity;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.listener.LoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import sdkserver.SdkServer;

/**
 * The SDK used as a game uses it, against the server stand-in; prints what the listeners receive.
 * Not a test (run: mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
	/**
	 * Set by the init listener; run waits until it is non-null.
	 */
	static String init;

	/** The game's activity: what a game writes to use the SDK. */
	public static class GameActivity extends Activity implements LoginListener {
		GMcenter sdk;

		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			sdk = GMcenter.getInstance(this);
			sdk.setInitListener(r -> System.out.println("init: " + (init = r)));
			sdk.setLoginListener(this);
			sdk.onCreate(this);
		}

		public void loginSuccessed(String r) { System.out.println("loginSuccessed: " + r); }
		public void logoutSuccessed(String r) { System.out.println("logoutSuccessed: " + r); }
		public void logcancelSuccessed(String r) { System.out.println("logcancelSuccessed: " + r); }
	}

	static PopupWindow popup() {
		// The popup most recently shown in the app; run tells the pay page from the login screen
		// by comparing these.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void run() throws Exception {
		SdkTestSupport.reset();
		System.out.println("server stand-in: " + SdkServer.url());
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		await(() -> init != null);

		game.sdk.login(game, game);
		// An always-true condition idles the main looper once, so the work that login posts runs
		// before the popup is read.
		await(() -> true);
		PopupWindow login = popup();
		System.out.println("login screen shown: " + (login != null && login.isShowing()));

		game.sdk.submitRoleInfo("r1", "Hero", "12", "s1", "Server 1", "3");
		await(() -> SdkServer.last("roleinfo") != null);
		System.out.println("server got role: " + SdkServer.last("roleinfo").form);

		game.sdk.pay(game, 6f, "60 gems", "p1", "s1", "key", "order-1",
				(result, orderId) -> System.out.println("paySuccessed: " + result + " " + orderId));
		await(() -> true);
		System.out.println("pay page shown: " + (popup() != login && popup().isShowing()));

		game.sdk.logout();
		await(() -> SdkServer.last("logout") != null);
		// The action of each request the server received since reset, in order.
		StringBuilder acs = new StringBuilder();
		for (SdkServer.Request r : SdkServer.requests())
			acs.append(r.ac).append(" ");
		System.out.println("requests the server received: " + acs);
	}
}
