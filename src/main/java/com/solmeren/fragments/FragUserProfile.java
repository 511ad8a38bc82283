/*
 * Shows the signed-in user's profile, lets them edit it and change their password, with every
 * request sent as form pairs to URLs.baseURL and told apart by a "method" value. The user id comes
 * from ComplexPreferences under Constant.USER_INFO. Once the view exists, GetUserProfileTask
 * fetches the profile, fills the form and rewrites the cached copy in preferences. Save compares
 * the form with that cached copy, validates it, then runs UpdateUserProfileTask, whose reply
 * refreshes the form and the cache the same way. The password dialog checks its three inputs
 * before UpdatePasswordTask sends them.
 */
package com.solmeren.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelvefen.net.JSONParser;
import com.Pelvefen.utils.AsyncTask;
import com.Pelvefen.utils.ComplexPreferences;
import com.Pelvefen.utils.TextUtils;
import com.solmeren.Utils.Utils;
import com.solmeren.constants.Constant;
import com.solmeren.starcabtaxibookingapp.R;
import com.solmeren.url.URLs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FragUserProfile extends Fragment implements OnClickListener {

	/**
	 * Shows "first last" from the latest server reply; the code only writes it and never reads it
	 * back.
	 */
	TextView tvUserName;
	/**
	 * These four fields are filled from server replies and read back when Save is tapped.
	 */
	EditText edtUserFirstName;
	EditText edtUserLastName;
	EditText edtEmail;
	EditText edtMobileNo;
	Button btnSave;
	Button btnChangePwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself;
		// attaching here as well would add it twice.
		View v = inflater.inflate(R.layout.frag_user_profile, container, false);
		tvUserName = (TextView) v.findViewById(R.id.user_profile_txt_user_name);
		edtUserFirstName = (EditText) v
				.findViewById(R.id.user_profile_edt_user_first_name);
		// The edit fields share this listener, but onClick's switch has no case for their ids, so
		// tapping them does nothing extra.
		edtUserFirstName.setOnClickListener(this);
		edtUserLastName = (EditText) v
				.findViewById(R.id.user_profile_edt_user_last_name);
		edtUserLastName.setOnClickListener(this);
		edtEmail = (EditText) v.findViewById(R.id.user_profile_edt_user_email);
		edtEmail.setOnClickListener(this);
		edtMobileNo = (EditText) v.findViewById(R.id.user_profile_edt_user_mob);
		edtMobileNo.setOnClickListener(this);
		btnSave = (Button) v.findViewById(R.id.user_profile_btn_save);
		btnSave.setOnClickListener(this);
		btnChangePwd = (Button) v
				.findViewById(R.id.user_profile_btn_change_pwd);
		btnChangePwd.setOnClickListener(this);

		return v;

	}

	/**
	 * This runs after onCreateView, so the form fields exist before GetUserProfileTask's callback
	 * writes into them.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		ComplexPreferences mComplexPreferences = ComplexPreferences
				.getComplexPreferences(getActivity(), Constant.USER_INFO,
						Context.MODE_PRIVATE);
		// This stored id is the user_id that GetUserProfileTask sends.
		String userId = mComplexPreferences.getObject(Constant.USER_ID,
				String.class);

		// When offline no fetch runs, so the fields keep whatever the layout gives them.
		if (Utils.isInternetConnected(getActivity())) {
			new GetUserProfileTask().execute(userId);
		} else {
			Utils.showAlertDialog(getActivity(), "Error",
					"No working internet connection found", false);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_profile_btn_save:
			ComplexPreferences mComplexPreferences = ComplexPreferences
					.getComplexPreferences(getActivity(), Constant.USER_INFO,
							Context.MODE_PRIVATE);
			String userId = mComplexPreferences.getObject(Constant.USER_ID,
					String.class);
			String firstName = edtUserFirstName.getText().toString();
			String lastName = edtUserLastName.getText().toString();
			String userEmail = edtEmail.getText().toString();
			String userMob = edtMobileNo.getText().toString();

			// Uses exact, case-sensitive String.equals against the cached values. If the cache
			// holds "Ann" and the field says "Ann" (and the other three match too), only the toast
			// shows. A cached value of null never equals, so the code goes on to validation.
			if (firstName.equals(mComplexPreferences.getObject(
					Constant.USER_FIRSTNAME, String.class))
					&& lastName.equals(mComplexPreferences.getObject(
							Constant.USER_LASTNAME, String.class))
					&& userEmail.equals(mComplexPreferences.getObject(
							Constant.USER_EMAIL, String.class))
					&& userMob.equals(mComplexPreferences.getObject(
							Constant.USER_MOBILE, String.class))) {
				Utils.ShowToast(getActivity(), "Nothing to update");
			} else {
				// Checks run in order and stop at the first failure, so only one field shows an
				// error per tap. With an empty last name and a bad email, only the last name is
				// flagged.
				if (TextUtils.isNullOrEmpty(firstName)) {
					edtUserFirstName.setError("Enter first name");
				} else if (TextUtils.isNullOrEmpty(lastName)) {
					edtUserLastName.setError("Enter last name");
				} else if (TextUtils.isNullOrEmpty(userEmail)) {
					edtEmail.setError("Enter email");
				} else if (!TextUtils.isValidEmail(userEmail)) {
					edtEmail.setError("Please enter valid Email Address");
				} else if (TextUtils.isNullOrEmpty(userMob)) {
					edtMobileNo.setError("Enter Mobile no");
				} else if (!TextUtils.isValidMobileNo(userMob)) {
					edtMobileNo.setError("Please enter valid mobile no");
				} else {
					// The argument order must match the params indices read in
					// UpdateUserProfileTask: first name, last name, email, user id, then mobile.
					// The user id is fourth, not first.
					new UpdateUserProfileTask().execute(firstName, lastName,
							userEmail, userId, userMob);
				}
			}
			break;
		case R.id.user_profile_btn_change_pwd:
			showChangePasswordDialog();
			break;
		}

	}

	private void showChangePasswordDialog() {
		// A new dialog is built on each tap. Its fields are looked up after setContentView,
		// because their ids exist only in that layout.
		final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
		dialog.setContentView(R.layout.change_pwd_dialog);
		dialog.setTitle("Change Password");
		final EditText oldPwd = (EditText) dialog
				.findViewById(R.id.change_pwd_btn_old_pwd);
		final EditText newPwd = (EditText) dialog
				.findViewById(R.id.change_pwd_btn_new_pwd);
		final EditText cnfNewPwd = (EditText) dialog
				.findViewById(R.id.change_pwd_btn_cnf_new_pwd);

		dialog.show();
		Button btnOk = (Button) dialog.findViewById(R.id.change_pwd_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPass = oldPwd.getText().toString();
				String newPass = newPwd.getText().toString();
				String cnfNewPass = cnfNewPwd.getText().toString();
				ComplexPreferences mComplexPreferences = ComplexPreferences
						.getComplexPreferences(getActivity(),
								Constant.USER_INFO, Context.MODE_PRIVATE);
				// The id is read again at click time rather than captured when the dialog opens.
				String userId = mComplexPreferences.getObject(Constant.USER_ID,
						String.class);

				if (TextUtils.isNullOrEmpty(oldPass)) {
					oldPwd.setError("Enter old password");
				} else if (TextUtils.isNullOrEmpty(newPass)) {
					newPwd.setError("Enter new password");
				} else if (TextUtils.isNullOrEmpty(cnfNewPass)) {
					cnfNewPwd.setError("Enter confirm password");
				} else if (!newPass.equals(cnfNewPass)) {
					cnfNewPwd.setError("New password and Confirm Password should match");
				} else {
					if (Utils.isInternetConnected(getActivity())) {
						// The order is user id, new password, then old password, matching
						// params[0], params[1] and params[2] in UpdatePasswordTask.
						new UpdatePasswordTask().execute(userId, newPass,
								oldPass);
						// Closes at once without waiting for the server; UpdatePasswordTask
						// reports the outcome itself. When offline the dialog stays open and keeps
						// what was typed.
						dialog.dismiss();
					} else {
						Utils.showAlertDialog(getActivity(), "Error",
								"No working internert found", false);
					}
				}
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.change_pwd_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog without sending any request.
				dialog.dismiss();
			}
		});
	}

	/**
	 * This is an inner, non-static class so it can reach the fragment's fields and getActivity().
	 */
	public class GetUserProfileTask extends
			AsyncTask<String, Void, JSONObject> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute or onCancelled, whichever ends
		 * the task.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Loading Profile Please wait...");
			// Not cancelable, so back cannot hide it while the request is running.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("method", "userprofile"));
			// params[0] is the user id passed from onViewCreated.
			nameValuePair.add(new BasicNameValuePair("user_id", params[0]));

			return new JSONParser().getJsonObjectFromUrl(
					URLs.baseURL, nameValuePair);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// Dismissed before any checks, so the dialog closes whatever the outcome.
			mProgressDialog.dismiss();

			// A null reply skips everything else, with no message to the user.
			if (jsonObject != null) {
				try {
					// getString turns a boolean true into "true", and the comparison ignores case.
					// A missing "success" key throws JSONException, which the catch below handles.
					if (jsonObject.getString("success")
							.equalsIgnoreCase("true")) {
						ComplexPreferences mComplexPreferences = ComplexPreferences
								.getComplexPreferences(getActivity(),
										Constant.USER_INFO,
										Context.MODE_PRIVATE);

						JSONObject mUserDetail = jsonObject
								.getJSONObject("user");

						// All values are read before anything is written. If any key is missing,
						// getString throws, and neither the form nor the preferences change.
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

						tvUserName.setText(firstname + " " + lastname);
						edtUserFirstName.setText(firstname);
						edtUserLastName.setText(lastname);
						edtEmail.setText(email);
						edtMobileNo.setText(mobile);

						// The server's id replaces the stored one, and later requests will send
						// it.
						mComplexPreferences
								.putObject(Constant.USER_ID, id);
						mComplexPreferences.putObject(
								Constant.USER_FIRSTNAME, firstname);
						mComplexPreferences
								.putObject(Constant.USER_LASTNAME, lastname);
						mComplexPreferences.putObject(Constant.USER_EMAIL,
								email);
						mComplexPreferences.putObject(Constant.USER_MOBILE,
								mobile);
						mComplexPreferences.putObject(Constant.USER_STATUS,
								status);
						mComplexPreferences.putObject(
								Constant.USER_DEVICEID, device_id);
						mComplexPreferences
								.putObject(
										Constant.USER_IS_MOBILE_VERIFIED,
										is_mobile_verifyed);
						// Nothing reaches storage until commit. Save's "Nothing to update" check
						// compares the form against these values.
						mComplexPreferences.commit();
					} else {
						// Shows the server's own "message" text; if that key is missing, the catch
						// below handles it.
						Utils.showAlertDialog(getActivity(), "Error.!",
								jsonObject.getString("message"), false);
					}
				} catch (JSONException e) {
					// Parse errors are only printed. The progress dialog is already gone and the
					// user sees nothing.
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Dismisses the dialog on cancellation, since onPostExecute does not run then.
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Same flow as GetUserProfileTask, but it sends the edited fields and reads params by
	 * position.
	 */
	public class UpdateUserProfileTask extends
			AsyncTask<String, Void, JSONObject> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Loading Profile Please wait...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// Pairs go out in the order they are added here, each under its own server key.
			nameValuePair.add(new BasicNameValuePair("method", "profileupdate"));
			nameValuePair.add(new BasicNameValuePair("first_name", params[0]));
			nameValuePair.add(new BasicNameValuePair("last_name", params[1]));
			nameValuePair.add(new BasicNameValuePair("email", params[2]));
			nameValuePair.add(new BasicNameValuePair("user_id", params[3]));
			nameValuePair.add(new BasicNameValuePair("mobile", params[4]));

			return new JSONParser().getJsonObjectFromUrl(
					URLs.baseURL, nameValuePair);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {

			mProgressDialog.dismiss();
			if (jsonObject != null) {
				try {
					if (jsonObject.getString("success")
							.equalsIgnoreCase("true")) {
						ComplexPreferences mComplexPreferences = ComplexPreferences
								.getComplexPreferences(getActivity(),
										Constant.USER_INFO,
										Context.MODE_PRIVATE);

						// Unlike the fetch, this reads no "is_mobile_verifyed" value, so
						// Constant.USER_IS_MOBILE_VERIFIED keeps its earlier value.
						JSONObject mUserDetail = jsonObject
								.getJSONObject("user");

						String id = mUserDetail.getString("id");
						String firstname = mUserDetail.getString("first_name");
						String lastname = mUserDetail.getString("last_name");
						String email = mUserDetail.getString("email");
						String mobile = mUserDetail.getString("mobile");
						String status = mUserDetail.getString("status");
						String device_id = mUserDetail.getString("device_id");

						// After this refresh, tapping Save again without edits gives "Nothing to
						// update", because form and cache now match.
						tvUserName.setText(firstname + " " + lastname);
						edtUserFirstName.setText(firstname);
						edtUserLastName.setText(lastname);
						edtEmail.setText(email);
						edtMobileNo.setText(mobile);

						mComplexPreferences
								.putObject(Constant.USER_ID, id);
						mComplexPreferences.putObject(
								Constant.USER_FIRSTNAME, firstname);
						mComplexPreferences
								.putObject(Constant.USER_LASTNAME, lastname);
						mComplexPreferences.putObject(Constant.USER_EMAIL,
								email);
						mComplexPreferences.putObject(Constant.USER_MOBILE,
								mobile);
						mComplexPreferences.putObject(Constant.USER_STATUS,
								status);
						mComplexPreferences.putObject(
								Constant.USER_DEVICEID, device_id);
						mComplexPreferences.commit();
						// The toast shows only after the new values are committed.
						Utils.ShowToast(getActivity(),
								"Profile Update Suscessfully");
					} else {
						Utils.showAlertDialog(getActivity(), "Error.!",
								jsonObject.getString("message"), false);
					}
				} catch (JSONException e) {
					// As in the fetch task, parse errors go only to the stack trace.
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
	 * Sends the change-password request; it updates neither the form nor the preferences.
	 */
	public class UpdatePasswordTask extends
			AsyncTask<String, Void, JSONObject> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Updating password Please wait...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("method",
					"changepassword"));
			nameValuePair.add(new BasicNameValuePair("user_id", params[0]));
			nameValuePair.add(new BasicNameValuePair("password", params[1]));
			// The old password goes under the key "old" and the new one under "password".
			nameValuePair.add(new BasicNameValuePair("old", params[2]));

			return new JSONParser().getJsonObjectFromUrl(
					URLs.baseURL, nameValuePair);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			mProgressDialog.dismiss();
			if (jsonObject != null) {
				try {
					if (jsonObject.getString("success")
							.equalsIgnoreCase("true")) {
						// On success only an alert is shown; nothing local is stored.
						Utils.showAlertDialog(getActivity(), "Suscess",
								"Password Updated Suscessfully", true);
					} else {
						Utils.showAlertDialog(getActivity(), "Error.!",
								jsonObject.getString("message"), false);
					}
				} catch (JSONException e) {
					// Parse errors are printed only, and the password dialog has already closed.
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Dismisses the progress dialog if the task is cancelled.
			mProgressDialog.dismiss();
		}
	}
}
