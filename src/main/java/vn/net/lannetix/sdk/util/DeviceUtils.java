/*
 * Gathers device, screen, account and app details into an ordered string map and, from that map,
 * into a Device object. getInfos puts hardware and telephony values first, then copies every
 * AppProps entry over them, then sets app name, package and version last. So package-manager
 * values win over same-named properties, while properties win over the earlier device keys. get
 * calls getInfos and copies the values field by field, turning the version code back into an int.
 */
package vn.net.lannetix.sdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.regex.Pattern;

import vn.net.lannetix.sdk.object.Device;

public class DeviceUtils 
{
	public static LinkedHashMap<String, String> getInfos(Context context) {
		LinkedHashMap<String, String> infos = new LinkedHashMap<String, String>();
		TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		infos.put(Const.DEVICE_ID, getDeviceUUID(context));
		infos.put(Const.IMEI, tele.getDeviceId());
		infos.put(Const.MAIL, getEmails(context));
		infos.put(Const.PHONE, tele.getLine1Number());
		infos.put(Const.OS, Const.ANDROID);
		infos.put(Const.OS_VERSION, Build.VERSION.RELEASE);
		infos.put(Const.BRAND, Build.BRAND);
		infos.put(Const.MODEL, Build.MODEL);
		infos.put(Const.MANUFACTURER, Build.MANUFACTURER);
		infos.put(Const.DIMENSION, getDimensions(context));
		infos.put(Const.DIAGONAL, String.valueOf(getDiagonal(context)));
		
		// Any property whose key matches an earlier entry replaces its value but keeps its
		// position. For example, an "os" property would replace "android".
		for (String k : AppProps.inst(context).getProps().keySet()) {
			infos.put(k, AppProps.inst(context).getProps().get(k));
		}
		
		// Set after the property copy so these always come from the package manager.
		infos.put(Const.APP_NAME, String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo())));
		infos.put(Const.APP_PACKAGE, context.getApplicationInfo().packageName);
		
		String packageName;
		try {
			packageName = context.getApplicationInfo().packageName;
			infos.put(Const.APP_VERSION_CODE, String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode));
			infos.put(Const.APP_VERSION_NAME, context.getPackageManager().getPackageInfo(packageName, 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Failure is stored as the text "-1", which get parses back to -1.
			infos.put(Const.APP_VERSION_CODE, String.valueOf(-1));
			infos.put(Const.APP_VERSION_NAME, String.valueOf(-1));
		}
		return infos;
	}
	
	public static Device get(Context context) {
		LinkedHashMap<String, String> infos = getInfos(context);
		Device device = new Device();
		device.device_id = infos.get(Const.DEVICE_ID);
		device.imei = infos.get(Const.IMEI);
		device.mail = infos.get(Const.MAIL);
		device.phone = infos.get(Const.PHONE);
		device.os = infos.get(Const.OS);
		device.os_version = infos.get(Const.OS_VERSION);
		device.brand = infos.get(Const.BRAND);
		device.model = infos.get(Const.MODEL);
		device.manufacturer = infos.get(Const.MANUFACTURER);
		device.dimension = infos.get(Const.DIMENSION);
		device.diagonal = infos.get(Const.DIAGONAL);
		
		device.app_id = infos.get(Const.APP_ID);
		device.app_token = infos.get(Const.APP_TOKEN);
		device.distributor = infos.get(Const.DISTRIBUTOR);
		device.refcode = infos.get(Const.REFCODE);
		device.install_src = infos.get(Const.INSTALL_SRC);
		device.facebook_app_id = infos.get(Const.FACEBOOK_APP_ID);
		
		device.app_name = infos.get(Const.APP_NAME);
		device.app_package = infos.get(Const.APP_PACKAGE);
		
		try {
			// A null or non-numeric value also throws NumberFormatException, giving -1.
			device.app_version_code = Integer.parseInt(infos.get(Const.APP_VERSION_CODE));
		} catch (NumberFormatException e) {
			device.app_version_code = -1;
		}
		device.app_version_name = infos.get(Const.APP_VERSION_NAME);
		
		return device;
	}
	
	/**
	 * Builds a stable UUID from the Android ID, the device ID and the SIM serial. The same inputs
	 * give the same string on every call.
	 */
	public static String getDeviceUUID(Context context) {
	    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

	    final String tmDevice, tmSerial, androidId;
	    // Prefixing with "" turns a null into the text "null", so hashCode below cannot throw.
	    tmDevice = "" + tm.getDeviceId();
	    tmSerial = "" + tm.getSimSerialNumber();
	    androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
	            android.provider.Settings.Secure.ANDROID_ID);

	    // The high 64 bits come from the Android ID hash, sign-extended. The low 64 bits are the
	    // device-ID hash in the upper half and the serial hash in the lower half. Masking stops a
	    // negative serial hash from spreading: -1 becomes 0x00000000ffffffff instead of all ones,
	    // which would erase the device-ID half.
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
	    String deviceId = deviceUuid.toString();
	    return deviceId;
	}
	
	/**
	 * Same lookup as the version-code step in getInfos, returning -1 when the package is not
	 * found.
	 */
	public static int getVersionCode(Context context) {
		int versionCode;
		String packageName;
		try {
			packageName = context.getApplicationInfo().packageName;
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCode = -1;
		}
		return versionCode;
	}
	
	/*
	 * Get emails
	 */
	private static String getEmails(Context context) {
		// Each matching account name is followed by ';', so two matches give "first;second;". The
		// result is empty when nothing matches or the lookup throws.
		String emails = "";
		
		try {
			Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS; 
			AccountManager manager = AccountManager.get(context); 
			Account[] accounts = manager.getAccounts(); 
			for (Account account : accounts) {
				// Only account names that match the EMAIL_ADDRESS pattern are kept.
				if (emailPattern.matcher(account.name).matches()) {
					String possibleEmail = account.name;
					emails += possibleEmail + ";";
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return emails;
	}
	
	private static String getDimensions(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Pixel size of the default display, width first, for example "1080x1920".
		int width = display.getWidth();
		int height = display.getHeight();
		return width + "x" + height;
	}
	
	// inch
	private static double getDiagonal(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// The int-by-float division gives inches per side. For example, 1080 px at 480 dpi is 2.25
		// in and 1920 px at 480 dpi is 4 in, so sqrt(5.0625 + 16) ≈ 4.59 in.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		return Math.sqrt(x + y);
	}
}
