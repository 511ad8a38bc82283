/*
 * Runs sign-up for a new user as two dialogs, one after the other, over a screen with no other
 * controls. The registration dialog checks the form, then posts it with the device's Android ID to
 * URLs.baseURL as method "register". On success the returned user record is saved to the USER_INFO
 * preferences and the OTP dialog replaces the form. The OTP dialog reads the saved USER_ID back to
 * post "otpverification" or "resendotp". A verified OTP overwrites the saved record and opens
 * HomeActivity, and the shared alertDialog field lets each task close whichever dialog was created
 * last.
 */
package com.solmeren.starcabtaxibookingapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelvefen.net.JSONParser;
import com.Pelvefen.utils.AsyncTask;
import com.Pelvefen.utils.ComplexPreferences;
import com.Pelvefen.utils.TextUtils;
import com.solmeren.Utils.Utils;
import com.solmeren.constants.Constant;
import com.solmeren.url.URLs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppBaseActivity {

	RelativeLayout rlParentView;
	/**
	 * Builder for the registration dialog only; showOtpDialog declares a local builder of the same
	 * name, so this field keeps pointing at the registration builder.
	 */
	AlertDialog.Builder dialogBuilder;
	/**
	 * Null until showRegistrationDialog creates the first dialog, which is why every dismiss in
	 * the tasks is guarded by a null check.
	 */
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is only the backdrop; all input happens in the dialogs built below.
		setContentView(R.layout.acticity_splash);

		// The form opens at once, so the user has no other way forward from this screen.
		showRegistrationDialog();

	}

	private void showRegistrationDialog() {

		View dialogView = getLayoutInflater().inflate(
				R.layout.dialog_registration, null);

		dialogBuilder = new AlertDialog.Builder(RegistrationActivity.this);
		dialogBuilder.setView(dialogView);
		// Cancelling, for example with the back button, runs the listener below. It opens
		// SplashLoginActivity and finishes this activity, so going back from the login screen does
		// not return here.
		dialogBuilder.setCancelable(true);
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				
				startActivity(new Intent(RegistrationActivity.this,
						SplashLoginActivity.class));
				finish();
				
			}
		});
		final EditText edtUserFirstName = (EditText) dialogView
				.findViewById(R.id.register_first_name);
		final EditText edtUserLastName = (EditText) dialogView
				.findViewById(R.id.register_last_name);
		final EditText edtUserEmail = (EditText) dialogView
				.findViewById(R.id.register_email);
		final EditText edtUserMobNo = (EditText) dialogView
				.findViewById(R.id.register_mobileno);
		final EditText edtUserPass = (EditText) dialogView
				.findViewById(R.id.register_password);
		final EditText edtUserCnfPass = (EditText) dialogView
				.findViewById(R.id.register_cnf_password);
		final Button btnUserRegister = (Button) dialogView
				.findViewById(R.id.register_btn_register);
		btnUserRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String userFirstName = edtUserFirstName.getText()
						.toString();
				final String userLastName = edtUserLastName.getText()
						.toString();
				String userEmail = edtUserEmail.getText().toString();
				String userMobNo = edtUserMobNo.getText().toString();
				String userpass = edtUserPass.getText().toString();
				String usercnfpass = edtUserCnfPass.getText().toString();

				// The device's ANDROID_ID is sent as device_id, the last of the six task
				// arguments.
				String androidDeviceId = Settings.Secure.getString(
						getContentResolver(), Settings.Secure.ANDROID_ID);
				System.out.println("Device Unique ID:- " + androidDeviceId);
				// Only the first failing check sets an error, so at most one field is flagged per
				// tap. For example, an empty last name together with a bad email flags only the
				// last name.
				if (TextUtils.isNullOrEmpty(userFirstName)) {
					edtUserFirstName.setError("Please enter first name");

				} else if (TextUtils.isNullOrEmpty(userLastName)) {
					edtUserLastName.setError("Please enter last name");

				} else if (TextUtils.isNullOrEmpty(userEmail)) {
					edtUserEmail.setError("Please enter valid email id");

				} else if (!TextUtils.isValidEmail(userEmail)) {
					edtUserEmail.setError("Please enter valid email id");

				} else if (TextUtils.isNullOrEmpty(userMobNo)) {
					edtUserMobNo.setError("Please enter valid mobile no");

				} else if (!TextUtils.isValidMobileNo(userMobNo)) {
					edtUserMobNo.setError("Please enter valid mobile no");

				} else if (TextUtils.isNullOrEmpty(userpass)) {
					edtUserPass.setError("Please enter password");

				} else if (TextUtils.isNullOrEmpty(usercnfpass)) {
					edtUserCnfPass.setError("Please enter confirm password");

				} else if (!userpass.equals(usercnfpass)) {
					edtUserCnfPass
							.setError("Password and confirm pass should be same");

				} else {

					// Connectivity is tested only after every field passes, so an offline user
					// still sees field errors first.
					if (Utils.isInternetConnected(RegistrationActivity.this)) {
						// The argument order must match the indexes read in
						// UserRegistrationTask.doInBackground: first name 0, last name 1, mobile
						// 2, email 3, password 4, device id 5.
						new UserRegistrationTask()
								.execute(userFirstName, userLastName,
										userMobNo, userEmail, userpass,
										androidDeviceId);
					} else {
						Utils.showAlertDialog(RegistrationActivity.this,
								"Error", "No working internet connection found",
								false);
					}
				}
			}
		});

		alertDialog = dialogBuilder.create();
		alertDialog.show();

	}

	private void showOtpDialog() {

		View dialogView = getLayoutInflater().inflate(R.layout.dialog_otp,
				null);

		// Once built, the OTP dialog replaces the registration dialog in the alertDialog field, so
		// a verified OTP can close it.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RegistrationActivity.this);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setCancelable(true);
		// Unlike the registration dialog, cancelling here only finishes the activity and opens no
		// other screen.
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		final EditText edtOtp = (EditText) dialogView
				.findViewById(R.id.otp_edt);
		final TextView txtResendOtp = (TextView) dialogView
				.findViewById(R.id.otp_resend);
		// Pressing darkens the text to color_blue_selected and lifting restores color_blue, as
		// visual press feedback.
		txtResendOtp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					txtResendOtp.setTextColor(getResources().getColor(
							R.color.color_blue_selected));
					break;
				case MotionEvent.ACTION_UP:

					txtResendOtp.setTextColor(getResources().getColor(
							R.color.color_blue));
					break;

				}

				// Returning false leaves the touch unconsumed, so the click listener below still
				// receives the tap.
				return false;
			}
		});
		txtResendOtp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The user id is the one UserRegistrationTask committed before opening this
				// dialog, so resending depends on that save.
				ComplexPreferences mComplexPreferences = ComplexPreferences
						.getComplexPreferences(RegistrationActivity.this,
								Constant.USER_INFO, MODE_PRIVATE);
				String userId = mComplexPreferences.getObject(
						Constant.USER_ID, String.class);
				new RequestOtp().execute(userId);

			}
		});

		Button btnOtpSubmit = (Button) dialogView
				.findViewById(R.id.otp_btn_submit);
		btnOtpSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String otp = edtOtp.getText().toString();
				ComplexPreferences mComplexPreferences = ComplexPreferences
						.getComplexPreferences(RegistrationActivity.this,
								Constant.USER_INFO, MODE_PRIVATE);
				String userId = mComplexPreferences.getObject(
						Constant.USER_ID, String.class);
				// The OTP must pass isIntegerValue to be sent; anything else marks the field with
				// "Please enter valid otp".
				if (TextUtils.isIntegerValue(otp)) {
					if (TextUtils.isNullOrEmpty(otp)) {
						edtOtp.setError("Please enter otp");
					} else {
						if (Utils.isInternetConnected(RegistrationActivity.this)) {
							// Arguments are read as params[0] = user id and params[1] = otp.
							new UserOTPCheck().execute(userId, otp);
						} else {

							Utils.showAlertDialog(RegistrationActivity.this,
									"Error",
									"No working internet connection found",
									false);
						}
					}

				}else{
					edtOtp.setError("Please enter valid otp");
				}

			}
		});

		alertDialog = dialogBuilder.create();
		alertDialog.show();

	}

	/************* AsyncTask *****************/

	/***************** Start Request OTP **********************/

	public class RequestOtp extends AsyncTask<String, Void, JSONObject> {

		/**
		 * Created in onPreExecute and dismissed in both onPostExecute and onCancelled, so the
		 * non-cancelable spinner is closed on either outcome.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {

			mProgressDialog = new ProgressDialog(RegistrationActivity.this);
			mProgressDialog.setMessage("Requesting OTP...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected JSONObject doInBackground(String... params) {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The server endpoint is shared by all three tasks; the "method" value selects the
			// action.
			nameValuePair.add(new BasicNameValuePair("method", "resendotp"));
			nameValuePair.add(new BasicNameValuePair("user_id", params[0]));
			return new JSONParser()
					.getJsonObjectFromUrl(URLs.baseURL, nameValuePair);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {

			mProgressDialog.dismiss();
			// A null response only removes the spinner; the user gets no message and stays on the
			// OTP dialog.
			if (jsonObject != null) {
				try {
					// The flag is compared ignoring case, so "true", "True" and "TRUE" all count
					// as success.
					if (jsonObject.getString("success").equalsIgnoreCase(
							"true")) {
						Toast.makeText(RegistrationActivity.this,
								jsonObject.getString("message"),
								Toast.LENGTH_SHORT).show();
					} else {

						// On failure the server's message is shown and the OTP dialog stays open,
						// so the user can try again.
						Utils.showAlertDialog(RegistrationActivity.this,
								"Error.!", jsonObject.getString("message"),
								false);
					}
				} catch (JSONException e) {

					// A missing "success" or "message" key lands here and is only printed.
					e.printStackTrace();
				}
			}

		}

		@Override
		protected void onCancelled() {
			mProgressDialog.dismiss();
		}

	}

	/***************** End Request OTP **********************/

	/***************** Start OTP Check **********************/

	public class UserOTPCheck extends AsyncTask<String, Void, JSONObject> {

		/**
		 * Same lifecycle as in RequestOtp: shown in onPreExecute, dismissed on completion or
		 * cancellation.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {

			mProgressDialog = new ProgressDialog(RegistrationActivity.this);
			mProgressDialog.setMessage("Checking OTP...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected JSONObject doInBackground(String... params) {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// Sends the saved user id with the typed code for the server to check.
			nameValuePair.add(new BasicNameValuePair("method",
					"otpverification"));
			nameValuePair.add(new BasicNameValuePair("user_id", params[0]));
			nameValuePair.add(new BasicNameValuePair("otp", params[1]));
			return new JSONParser()
					.getJsonObjectFromUrl(URLs.baseURL, nameValuePair);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {

			mProgressDialog.dismiss();
			if (jsonObject != null) {
				try {
					if (jsonObject.getString("success").equalsIgnoreCase(
							"true")) {
						// These puts overwrite the keys written at registration with the server's
						// current values, such as the updated is_mobile_verifyed.
						ComplexPreferences mComplexPreferences = ComplexPreferences
								.getComplexPreferences(
										RegistrationActivity.this,
										Constant.USER_INFO, MODE_PRIVATE);
						// Every field is read before anything is written. A missing one throws
						// JSONException first, which leaves the preferences untouched and the user
						// on the OTP dialog.
						JSONObject mUserDetail = jsonObject
								.getJSONObject("user");
						String id = mUserDetail.getString("id");
						String firstname = mUserDetail.getString("first_name");
						String lastname = mUserDetail.getString("last_name");
						String email = mUserDetail.getString("email");
						String mobile = mUserDetail.getString("mobile");
						String status = mUserDetail.getString("status");
						String device_id = mUserDetail.getString("device_id");
						String is_mobile_verifyed = mUserDetail
								.getString("is_mobile_verifyed");

						System.out.println("user:- " + mUserDetail);

						mComplexPreferences.putObject(Constant.USER_ID, id);
						mComplexPreferences.putObject(Constant.USER_FIRSTNAME,
								firstname);
						mComplexPreferences.putObject(Constant.USER_LASTNAME,
								lastname);
						mComplexPreferences.putObject(Constant.USER_EMAIL,
								email);
						mComplexPreferences.putObject(Constant.USER_MOBILE,
								mobile);
						mComplexPreferences.putObject(Constant.USER_STATUS,
								status);
						mComplexPreferences.putObject(Constant.USER_DEVICEID,
								device_id);
						mComplexPreferences.putObject(
								Constant.USER_IS_MOBILE_VERIFIED,
								is_mobile_verifyed);

						// Nothing from the puts is persisted for later reads until this commit.
						mComplexPreferences.commit();
						Toast.makeText(RegistrationActivity.this,
								jsonObject.getString("message"),
								Toast.LENGTH_SHORT).show();
						// By now alertDialog holds the OTP dialog, because showOtpDialog
						// reassigned it.
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						startActivity(new Intent(RegistrationActivity.this,
								HomeActivity.class));
						// Finishing removes this screen, so pressing back in HomeActivity does not
						// reopen sign-up.
						finish();
					} else {

						Utils.showAlertDialog(RegistrationActivity.this,
								"Error.!", jsonObject.getString("message"),
								false);
					}
				} catch (JSONException e) {

					// A malformed reply only prints here; the progress dialog is already gone and
					// the OTP dialog stays open.
					e.printStackTrace();
				}
			}

		}

		@Override
		protected void onCancelled() {
			mProgressDialog.dismiss();
		}

	}

	/***************** Close OTP Check **********************/

	/*********** Start User Registration Task ************/

	public class UserRegistrationTask extends AsyncTask<String, Void, JSONObject> {

		/**
		 * Shown as "Loading..." before the request and dismissed in onPostExecute or onCancelled.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {

			mProgressDialog = new ProgressDialog(RegistrationActivity.this);
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected JSONObject doInBackground(String... params) {

			// Each value is taken by index from the array built in the register button's click
			// handler.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("method", "register"));
			nameValuePair.add(new BasicNameValuePair("first_name", params[0]));
			nameValuePair.add(new BasicNameValuePair("last_name", params[1]));
			nameValuePair.add(new BasicNameValuePair("mobile", params[2]));
			nameValuePair.add(new BasicNameValuePair("email", params[3]));
			nameValuePair.add(new BasicNameValuePair("password", params[4]));
			nameValuePair.add(new BasicNameValuePair("device_id", params[5]));
			return new JSONParser()
					.getJsonObjectFromUrl(URLs.baseURL, nameValuePair);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {

			mProgressDialog.dismiss();
			if (jsonObject != null) {
				try {
					// As in the other tasks, only a "success" string equal to "true" ignoring case
					// counts; anything else shows the server message and keeps the form open.
					if (jsonObject.getString("success").equalsIgnoreCase(
							"true")) {
						// The saved USER_ID is what the OTP dialog later sends as user_id for both
						// verify and resend, so this save has to happen before showOtpDialog.
						ComplexPreferences mComplexPreferences = ComplexPreferences
								.getComplexPreferences(
										RegistrationActivity.this,
										Constant.USER_INFO, MODE_PRIVATE);
						// A missing field in "user" throws before any put, so nothing is saved and
						// the OTP dialog is not shown.
						JSONObject mUserDetail = jsonObject
								.getJSONObject("user");
						String id = mUserDetail.getString("id");
						String firstname = mUserDetail.getString("first_name");
						String lastname = mUserDetail.getString("last_name");
						String email = mUserDetail.getString("email");
						String mobile = mUserDetail.getString("mobile");
						String status = mUserDetail.getString("status");
						String device_id = mUserDetail.getString("device_id");
						String is_mobile_verifyed = mUserDetail
								.getString("is_mobile_verifyed");

						System.out.println("user:- " + mUserDetail);

						mComplexPreferences.putObject(Constant.USER_ID, id);
						mComplexPreferences.putObject(Constant.USER_FIRSTNAME,
								firstname);
						mComplexPreferences.putObject(Constant.USER_LASTNAME,
								lastname);
						mComplexPreferences.putObject(Constant.USER_EMAIL,
								email);
						mComplexPreferences.putObject(Constant.USER_MOBILE,
								mobile);
						mComplexPreferences.putObject(Constant.USER_STATUS,
								status);
						mComplexPreferences.putObject(Constant.USER_DEVICEID,
								device_id);
						mComplexPreferences.putObject(
								Constant.USER_IS_MOBILE_VERIFIED,
								is_mobile_verifyed);

						// Committing here, before the OTP dialog opens, makes the id readable from
						// its buttons.
						mComplexPreferences.commit();
						Toast.makeText(RegistrationActivity.this,
								jsonObject.getString("message"),
								Toast.LENGTH_SHORT).show();
						// The alertDialog field still points at the registration dialog here. It is
						// dismissed only on success, so after a server error the user can correct
						// the form and submit again.
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						// Builds and shows the OTP dialog, which also points alertDialog at it for
						// UserOTPCheck to close.
						showOtpDialog();
					} else {

						Utils.showAlertDialog(RegistrationActivity.this,
								"Error.!", jsonObject.getString("message"),
								false);
					}
				} catch (JSONException e) {

					// Parsing failures are only printed; the registration dialog stays open for
					// another attempt.
					e.printStackTrace();
				}
			}

		}

		@Override
		protected void onCancelled() {
			// Without this dismiss a cancelled task would leave the non-cancelable spinner on
			// screen.
			mProgressDialog.dismiss();
		}

	}
	/**************** Close User Registration Task **************/

	/************* Close AsyncTask *****************/

}
