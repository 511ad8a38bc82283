/*
 * Shows an animated splash screen, then after a two-second delay routes the user by the values
 * saved in the USER_INFO preferences: to a login dialog, to an OTP dialog, or straight to
 * HomeActivity. The login and OTP dialogs check the input and start inner tasks that post a
 * "method" field plus form fields to URLs.baseURL and read back a JSON object carrying "success"
 * and "message". On success, UserLoginTask and UserOTPCheck write the returned user record into
 * the same preferences that onCreate reads, then open HomeActivity and finish this activity. The
 * alertDialog field is shared between the dialog builders and the tasks, so whichever dialog is
 * showing can be dismissed before leaving.
 */
package com.solmeren.starcabtaxibookingapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class SplashLoginActivity extends AppBaseActivity {

	ImageView ivSplashLogo;

	/**
	 * The dialog most recently built by showLoginDialog or showOtpDialog; it is null until one of
	 * them runs, which is why every dismiss is guarded by a null check.
	 */
	AlertDialog alertDialog;

	// Holds the delayed splash routes, so that onDestroy can drop one that has not run yet.
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_splash);
		
		ivSplashLogo = (ImageView) findViewById(R.id.splash_logo);

		// The animation starts at once and plays while the 2000 ms routing delay counts down.
		Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_splash_logo);
		ivSplashLogo.startAnimation(logoMoveAnimation);
		
		ComplexPreferences mComplexPreferences = ComplexPreferences.getComplexPreferences(SplashLoginActivity.this, Constant.USER_INFO, MODE_PRIVATE);
		final String userId = mComplexPreferences.getObject(Constant.USER_ID, String.class);
		final String isMobileVerified = mComplexPreferences.getObject(Constant.USER_IS_MOBILE_VERIFIED, String.class);
		
		// Prints null when no login or OTP check has stored an id yet, which is the case that
		// takes the login route.
		System.out.println("Application ID:- "+userId);
		// Routing depends on two stored values: no user id shows the login dialog, verified flag
		// "0" shows the OTP dialog, and anything else opens Home. It relies on
		// USER_IS_MOBILE_VERIFIED being stored together with USER_ID, as both success paths below
		// do.
		if(userId == null)
		{
			// Each route is posted with a 2000 ms delay, so the splash logo stays visible for two
			// seconds before a dialog or Home appears.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					showLoginDialog();
				}
			}, 2000);
		} else {
			
			if(isMobileVerified.equals("0")) {
				mHandler.postDelayed(new Runnable() {
	
					@Override
					public void run() {
						showOtpDialog();
					}
				}, 2000);
			} else {
				mHandler.postDelayed(new Runnable() {
	
					@Override
					public void run() {
						startActivity(new Intent(SplashLoginActivity.this, HomeActivity.class));
						// Finishing removes the splash from the back stack, so Back from Home does
						// not return here.
						finish();
					}
				}, 2000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending callback and message on this handler, so a route
		// posted less than two seconds before the activity closes never runs on a finished
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void showLoginDialog() {

		View dialogView = getLayoutInflater().inflate(R.layout.dialog_login, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setCancelable(true);
		// Because the dialog is cancelable, Back or an outside touch cancels it, and this listener
		// then finishes the activity rather than leaving the splash layout with no dialog.
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		final EditText edtLoginMobNo     = (EditText) dialogView.findViewById(R.id.login_mobNo);
		final EditText edtLoginPass      = (EditText) dialogView.findViewById(R.id.login_pass);
		
		final TextView txtRegisterNow    = (TextView) dialogView.findViewById(R.id.login_register_now);
		// This only recolours the link while it is pressed; returning false leaves the event
		// unconsumed, so the click listener below still gets the tap.
		txtRegisterNow.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					txtRegisterNow.setTextColor(getResources().getColor(R.color.color_blue_selected));
					break;
				case MotionEvent.ACTION_UP:
					txtRegisterNow.setTextColor(getResources().getColor(R.color.color_blue));
					break;
				default:
					break;
				}
				return false;
			}
		});

		txtRegisterNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(alertDialog!=null)
				{
					// The dialog is closed before finish so its window does not outlive the
					// activity.
					alertDialog.dismiss();
				}
				startActivity(new Intent(SplashLoginActivity.this, RegistrationActivity.class));
				finish();
			}
		});

		final Button btnLogin = (Button) dialogView.findViewById(R.id.login_btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String loginMobileNO = edtLoginMobNo.getText().toString();
				String loginPass     = edtLoginPass.getText().toString();

				// One field takes either identifier: text that passes isLongIntegerValue is
				// checked as a mobile number, and anything else is checked as an email address.
				if(TextUtils.isLongIntegerValue(loginMobileNO)) {
					if(!TextUtils.isValidMobileNo(loginMobileNO)){
						edtLoginMobNo.setError("Please enter valid mobile no");
					} else if(TextUtils.isNullOrEmpty(loginPass)){
						edtLoginPass.setError("Please enter password");
					} else if(Utils.isInternetConnected(SplashLoginActivity.this)) {
						// Both branches pass the same two strings, identifier then password, which
						// doInBackground reads as params[0] and params[1].
						new UserLoginTask().execute(loginMobileNO, loginPass);
					} else {
						Utils.showAlertDialog(SplashLoginActivity.this, "Error", "No working internet connection found", false);
					}
				} else {
					if(!TextUtils.isValidEmail(loginMobileNO)){
						edtLoginMobNo.setError("Please enter valid Email Address");
					} else if(TextUtils.isNullOrEmpty(loginPass)){
						edtLoginPass.setError("Please enter password");
					} else if(Utils.isInternetConnected(SplashLoginActivity.this)) {
						new UserLoginTask().execute(loginMobileNO, loginPass);
					} else {
						Utils.showAlertDialog(SplashLoginActivity.this, "Error", "No working internet connection found", false);
					}
				}
			}
		});

		// The dialog is stored in the field before show so the Register link and the tasks can
		// dismiss it.
		alertDialog = dialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Posts method "login" with the entered identifier and password. If "success" equals "true" in
	 * any letter case (for example "TRUE"), it stores the user record and opens HomeActivity;
	 * otherwise it shows the server's message in an error dialog.
	 */
	public class UserLoginTask extends AsyncTask<String, Void, JSONObject> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {

			mProgressDialog = new ProgressDialog(SplashLoginActivity.this);
			mProgressDialog.setMessage("Loading...");
			// The progress dialog is not cancelable, so the user cannot act while the request
			// runs; it is dismissed in both onPostExecute and onCancelled.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("method", "login"));
			// The identifier goes under the "email" key whether it was typed as a mobile number or
			// as an email address.
			nameValuePair.add(new BasicNameValuePair("email", params[0]));
			nameValuePair.add(new BasicNameValuePair("password", params[1]));

			return new JSONParser().getJsonObjectFromUrl(URLs.baseURL, nameValuePair);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {

			mProgressDialog.dismiss();

			// A null result ends here with the progress dialog closed and no message shown to the
			// user.
			if(jsonObject!=null)
			{
				try {

					// getString throws JSONException when "success" or "message" is missing; the
					// catch below only prints the trace, so the login dialog simply stays open.
					if(jsonObject.getString("success").equalsIgnoreCase("true"))
					{
						ComplexPreferences mComplexPreferences = ComplexPreferences.getComplexPreferences(SplashLoginActivity.this, Constant.USER_INFO, MODE_PRIVATE);
						
						// Get user details
						JSONObject mUserDetail = jsonObject.getJSONObject("user");
						
						// Every field is read before any put, so one missing key aborts the whole
						// save and the stored user stays as it was.
						String id     = mUserDetail.getString("id");
						String firstname     = mUserDetail.getString("first_name");
						String lastname     = mUserDetail.getString("last_name");
						String email     = mUserDetail.getString("email");
						String mobile     = mUserDetail.getString("mobile");
						String status     = mUserDetail.getString("status");
						String device_id     = mUserDetail.getString("device_id");
						String is_mobile_verifyed     = mUserDetail.getString("is_mobile_verifyed");
						
						System.out.println("user:- "+mUserDetail);

						mComplexPreferences.putObject(Constant.USER_ID, id);
						mComplexPreferences.putObject(Constant.USER_FIRSTNAME, firstname);
						mComplexPreferences.putObject(Constant.USER_LASTNAME, lastname);
						mComplexPreferences.putObject(Constant.USER_EMAIL, email);
						mComplexPreferences.putObject(Constant.USER_MOBILE, mobile);
						mComplexPreferences.putObject(Constant.USER_STATUS, status);
						mComplexPreferences.putObject(Constant.USER_DEVICEID, device_id);
						mComplexPreferences.putObject(Constant.USER_IS_MOBILE_VERIFIED, is_mobile_verifyed);
						mComplexPreferences.commit();

						Toast.makeText(SplashLoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

						if(alertDialog!=null)
						{
							alertDialog.dismiss();
						}
						// Home opens only after the commit, so a later launch of onCreate finds
						// USER_ID set and skips the login dialog.
						startActivity(new Intent(SplashLoginActivity.this, HomeActivity.class));
						finish();
					}
					else
					{
						Utils.showAlertDialog(SplashLoginActivity.this, "Error.!", jsonObject.getString("message"), false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		protected void onCancelled() {

			// This dismisses the progress dialog when the task is cancelled before onPostExecute
			// runs.
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Built like the login dialog, but showing it also sends an OTP request at once for the stored
	 * USER_ID, and the resend link repeats that request on each tap.
	 */
	private void showOtpDialog() {

		View dialogView = getLayoutInflater().inflate(R.layout.dialog_otp, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		final EditText edtOtp = (EditText) dialogView.findViewById(R.id.otp_edt);
		
		final TextView txtResendOtp    = (TextView) dialogView.findViewById(R.id.otp_resend);
		txtResendOtp.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					txtResendOtp.setTextColor(getResources().getColor(R.color.color_blue_selected));
					break;
				case MotionEvent.ACTION_UP:
					txtResendOtp.setTextColor(getResources().getColor(R.color.color_blue));
					break;
				default:
					break;
				}
				return false;
			}
		});

		txtResendOtp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The user id is read from preferences on each tap rather than captured once, so
				// it reflects whatever the login or OTP tasks last committed.
				ComplexPreferences mComplexPreferences = ComplexPreferences.getComplexPreferences(SplashLoginActivity.this, Constant.USER_INFO, MODE_PRIVATE);
				final String userId = mComplexPreferences.getObject(Constant.USER_ID, String.class);
				
				new RequestOtp().execute(userId);
			}
		});

		final Button btnOtpSubmit = (Button) dialogView.findViewById(R.id.otp_btn_submit);
		btnOtpSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String otp = edtOtp.getText().toString();
				
				ComplexPreferences mComplexPreferences = ComplexPreferences.getComplexPreferences(SplashLoginActivity.this, Constant.USER_INFO, MODE_PRIVATE);
				final String userId = mComplexPreferences.getObject(Constant.USER_ID, String.class);

				// Digits-only text passes isIntegerValue; anything else, such as text with
				// letters, gets the "valid otp" error instead of a request.
				if(TextUtils.isIntegerValue(otp)) {
					if(TextUtils.isNullOrEmpty(otp)){
						edtOtp.setError("Please enter otp");
					} else if(Utils.isInternetConnected(SplashLoginActivity.this)) {
						// params[0] is the stored user id and params[1] the typed code, which is
						// the order doInBackground reads them in.
						new UserOTPCheck().execute(userId, otp);
					} else {
						Utils.showAlertDialog(SplashLoginActivity.this, "Error", "No working internet connection found", false);
					}
				} else {
					edtOtp.setError("Please enter valid otp");
				}
			}
		});

		alertDialog = dialogBuilder.create();
		alertDialog.show();
		
		ComplexPreferences mComplexPreferences = ComplexPreferences.getComplexPreferences(SplashLoginActivity.this, Constant.USER_INFO, MODE_PRIVATE);
		final String userId = mComplexPreferences.getObject(Constant.USER_ID, String.class);
		
		// The request starts after show(), so its progress dialog appears on top of the OTP
		// dialog.
		new RequestOtp().execute(userId);
	}

	/**
	 * Posts method "resendotp" with a single user id. On success it only shows the server's
	 * message as a toast, and the OTP dialog stays open for the code.
	 */
	public class RequestOtp extends AsyncTask<String, Void, JSONObject> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {

			mProgressDialog = new ProgressDialog(SplashLoginActivity.this);
			mProgressDialog.setMessage("Requesting OTP...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("method", "resendotp"));
			nameValuePair.add(new BasicNameValuePair("user_id", params[0]));

			return new JSONParser().getJsonObjectFromUrl(URLs.baseURL, nameValuePair);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {

			mProgressDialog.dismiss();

			if(jsonObject!=null)
			{
				try {

					if(jsonObject.getString("success").equalsIgnoreCase("true"))
					{
						Toast.makeText(SplashLoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// On failure the OTP dialog stays open, so the user can tap resend again.
						Utils.showAlertDialog(SplashLoginActivity.this, "Error.!", jsonObject.getString("message"), false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		protected void onCancelled() {

			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Posts method "otpverification" with the user id and code. On success it stores the returned
	 * user record just as UserLoginTask does, including the updated verified flag, then dismisses
	 * the OTP dialog and opens HomeActivity.
	 */
	public class UserOTPCheck extends AsyncTask<String, Void, JSONObject> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {

			mProgressDialog = new ProgressDialog(SplashLoginActivity.this);
			mProgressDialog.setMessage("Checking OTP...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("method", "otpverification"));
			nameValuePair.add(new BasicNameValuePair("user_id", params[0]));
			nameValuePair.add(new BasicNameValuePair("otp", params[1]));

			return new JSONParser().getJsonObjectFromUrl(URLs.baseURL, nameValuePair);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {

			mProgressDialog.dismiss();

			if(jsonObject!=null)
			{
				try {

					if(jsonObject.getString("success").equalsIgnoreCase("true"))
					{
						ComplexPreferences mComplexPreferences = ComplexPreferences.getComplexPreferences(SplashLoginActivity.this, Constant.USER_INFO, MODE_PRIVATE);
						
						// Get user details
						JSONObject mUserDetail = jsonObject.getJSONObject("user");
						
						// These are the same keys UserLoginTask reads; keeping both lists aligned
						// keeps the stored user complete whichever path saved it.
						String id     = mUserDetail.getString("id");
						String firstname     = mUserDetail.getString("first_name");
						String lastname     = mUserDetail.getString("last_name");
						String email     = mUserDetail.getString("email");
						String mobile     = mUserDetail.getString("mobile");
						String status     = mUserDetail.getString("status");
						String device_id     = mUserDetail.getString("device_id");
						String is_mobile_verifyed     = mUserDetail.getString("is_mobile_verifyed");
						
						System.out.println("user:- "+mUserDetail);

						mComplexPreferences.putObject(Constant.USER_ID, id);
						mComplexPreferences.putObject(Constant.USER_FIRSTNAME, firstname);
						mComplexPreferences.putObject(Constant.USER_LASTNAME, lastname);
						mComplexPreferences.putObject(Constant.USER_EMAIL, email);
						mComplexPreferences.putObject(Constant.USER_MOBILE, mobile);
						mComplexPreferences.putObject(Constant.USER_STATUS, status);
						mComplexPreferences.putObject(Constant.USER_DEVICEID, device_id);
						// The stored flag replaces the value that sent onCreate to the OTP route,
						// so the next launch routes by the server's new value.
						mComplexPreferences.putObject(Constant.USER_IS_MOBILE_VERIFIED, is_mobile_verifyed);
						mComplexPreferences.commit();

						Toast.makeText(SplashLoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

						if(alertDialog!=null)
						{
							alertDialog.dismiss();
						}
						startActivity(new Intent(SplashLoginActivity.this, HomeActivity.class));
						finish();
					}
					else
					{
						Utils.showAlertDialog(SplashLoginActivity.this, "Error.!", jsonObject.getString("message"), false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		protected void onCancelled() {

			// Dismissing here as well keeps the non-cancelable progress dialog from staying on
			// screen when the task is cancelled before onPostExecute.
			mProgressDialog.dismiss();
		}
	}
}
