/*
 * Small UI and network helpers: a one-button alert dialog, a short toast, and a connectivity check
 * that defers to NetworkStatus.
 */
package com.solmeren.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.Pelvefen.net.NetworkStatus;

public class Utils {

	/**
	 * Shows an alert with an OK button; status true gives the info icon, false the alert icon.
	 */
	public static void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// status must not be null, since it is unboxed here to pick the icon.
		alertDialog.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK only dismisses the dialog, and no result goes back to the caller.
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	public static void ShowToast(Context context, String message) {
		// Shows the toast for the short duration and returns at once, without waiting for it to
		// appear.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static boolean isInternetConnected(Context context) {
		// Gives whatever NetworkStatus.isConnected reports for this context.
		return NetworkStatus.isConnected(context);
	}
}
