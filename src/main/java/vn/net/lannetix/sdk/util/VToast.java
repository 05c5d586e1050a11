/*
 * Shows a toast with the given text for a short or long time, building a new Toast on each call.
 */
package vn.net.lannetix.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class VToast {

	public static void vshort(Context _context, String message) {
		Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
	}
	
	public static void vlong(Context _context, String message) {
		Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
	}
}
