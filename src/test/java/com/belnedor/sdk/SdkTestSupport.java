package com.belnedor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.util.FloatViewService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/** Shared by the SDK tests: the server stand-in, a fresh GMcenter on a plain activity, waiting. */
public class SdkTestSupport {
	public static Activity activity;
	public static GMcenter center;
	/** What the InitListener received. */
	public static String initResult;

	/**
	 * Starts (once) and resets the server stand-in, points sdk.server at it, clears GMcenter's statics
	 * and lets the float service bind as on Android.
	 */
	public static void reset() throws Exception {
		System.setProperty("sdk.server", SdkServer.start());
		SdkServer.reset();
		for (Field f : GMcenter.class.getDeclaredFields())
			if (Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
				f.setAccessible(true);
				f.set(null, null);
			}
		initResult = null;
		Application app = RuntimeEnvironment.getApplication();
		// as Android would: binding the float service hands out its binder
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
				Robolectric.setupService(FloatViewService.class).onBind(null));
	}

	public static Activity newActivity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** reset(), then start(). */
	public static GMcenter init() throws Exception {
		reset();
		return start();
	}

	/** A game activity inits GMcenter and sets its InitListener; waits for the init result. */
	public static GMcenter start() throws Exception {
		activity = newActivity();
		center = GMcenter.getInstance(activity);
		center.setInitListener(r -> initResult = r);
		await(() -> initResult != null);
		return center;
	}

	/** Idles the main looper until the condition holds (AsyncTasks run on real threads); fails after 5 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}
}
