/*
 * Shows a list of four ways to share the app and starts the matching share action when a row is
 * tapped. onCreateView builds the option beans with icon ids looked up by drawable name and
 * creates the adapter. onViewCreated attaches the adapter and maps each tapped row position to
 * Facebook, WhatsApp, SMS or email.
 */
package com.solmeren.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solmeren.adapter.ShareMenuAdapter;
import com.solmeren.bean.ShareOptionBean;
import com.solmeren.facebook.ShareAppFacebook;
import com.solmeren.starcabtaxibookingapp.R;

import java.util.ArrayList;

public class FragShareApp extends Fragment {

	private ListView mShareListView;

	private ShareMenuAdapter shareMenuAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.frag_shareapp, container, false);
		mShareListView = (ListView) view.findViewById(R.id.share_app_list_view);

		// Insertion order defines the row positions that the switch in onItemClick relies on: 0
		// Facebook, 1 WhatsApp, 2 SMS, 3 email.
		ArrayList<ShareOptionBean> mOptionMenuData = new ArrayList<ShareOptionBean>();
		// getIdentifier returns 0 when no drawable has that name, so a missing icon gives an id of
		// 0 rather than an error.
		mOptionMenuData.add(new ShareOptionBean(getResources().getIdentifier("share_app_facebook_icon", "drawable", getActivity().getPackageName()), "Facebook"));
		mOptionMenuData.add(new ShareOptionBean(getResources().getIdentifier("share_app_whatsapp_icon", "drawable", getActivity().getPackageName()), "Whatsapp"));
		mOptionMenuData.add(new ShareOptionBean(getResources().getIdentifier("share_app_sms_icon", "drawable", getActivity().getPackageName()), "SMS"));
		mOptionMenuData.add(new ShareOptionBean(getResources().getIdentifier("share_app_email_icon", "drawable", getActivity().getPackageName()), "Email"));

		shareMenuAdapter = new ShareMenuAdapter(getActivity(), mOptionMenuData);

		return view;
	}

	@Override
	public void onViewCreated(View view,
			final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mShareListView.setAdapter(shareMenuAdapter);

		mShareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String shareText = "CityCab\nLike the CityCab App. Give it a try!\nDownload app from\nhttp://cab-booking.example/";
				Intent shareIntent;
				switch (position) {
				case 0:
					// Facebook sharing is handled entirely by the ShareAppFacebook constructor,
					// which receives the saved state captured by onViewCreated.
					new ShareAppFacebook(savedInstanceState, getActivity());
					break;
				case 1:
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");

					// setPackage limits the plain-text send to the WhatsApp app; the chooser is
					// titled with the share text itself.
					shareIntent.setPackage("com.whatsapp");
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					startActivity(Intent.createChooser(shareIntent, shareText));
					break;
				case 2:
					Intent smsIntent = new Intent(Intent.ACTION_VIEW);
					// The SMS app is reached through this MIME type, with the message in the
					// "sms_body" extra; the text is repeated literally rather than taken from
					// shareText.
					smsIntent.setType("vnd.android-dir/mms-sms");
					smsIntent
							.putExtra(
									"sms_body",
									"CityCab\nLike the CityCab App. Give it a try!\nDownload app from\nhttp://cab-booking.example/");
					startActivity(smsIntent);
					break;
				case 3:
					// A mailto URI with no recipient restricts the chooser to email apps and
					// leaves the address for the user to fill in.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "City Cab");
					emailIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					startActivity(Intent.createChooser(emailIntent, "Send email"));
					break;

				default:
					break;
				}

			}
		});
	}
}
