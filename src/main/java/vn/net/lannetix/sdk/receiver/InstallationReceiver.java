/*
 * Catches the install-referrer broadcast, URL-decodes its referrer extra as UTF-8 and hands the
 * text to AppProps, which saves it and merges the allowed keys into the app properties.
 */
package vn.net.lannetix.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URLDecoder;

import vn.net.lannetix.sdk.util.AppProps;
import vn.net.lannetix.sdk.util.VLog;

public class InstallationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		VLog.i("InstallationReceiver onReceive");
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER"))
		{
			try 
			{
				// For example "distributor%3Dx%26refcode%3Dy" becomes "distributor=x&refcode=y",
				// the form AppProps splits on '&' and '='. A missing extra makes decode throw, and
				// the catch below logs it so nothing is stored.
				String refValues = URLDecoder.decode(intent.getStringExtra("referrer"), "utf-8");
				VLog.i("InstallationReceiver refValues: "+refValues);
				AppProps.inst(context).storeReferrer(refValues);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
