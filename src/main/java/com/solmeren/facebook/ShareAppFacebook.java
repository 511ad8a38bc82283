/*
 * Builds link content with the app's title, description and URL, and opens the Facebook share
 * dialog on it from the constructor.
 */
package com.solmeren.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares the app's link on Facebook through the SDK's share dialog.
 */
public class ShareAppFacebook {

	public ShareAppFacebook(Bundle savedInstanceState, Activity activity) {
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle("CityCab")
				.setContentDescription("Like the CityCab App. Give it a try!")
				.setContentUrl(Uri.parse("http://cab-booking.example/"))
				.build();
		// Constructing the object shows the dialog at once over the given activity.
		new ShareDialog(activity).show(content);
	}
}
