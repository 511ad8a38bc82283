/*
 * Static helpers that ask Android system services for the device identifier and the first Google
 * account's name, and whether a network is connected or coming up.
 */
package com.Pelvefen.net;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkStatus {


	public static String getIMEI(Context c)
	{
	
		String IMEIorMEID = null;
		
		TelephonyManager tm = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
		IMEIorMEID = tm.getDeviceId(); 
		
		return IMEIorMEID;
	
	}

	
	public static String getEmail(Context c)
	{
		String emailId = null;
		
		Account[] accounts = AccountManager.get(c.getApplicationContext()).getAccountsByType("com.google");
		// Null when no account of this type exists; when there are several, only the first one
		// returned is used.
		if(accounts.length>0){
			emailId = accounts[0].name;
		}
		
		return emailId;
	}
	
	public static boolean isConnected(Context c) { 
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		// True only when an active network exists and is both available and connected; no active
		// network gives false.
		return nInfo!=null && nInfo.isAvailable() && nInfo.isConnected();
	}
	
	public static boolean isConnecting(Context c) { 
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] nInfo = cm.getAllNetworkInfo();
		if(nInfo != null){
			for(NetworkInfo net : nInfo){
				if(net.isConnectedOrConnecting())
					return true;
			}
		}
		return false;
	}
}
