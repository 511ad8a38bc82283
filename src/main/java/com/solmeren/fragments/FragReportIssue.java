/*
 * Lets a logged-in user send an issue report made of a type chosen in a spinner and a free-text
 * detail. The click handler reads the stored user id and checks the inputs. If they pass, it
 * starts ReportIssueTask, which posts them to the server in the background and shows the server's
 * message in an alert. A progress dialog blocks input while the request runs.
 */
package com.solmeren.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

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

public class FragReportIssue extends Fragment {

	Spinner spinReportType;
	EditText edtReportDetail;
	Button btnSubmitReport;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_report_issue, container,
				false);
		spinReportType = (Spinner) view
				.findViewById(R.id.report_issue_spinner);
		edtReportDetail = (EditText) view
				.findViewById(R.id.report_issue_edt_report);

		btnSubmitReport = (Button) view.findViewById(R.id.report_issue_btn_submit);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Attached here rather than in onCreateView, after all three view fields have been bound.
		btnSubmitReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user id comes from the preferences stored under Constant.USER_INFO; if no
				// login was saved, it is empty and the first check below stops.
				ComplexPreferences mComplexPreferences = ComplexPreferences
						.getComplexPreferences(getActivity(),
								Constant.USER_INFO, Context.MODE_PRIVATE);
				String userId = mComplexPreferences.getObject(
						Constant.USER_ID, String.class);
				String reportType = spinReportType.getSelectedItem().toString();
				String reportDetail = edtReportDetail.getText().toString();
				
				// Checks run in order: login, then type, then detail. Only the first failure is
				// reported, and the task starts only when all three pass.
				if (TextUtils.isNullOrEmpty(userId)) {
					Utils.showAlertDialog(getActivity(), "Login Error",
							"Unable to get login details\n Please Logout and login Again",
							false);
				} else if (TextUtils.isNullOrEmpty(reportType)) {
					Utils.ShowToast(getActivity(),
							"Please Select report type");
				} else if (TextUtils.isNullOrEmpty(reportDetail)) {
					edtReportDetail.setError("Enter report detail");
				} else {
					// Argument order matters: doInBackground reads params[0] as the user id,
					// params[1] as the type and params[2] as the detail.
					new ReportIssueTask().execute(userId, reportType,reportDetail);
				}
			}
		});
	}

	public class ReportIssueTask extends AsyncTask<String, Void, JSONObject> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Submitting Issue Please wait...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("method", "reportissue"));
			nameValuePair.add(new BasicNameValuePair("user_id", params[0]));
			// The report type is sent under "tittle" and the detail under "msg".
			nameValuePair.add(new BasicNameValuePair("tittle", params[1]));
			nameValuePair.add(new BasicNameValuePair("msg", params[2]));
			
			return new JSONParser().getJsonObjectFromUrl(
					URLs.baseURL, nameValuePair);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// Dismissed before the null check, so the dialog closes even when no response arrives.
			mProgressDialog.dismiss();
			if (jsonObject != null) {
				try {
					if (jsonObject.getString("success").equalsIgnoreCase(
							"true")) {

						String message = jsonObject.getString("message");
						// Cleared only on success, so a rejected submission keeps the typed text
						// for another try.
						edtReportDetail.setText("");
						Utils.showAlertDialog(getActivity(), "Suscess",
								message, true);

					} else {
						Utils.showAlertDialog(getActivity(), "Error.!",
								jsonObject.getString("message"), false);
					}
				} catch (JSONException e) {
					// A malformed response is only logged; the user sees no alert.
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onCancelled() {
			mProgressDialog.dismiss();
		}
	}
}
