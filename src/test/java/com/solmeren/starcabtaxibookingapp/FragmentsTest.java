/*
 * Drives the drawer's screens end to end. Each test opens HomeActivity at a drawer position
 * through AppTestCase and acts on the fragment held in mainContent. It waits for background
 * requests with waitUntil, then checks the UI and the test API server, which it queries directly.
 * Positions 0, 2, 3 and 4 open the profile, rate card, share and report screens.
 */
package com.solmeren.starcabtaxibookingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelvefen.utils.ComplexPreferences;
import com.facebook.FacebookActivity;
import com.solmeren.constants.Constant;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's screens, each opened through HomeActivity's drawer against the stand-in. */
public class FragmentsTest extends AppTestCase {

	private static View content(HomeActivity home) {
		// The fragment currently shown in mainContent. Its view exists only after openHomeAt has
		// run the looper.
		return home.getSupportFragmentManager().findFragmentById(R.id.mainContent).getView();
	}

	private HomeActivity openProfile() throws Exception {
		HomeActivity home = openHomeAt(0);
		// The profile form is ready only once the email field is filled from the server's reply,
		// so the test waits on the field's length.
		waitUntil(() -> ((TextView) content(home).findViewById(R.id.user_profile_edt_user_email)).length() > 0);
		return home;
	}

