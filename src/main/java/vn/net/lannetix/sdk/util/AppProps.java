/*
 * Process-wide singleton that builds an ordered map of app settings once. It loads keys from the
 * app.properties asset first, then install-referrer keys from VShared, which may overwrite three
 * of them. storeReferrer saves a new referrer string and re-runs the referrer merge on the same
 * map, so later getProps calls see the update without the asset being read again.
 */
package vn.net.lannetix.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

public class AppProps {
	/**
	 * Evaluates to "distributor;refcode;install_src"; these are the only referrer keys
	 * loadReferrer will put into the map.
	 */
	public static final String REFERRER_CAN_OVERRIDE = Const.DISTRIBUTOR+";"+Const.REFCODE+";"+Const.INSTALL_SRC;
	
	private static AppProps instance;
	private Context context;
	
	private LinkedHashMap<String, String> appProps;

	private AppProps(Context context) {
		// Keeping only the application context stops the singleton from holding the caller's
		// activity.
		this.context = context.getApplicationContext();
		getProps();
	}

	/**
	 * The first caller's context builds the instance, and contexts passed later are ignored.
	 */
	public static AppProps inst(Context context) {
		if (instance == null)
			instance = new AppProps(context);
		return instance;
	}

	public LinkedHashMap<String, String> getProps() {
		if (appProps == null) {
			appProps = new LinkedHashMap<String, String>();
			
			// The asset is loaded before the referrer so that referrer values win for the allowed
			// keys.
			loadConfigFile();
			loadReferrer();
		}
		return appProps;
	}
	
	private void loadConfigFile() {
		try {
			Properties appConfig = new Properties();
			// A missing asset throws IOException, which is caught below. The map then has no file
			// keys, but the referrer merge still runs.
			InputStream in = context.getApplicationContext().getAssets().open("app.properties");
			try {
				appConfig.load(in);
			} finally {
				in.close();
			}
			Iterator<Object> iterator = appConfig.keySet().iterator();

			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				appProps.put(key, appConfig.getProperty(key));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void loadReferrer() {
		// Example: "distributor=abc&refcode=&foo=1" adds only distributor=abc. "refcode=" splits
		// into one part because String.split drops trailing empty strings, and foo is not an
		// allowed key. An empty referrer splits to a single empty part and adds nothing.
		String[] referSplit = VShared.inst(context).getReferrer().split("&");
		for (String refGroup : referSplit) {
			// Pieces such as "a=b=c", which split into three parts, are skipped.
			if (refGroup.split("=").length == 2) {
				String k = refGroup.split("=")[0];
				String v = refGroup.split("=")[1];
				if (Arrays.asList(REFERRER_CAN_OVERRIDE.split(";")).contains(k) && !"".equals(k) && !"".equals(v)) {
					appProps.put(k, v);
				}
			}
		}
	}

	public void storeReferrer(String refValues)
	{
		// The save happens first so that loadReferrer, which reads back from VShared, sees the new
		// value.
		VShared.inst(context).saveReferrer(refValues);
		loadReferrer();
	}
}
