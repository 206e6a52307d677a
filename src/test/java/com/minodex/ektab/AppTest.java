/*
 * Gives each app test a common start: before every test it starts the local servers, resets their
 * catalogue and gives Robolectric's network infos type names, and its helpers then start
 * SplashActivity and follow the activity each screen starts. The usual path is startApp, then
 * idleFor to pass the splash delay, then follow, which builds the started intent's activity and
 * settles it. Background work runs on real threads while UI callbacks wait on Robolectric's paused
 * main looper, so waitUntil and settle mix real sleeps with looper idling. The context field is
 * set here and used by every helper and subclass.
 */
package com.minodex.ektab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.minodex.ektab.activity.SplashActivity;
import com.minodex.ektab.stubs.LocalServers;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: starts the local stand-in servers once per JVM, points the app's server
 * addresses at them, resets the server's catalogue before each test, and starts the app the way
 * Android's launcher does. Each test class runs in a JVM of its own (surefire reuseForks=false), so
 * the app's static state (AppConfig and friends) starts fresh per class, but is shared by the tests
 * of one class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Context context;

	@Before
	public void startServers() {
		LocalServers.start();
		// Runs before every test, so each test starts from the same catalogue whatever earlier
		// tests of the class did to it.
		LocalServers.store.reset();
		context = RuntimeEnvironment.getApplication();
		// Robolectric's network infos have no type names; a device's say WIFI / MOBILE.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every info is rewritten: the WIFI type gets "WIFI" and every other type, not just
		// mobile, gets "MOBILE".
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** Sets the app's language pref ("en" or "ar"; the app's default is Arabic). */
	protected void setLanguage(String lang) {
		// commit writes synchronously, so the value is stored before the activity started next
		// reads it.
		context.getSharedPreferences("lektz", Context.MODE_PRIVATE).edit().putString("lang", lang).commit();
	}

	/** Starts SplashActivity as the launcher does, lets its 3 s pass, and returns the activity it starts. */
	protected Activity startApp() {
		return startApp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Starts SplashActivity with the given intent (e.g. a VIEW intent for a book), then follows it. */
	protected Activity startApp(Intent intent) {
		intent.setClass(context, SplashActivity.class);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		// 3500 ms of looper clock is the splash's 3 s delay plus a 500 ms margin, which makes its
		// delayed start run.
		idleFor(3500);
		Activity next = follow(splash);
		// Falls back to the splash itself when it started nothing.
		return next != null ? next : splash;
	}

	/** Builds and resumes the activity that {@code from} started last, or returns null if none. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// An intent with no component names no class to build, so it is treated as no activity.
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			// The cast is unchecked, so a caller expecting the wrong type fails with a
			// ClassCastException where it assigns the result.
			Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
			settle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs what is posted to the main looper now. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Advances the main looper's clock (postDelayed work) by ms. */
	public void idleFor(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Idles the main looper while background work (AsyncTasks on real threads) goes on, up to 60 s. */
	public void waitUntil(Condition condition) {
		// The 60 s deadline is on the wall clock, because the awaited work runs on real threads,
		// not on the looper clock.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			idle();
			try {
				// A check that throws, for example on a view or adapter that is still null, counts
				// as not holding yet and is retried.
				if (condition.holds()) {
					return;
				}
			} catch (RuntimeException e) {
				// not yet there
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 60 s");
			}
			try {
				// Each 50 ms round first runs what background threads posted to the main looper,
				// so their results reach the UI before the next check.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets running background tasks finish for about a second, moving the main looper's clock with it (animations). */
	public void settle() {
		// Ten rounds each move the looper clock 100 ms and sleep 100 ms of real time, about 1 s of
		// both.
		for (int i = 0; i < 10; i++) {
			idleFor(100);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs what the background threads posted during the last sleep.
		idle();
	}

	/** Finds a view of the activity by its id name, or null. */
	public View view(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		// getIdentifier returns 0 for an unknown name, and that case gives null rather than a
		// lookup of id 0.
		return id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
	}

	/** Taps a child of a menu group (an ExpandableListView named by its id). */
	public void menuChild(Activity activity, String menuId, int group, int child) {
		ExpandableListView menu = (ExpandableListView) view(activity, menuId);
		// The group is expanded first, because a child of a collapsed group has no flat list
		// position.
		menu.expandGroup(group);
		int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// The adapter's row view is passed as the clicked view; the child index goes in as the
		// item id.
		menu.performItemClick(menu.getAdapter().getView(flat, null, menu), flat, child);
		idle();
	}

	/**
	 * The check that waitUntil polls, usually written as a lambda.
	 */
	public interface Condition {
		boolean holds();
	}
}
