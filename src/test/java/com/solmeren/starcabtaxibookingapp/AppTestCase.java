package com.solmeren.starcabtaxibookingapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.Pelvefen.utils.ComplexPreferences;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.solmeren.constants.Constant;
import com.solmeren.url.URLs;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.ApiServer;

/** Starts the stand-in API server on a free loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ApiServer api;

	@Before
	public void startApi() throws Exception {
		api = new ApiServer(0);
		URLs.baseURL = api.url();
		// The Facebook SDK queues calls to its servers at start and flushes its events on a timer:
		// give it an executor that runs none, and flush nothing unless asked.
		FacebookSdk.setExecutor(command -> { });
		AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
		HomeActivity.lastSelectedPosition = 1;
		HomeActivity.isBookNowContinueButtonPressed = false;
	}

	@After
	public void stopApi() {
		api.stop();
	}

	/** Runs the main looper, AsyncTasks' background threads included, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Posts the name/value pairs to the stand-in, as the app's requests do, and gives its answer. */
	protected JSONObject call(String... fields) throws Exception {
		Map<String, String> form = new HashMap<>();
		for (int i = 0; i < fields.length; i += 2)
			form.put(fields[i], fields[i + 1]);
		return new JSONObject(api.handle(form));
	}

	/** Registers a user at the stand-in and gives its id. */
	protected String registerAtServer(String email, String mobile, String password) throws Exception {
		return call("method", "register", "first_name", "Asha", "last_name", "Rao", "email", email,
				"mobile", mobile, "password", password).getJSONObject("user").getString("id");
	}

	protected static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static void storeUser(String id, String verified) {
		ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(RuntimeEnvironment.getApplication(),
				Constant.USER_INFO, 0);
		prefs.putObject(Constant.USER_ID, id);
		prefs.putObject(Constant.USER_FIRSTNAME, "Asha");
		prefs.putObject(Constant.USER_LASTNAME, "Rao");
		prefs.putObject(Constant.USER_IS_MOBILE_VERIFIED, verified);
		prefs.commit();
	}

	protected static String stored(String key) {
		return ComplexPreferences.getComplexPreferences(RuntimeEnvironment.getApplication(), Constant.USER_INFO, 0)
				.getObject(key, String.class);
	}

	/** A registered, verified and stored user's HomeActivity, with drawer entry {@code position} chosen. */
	protected HomeActivity openHomeAt(int position) throws Exception {
		storeUser(registerAtServer("asha@example.com", "9876543210", "secret"), "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// AppCompat wraps the activity's Resources in TintResources, built with the system class
		// loader, which on a device holds the framework and under Robolectric does not.
		Field loader = Resources.class.getDeclaredField("mClassLoader");
		loader.setAccessible(true);
		loader.set(home.getResources(), Resources.class.getClassLoader());
		Field inflater = Resources.class.getDeclaredField("mDrawableInflater");
		inflater.setAccessible(true);
		inflater.set(home.getResources(), null);
		ListView drawer = (ListView) home.findViewById(R.id.drawerList1);
		shadowOf(drawer).populateItems();
		if (position != 1)
			shadowOf(drawer).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The latest dialog that is showing, progress dialogs aside. */
	protected static Dialog shownDialog() {
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog dialog = ShadowDialog.getShownDialogs().get(i);
			if (dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog))
				return dialog;
		}
		return null;
	}

	protected static void type(View root, int id, String text) {
		((android.widget.EditText) root.findViewById(id)).setText(text);
	}
}
