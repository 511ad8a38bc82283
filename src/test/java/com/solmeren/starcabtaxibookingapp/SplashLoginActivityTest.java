package com.solmeren.starcabtaxibookingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solmeren.constants.Constant;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashLoginActivityTest extends AppTestCase {

	private SplashLoginActivity launch() {
		SplashLoginActivity splash = Robolectric.buildActivity(SplashLoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return splash;
	}

	private static Class<?> nextStarted(SplashLoginActivity splash) throws ClassNotFoundException {
		Intent intent = shadowOf(splash).peekNextStartedActivity();
		return intent == null ? null : Class.forName(intent.getComponent().getClassName());
	}

	private static boolean requestSent() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog)
				return true;
		return false;
	}

	/** The app's start, as the launcher starts it: a new user gets the login dialog after the splash. */
	@Test
	public void newUserReachesLoginDialog() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(start, launch).create().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
		assertNull(shownDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertNotNull(shownDialog().findViewById(R.id.login_btn_login));
		System.out.println("Screen reached: login dialog of " + splash.getClass().getSimpleName());
	}

	@Test
	public void backDuringSplashLeavesNoDialog() {
		ActivityController<SplashLoginActivity> splash = Robolectric.buildActivity(SplashLoginActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shownDialog());
	}

	@Test
	public void logInByMobileStoresUserAndOpensHome() throws Exception {
		String id = registerAtServer("asha@example.com", "9876543210", "secret");
		SplashLoginActivity splash = launch();
		Dialog login = shownDialog();
		type(login.getWindow().getDecorView(), R.id.login_mobNo, "9876543210");
		type(login.getWindow().getDecorView(), R.id.login_pass, "secret");
		login.findViewById(R.id.login_btn_login).performClick();
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class, nextStarted(splash));
		assertTrue(splash.isFinishing());
		assertEquals(id, stored(Constant.USER_ID));
		assertEquals("asha@example.com", stored(Constant.USER_EMAIL));
		assertEquals("0", stored(Constant.USER_IS_MOBILE_VERIFIED));
	}

	@Test
	public void loginFormErrorsSendNothing() throws Exception {
		launch();
		Dialog login = shownDialog();
		EditText mobile = (EditText) login.findViewById(R.id.login_mobNo);
		EditText pass = (EditText) login.findViewById(R.id.login_pass);
		mobile.setText("98765");
		pass.setText("secret");
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals("Please enter valid mobile no", mobile.getError().toString());
		mobile.setText("asha@");
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals("Please enter valid Email Address", mobile.getError().toString());
		mobile.setText("asha@example.com");
		pass.setText("");
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals("Please enter password", pass.getError().toString());
		assertFalse(requestSent());
	}

	@Test
	public void serverRefusalShowsItsMessage() throws Exception {
		registerAtServer("asha@example.com", "9876543210", "secret");
		SplashLoginActivity splash = launch();
		Dialog login = shownDialog();
		type(login.getWindow().getDecorView(), R.id.login_mobNo, "asha@example.com");
		type(login.getWindow().getDecorView(), R.id.login_pass, "wrong");
		login.findViewById(R.id.login_btn_login).performClick();
		waitUntil(() -> shownDialog() != login);
		assertEquals("Wrong password", alertMessage());
		assertNull(stored(Constant.USER_ID));
		assertNull(nextStarted(splash));
	}

	@Test
	public void registerNowOpensRegistration() throws Exception {
		SplashLoginActivity splash = launch();
		shownDialog().findViewById(R.id.login_register_now).performClick();
		assertEquals(RegistrationActivity.class, nextStarted(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void verifiedUserGoesHome() throws Exception {
		storeUser(registerAtServer("asha@example.com", "9876543210", "secret"), "1");
		SplashLoginActivity splash = launch();
		assertEquals(HomeActivity.class, nextStarted(splash));
		assertNull(shownDialog());
	}

	/** A stored unverified user gets the OTP dialog, which asks for an OTP at once. */
	@Test
	public void unverifiedUserVerifiesOtp() throws Exception {
		String id = registerAtServer("asha@example.com", "9876543210", "secret");
		storeUser(id, "0");
		String firstOtp = api.otpOf(id);
		SplashLoginActivity splash = launch();
		Dialog otpDialog = shownDialog();
		EditText otp = (EditText) otpDialog.findViewById(R.id.otp_edt);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("OTP sent to your mobile 9876543210", ShadowToast.getTextOfLatestToast());

		otp.setText("12a4");
		otpDialog.findViewById(R.id.otp_btn_submit).performClick();
		assertEquals("Please enter valid otp", otp.getError().toString());

		otp.setText(api.otpOf(id).equals("1111") ? "2222" : "1111");
		otpDialog.findViewById(R.id.otp_btn_submit).performClick();
		waitUntil(() -> shownDialog() != otpDialog);
		assertEquals("Invalid OTP", alertMessage());
		assertNull(nextStarted(splash));

		shownDialog().dismiss();
		otp.setText(api.otpOf(id));
		otpDialog.findViewById(R.id.otp_btn_submit).performClick();
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class, nextStarted(splash));
		assertEquals("1", stored(Constant.USER_IS_MOBILE_VERIFIED));
		assertTrue(firstOtp != null && splash.isFinishing());
	}
}