	@Test
	public void profileLoadsAndSavesAtServer() throws Exception {
		HomeActivity home = openProfile();
		View form = content(home);
		assertEquals("Asha Rao", ((TextView) form.findViewById(R.id.user_profile_txt_user_name)).getText().toString());
		assertEquals("9876543210", ((TextView) form.findViewById(R.id.user_profile_edt_user_mob)).getText().toString());
		// Loading the profile also stores the email in the user preferences.
		assertEquals("asha@example.com", stored(Constant.USER_EMAIL));

		form.findViewById(R.id.user_profile_btn_save).performClick();
		// Saving with nothing changed only shows a toast.
		assertEquals("Nothing to update", ShadowToast.getTextOfLatestToast());

		EditText email = (EditText) form.findViewById(R.id.user_profile_edt_user_email);
		email.setText("asha@");
		form.findViewById(R.id.user_profile_btn_save).performClick();
		// An address with no domain fails validation, and the error is set on the field itself.
		assertEquals("Please enter valid Email Address", email.getError().toString());
		email.setText("asha.rao@example.com");
		type(form, R.id.user_profile_edt_user_last_name, "Iyer");
		form.findViewById(R.id.user_profile_btn_save).performClick();
		waitUntil(() -> "Profile Update Suscessfully".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the profile back from the server to show the change was saved there. It then
		// checks the local copy and the name shown as first plus last.
		JSONObject user = call("method", "userprofile", "user_id", stored(Constant.USER_ID)).getJSONObject("user");
		assertEquals("Iyer", user.getString("last_name"));
		assertEquals("asha.rao@example.com", user.getString("email"));
		assertEquals("Iyer", stored(Constant.USER_LASTNAME));
		assertEquals("Asha Iyer", ((TextView) form.findViewById(R.id.user_profile_txt_user_name)).getText().toString());
	}

	@Test
	public void passwordChangeIsAcceptedAtServer() throws Exception {
		HomeActivity home = openProfile();
		content(home).findViewById(R.id.user_profile_btn_change_pwd).performClick();
		Dialog dialog = shownDialog();
		// The fields are found through the decor view because the dialog has its own window, apart
		// from the activity's.
		type(dialog.getWindow().getDecorView(), R.id.change_pwd_btn_old_pwd, "secret");
		type(dialog.getWindow().getDecorView(), R.id.change_pwd_btn_new_pwd, "newpass");
		type(dialog.getWindow().getDecorView(), R.id.change_pwd_btn_cnf_new_pwd, "newpass");
		dialog.findViewById(R.id.change_pwd_ok).performClick();
		// The dialog closes on OK before the server answers, and the result arrives later as a
		// separate alert.
		assertFalse(dialog.isShowing());
		waitUntil(() -> shownDialog() != null);
		assertEquals("Password Updated Suscessfully", alertMessage());
		// Logging in with the mobile number and the new password shows the server changed it.
		assertTrue(call("method", "login", "email", "9876543210", "password", "newpass").getBoolean("success"));
	}

	@Test
	public void passwordErrorsStayOnTheirFields() throws Exception {
		HomeActivity home = openProfile();
		content(home).findViewById(R.id.user_profile_btn_change_pwd).performClick();
		Dialog dialog = shownDialog();
		EditText old = (EditText) dialog.findViewById(R.id.change_pwd_btn_old_pwd);
		EditText fresh = (EditText) dialog.findViewById(R.id.change_pwd_btn_new_pwd);
		EditText confirm = (EditText) dialog.findViewById(R.id.change_pwd_btn_cnf_new_pwd);
		old.setText("wrong");
		dialog.findViewById(R.id.change_pwd_ok).performClick();
		// The checks run in field order. With the new password empty, the error lands on that
		// field, and a later mismatch lands on confirm while the old field keeps no error.
		assertEquals("Enter new password", fresh.getError().toString());
		fresh.setText("newpass");
		confirm.setText("other");
		dialog.findViewById(R.id.change_pwd_ok).performClick();
		assertEquals("New password and Confirm Password should match", confirm.getError().toString());
		assertEquals(null, old.getError());
		assertTrue(dialog.isShowing());

		confirm.setText("newpass");
		dialog.findViewById(R.id.change_pwd_ok).performClick();
		waitUntil(() -> shownDialog() != null);
		// The old password is checked only once the local checks pass, and the server's refusal
		// comes back as an alert.
		assertEquals("Old password is wrong", alertMessage());
	}

	@Test
	public void rateCardListsMiniThenSedan() throws Exception {
		HomeActivity home = openHomeAt(2);
		ListView list = (ListView) content(home).findViewById(R.id.rate_card_list_view);
		// Two vehicle types with five rows each, a header then four charge rows, give 10 rows in
		// all.
		waitUntil(() -> list.getAdapter().getCount() == 10);
		String[] shifts = {"MINI", "INITIAL CHARGES", "DAY CHARGES", "NIGHT CHARGES", "WATING CHARGES",
				"SEDAN", "INITIAL CHARGES", "DAY CHARGES", "NIGHT CHARGES", "WATING CHARGES"};
		for (int i = 0; i < shifts.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows 0 and 5 are headers, read from rate_header. Every other row is read from
			// rate_type_icon.
			TextView label = (TextView) row.findViewById(i % 5 == 0 ? R.id.rate_header : R.id.rate_type_icon);
			assertEquals(shifts[i], label.getText().toString());
		}
		View day = list.getAdapter().getView(7, null, list);
		// Row 7 is SEDAN's day charges, and its info puts the rate and the hours on two lines.
		assertEquals("Rs 16 per km\n6 AM to 10 PM", ((TextView) day.findViewById(R.id.rate_info)).getText().toString());
		// Index 1 of the compound drawables is the top one, so charge rows carry an icon above
		// their text.
		assertTrue(((TextView) day.findViewById(R.id.rate_type_icon)).getCompoundDrawables()[1] != null);
		// Header rows use a Button for the header label.
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.rate_header) instanceof Button);
	}

	@Test
	public void shareOffersFourWays() throws Exception {
		HomeActivity home = openHomeAt(3);
		ListView list = (ListView) content(home).findViewById(R.id.share_app_list_view);
		// populateItems lays out the list's children, so getChildAt gives the rows.
		shadowOf(list).populateItems();
		String[] names = {"Facebook", "Whatsapp", "SMS", "Email"};
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.share_option_text)).getText().toString());

		// The WhatsApp share is a chooser wrapping an ACTION_SEND aimed at com.whatsapp. Its text
		// ends with the app link and is reused for the checks that follow.
		shadowOf(list).performItemClick(1);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		Intent whatsapp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
		assertEquals("com.whatsapp", whatsapp.getPackage());
		String shareText = whatsapp.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shareText.endsWith("http://cab-booking.example/"));

		shadowOf(list).performItemClick(2);
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// SMS uses ACTION_VIEW, with the same text in sms_body.
		assertEquals(shareText, sms.getStringExtra("sms_body"));

		shadowOf(list).performItemClick(3);
		// Email is also wrapped in a chooser, holding a SENDTO intent with a mailto URI.
		Intent email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertEquals(shareText, email.getStringExtra(Intent.EXTRA_TEXT));

		// INTERNET is granted first so that the SDK's share dialog goes on to start
		// FacebookActivity.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		shadowOf(list).performItemClick(0);
		assertEquals(FacebookActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reportIsHeldAtServer() throws Exception {
		HomeActivity home = openHomeAt(4);
		View form = content(home);
		EditText detail = (EditText) form.findViewById(R.id.report_issue_edt_report);
		detail.setText("Driver took a longer route");
		form.findViewById(R.id.report_issue_btn_submit).performClick();
		waitUntil(() -> shownDialog() != null);
		// The server's answer arrives as an alert, and the detail field is cleared afterwards.
		assertEquals("Your issue has been reported", alertMessage());
		assertEquals("", detail.getText().toString());
		// The server must hold exactly one report, with the stored user id, the title sent when
		// none is chosen, and the typed text.
		List<Map<String, String>> reports = api.reports();
		assertEquals(1, reports.size());
		assertEquals(stored(Constant.USER_ID), reports.get(0).get("user_id"));
		assertEquals("Driver behaviour", reports.get(0).get("tittle"));
		assertEquals("Driver took a longer route", reports.get(0).get("msg"));
	}

	@Test
	public void reportNeedsDetailAndStoredUser() throws Exception {
		HomeActivity home = openHomeAt(4);
		View form = content(home);
		form.findViewById(R.id.report_issue_btn_submit).performClick();
		// Empty detail is caught locally with an error on the field, before any request is made.
		assertEquals("Enter report detail",
				((EditText) form.findViewById(R.id.report_issue_edt_report)).getError().toString());
		ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(home, Constant.USER_INFO, 0);
		prefs.clear();
		// Clearing the stored user takes effect only on commit.
		prefs.commit();
		type(form, R.id.report_issue_edt_report, "Lost my bag");
		form.findViewById(R.id.report_issue_btn_submit).performClick();
		// Without a stored user, submitting shows a Login Error alert and the server receives no
		// report.
		assertEquals("Login Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(api.reports().isEmpty());
	}
}
