/*
 * Shows a rate card in a list by fetching all rates from the server once the view is created.
 * RateCardTask posts the request off the main thread, then on the main thread sorts each returned
 * rate into a mini group or a sedan group. It appends a heading row and that group's rates to the
 * list the adapter already holds, then tells the adapter to refresh. A progress dialog covers the
 * screen from start to finish.
 */
package com.solmeren.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Pelvefen.net.JSONParser;
import com.Pelvefen.utils.AsyncTask;
import com.solmeren.Utils.Utils;
import com.solmeren.adapter.RateCardAdapter;
import com.solmeren.bean.RateListBean;
import com.solmeren.starcabtaxibookingapp.R;
import com.solmeren.url.URLs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragRateCard extends Fragment {

	RateCardAdapter mRateCardAdapter;
	
	ListView rateCardListView;
	
	/**
	 * The adapter is given this same list object, so rows appended here show up after
	 * notifyDataSetChanged; this class only appends and never removes entries.
	 */
	ArrayList<RateListBean> mRateListData = new ArrayList<RateListBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_ratecard, container, false);
		rateCardListView = (ListView) view.findViewById(R.id.rate_card_list_view);
		mRateCardAdapter = new RateCardAdapter(getActivity(), mRateListData);
		rateCardListView.setAdapter(mRateCardAdapter);
		// Started after the adapter is attached, so results land in the list that is already bound
		// to the view.
		new RateCardTask().execute();
		return view;
	}
	public class RateCardTask extends AsyncTask<String, Void, JSONObject> {
		
		private ProgressDialog mProgressDialog;
		
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Loading Rate List Please wait...");
			// Not cancelable, so the user stays blocked until onPostExecute or onCancelled
			// dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("method", "ratelist"));
			
			return new JSONParser().getJsonObjectFromUrl(URLs.baseURL, nameValuePair);
		}
	

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			mProgressDialog.dismiss();
			try {
				// A null result is dropped silently, leaving only the dismissed dialog and an
				// unchanged list.
				if (jsonObject != null) {
					// Compared as text ignoring case, so "TRUE" passes too; a missing key throws
					// JSONException and is caught below.
					if (jsonObject.getString("success").equalsIgnoreCase("true")) {
						jsonObject.getString("message");
						
						JSONArray mData = jsonObject.getJSONArray("rates");
						ArrayList<RateListBean> mMiniData = new ArrayList<RateListBean>();
						ArrayList<RateListBean> mSedanData = new ArrayList<RateListBean>();

						for (int i = 0; i < mData.length(); i++) {
							
							String vehicle_type = mData.getJSONObject(i).getString("vehicle_type");
							String shift_type = mData.getJSONObject(i).getString("shift_type");
							String rate_per_km = mData.getJSONObject(i).getString("rate_per_km");
							// Only these two spellings, in any case, count as mini; every other
							// vehicle type goes into the sedan group.
							if(vehicle_type.equalsIgnoreCase("MINI CAB") || vehicle_type.equalsIgnoreCase("MIN CAB"))
							{
								mMiniData.add(new RateListBean(vehicle_type, shift_type, rate_per_km));
							}else{
								mSedanData.add(new RateListBean(vehicle_type, shift_type, rate_per_km));
							}
							
						}
						// A row with null shift and rate is a heading; both headings are added
						// even when a group is empty. Example: rates [Sedan day, Mini night]
						// produce Mini, Mini night, Sedan, Sedan day.
						mRateListData.add(new RateListBean("Mini", null, null));
						for (int i = 0; i < mMiniData.size(); i++) {
							mRateListData.add(new RateListBean(mMiniData.get(i).getVehicle_type(), mMiniData.get(i).getShift_type(), mMiniData.get(i).getRate_per_km()));
						}
						
						mRateListData.add(new RateListBean("Sedan", null, null));
						for (int i = 0; i < mSedanData.size(); i++) {
							mRateListData.add(new RateListBean(mSedanData.get(i).getVehicle_type(), mSedanData.get(i).getShift_type(), mSedanData.get(i).getRate_per_km()));
						}
						mRateCardAdapter.notifyDataSetChanged();
					} else {
						Utils.showAlertDialog(getActivity(), "Error.!",
								jsonObject.getString("message"), false);
					}
				}
			} catch (JSONException e) {
				// A bad entry throws inside the loop, before anything is appended, so the list
				// stays unchanged on a parse error.
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onCancelled() {
			mProgressDialog.dismiss();
		}
	}
}
