package com.solmeren.starcabtaxibookingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.solmeren.constants.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistrationActivityTest extends AppTestCase {

	private static void fill(View form, String email, String mobile, String confirm) {
		type(form, R.id.register_first_name, "Ravi");
		type(form, R.id.register_last_name, "Kumar");
		type(form, R.id.register_email, email);
		type(form, R.id.register_mobileno, mobile);
		type(form, R.id.register_password, "pass1");
		type(form, R.id.register_cnf_password, confirm);
	}

	private static String error(Dialog dialog, int id) {
		CharSequence error = ((EditText) dialog.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void registerThenVerifyIssuedOtp() throws Exception {
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		Dialog form = shownDialog();
		fill(form.getWindow().getDecorView(), "ravi@example.com", "9123456780", "pass1");
		form.findViewById(R.id.register_btn_register).performClick();
		waitUntil(() -> shownDialog() != form);
		Dialog otpDialog = shownDialog();
		String id = stored(Constant.USER_ID);
		assertEquals("0", stored(Constant.USER_IS_MOBILE_VERIFIED));
		assertEquals("9123456780", stored(Constant.USER_MOBILE));

		ShadowToast.reset();
		otpDialog.findViewById(R.id.otp_resend).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("OTP sent to your mobile 9123456780", ShadowToast.getTextOfLatestToast());

		type(otpDialog.getWindow().getDecorView(), R.id.otp_edt, api.otpOf(id));
		otpDialog.findViewById(R.id.otp_btn_submit).performClick();
		waitUntil(() -> shadowOf(registration).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", stored(Constant.USER_IS_MOBILE_VERIFIED));
	}

	@Test
	public void formChecksRunInOrder() throws Exception {
		Robolectric.buildActivity(RegistrationActivity.class).setup();
		Dialog form = shownDialog();
		View register = form.findViewById(R.id.register_btn_register);
		register.performClick();
		assertEquals("Please enter first name", error(form, R.id.register_first_name));
		assertNull(error(form, R.id.register_last_name));

		fill(form.getWindow().getDecorView(), "ravi@", "9123456780", "pass1");
		register.performClick();
		assertEquals("Please enter valid email id", error(form, R.id.register_email));
		fill(form.getWindow().getDecorView(), "ravi@example.com", "912345", "pass1");
		register.performClick();
		assertEquals("Please enter valid mobile no", error(form, R.id.register_mobileno));
		fill(form.getWindow().getDecorView(), "ravi@example.com", "9123456780", "pass2");
		register.performClick();
		assertEquals("Password and confirm pass should be same", error(form, R.id.register_cnf_password));
		assertTrue(form.isShowing());
	}

	@Test
	public void takenEmailShowsServerMessage() throws Exception {
		registerAtServer("ravi@example.com", "9000000000", "x");
		Robolectric.buildActivity(RegistrationActivity.class).setup();
		Dialog form = shownDialog();
		fill(form.getWindow().getDecorView(), "ravi@example.com", "9123456780", "pass1");
		form.findViewById(R.id.register_btn_register).performClick();
		waitUntil(() -> shownDialog() != form);
		assertEquals("Email already registered", alertMessage());
		assertTrue(form.isShowing());
		assertNull(stored(Constant.USER_ID));
	}

	@Test
	public void cancelReturnsToSplash() {
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		shownDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SplashLoginActivity.class.getName(),
				shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
		assertTrue(registration.isFinishing());
	}
}
