/*
 * Posts one tracking event to a tracking URL in the background. Each public method picks the event
 * URL and executes the task. An AsyncTask runs only once, and the finally block shuts the HTTP
 * client down, so one TrackTask instance sends exactly one event. The form carries the device as
 * JSON and the current username. The response body is discarded, and the install event is marked
 * as tracked only after its post completes.
 */
package vn.net.lannetix.sdk.handle;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.DeviceUtils;
import vn.net.lannetix.sdk.util.VShared;
import vn.net.lannetix.sdk.util.VTracker;

public class TrackTask extends AsyncTask<String, Void, String> {
	
	private Context context;
	private ObjectMapper mapper = new ObjectMapper();
	private HttpClient httpClient = new DefaultHttpClient();
	
	public TrackTask(Context context) {
		this.context = context;
	}
	
	/**
	 * On a successful post, VTracker records that the install has been tracked.
	 */
	public void install() {
		this.execute(Const.URL.TRACK_INSTALL);
	}
	
	public void open() {
		this.execute(Const.URL.TRACK_OPEN);
	}
	
	public void ccuActive() {
		this.execute(Const.URL.TRACK_CCU_ACTIVE);
	}
	public void ccuDeactivate() {
		this.execute(Const.URL.TRACK_CCU_DEACTIVATE);
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {
			List <NameValuePair> nameValuePairList = new ArrayList <NameValuePair>();
			nameValuePairList.add(new BasicNameValuePair(Const.DEVICE, mapper.writeValueAsString(DeviceUtils.get(context))));
			// Falls back to an empty username when no user is logged in.
			nameValuePairList.add(new BasicNameValuePair(Const.USERNAME, VShared.inst(context).getCurrentUser() != null ? VShared.inst(context).getCurrentUser().getUsername() : ""));
			
			HttpPost httpPost = new HttpPost(params[0]);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
			
			// The body is read only so it is consumed. Its content is never used.
			httpClient.execute(httpPost).getEntity().consumeContent();
			
			// Reached only if execute returned without throwing, so a failed install post leaves
			// the flag unset.
			if (Const.URL.TRACK_INSTALL.equals(params[0]))
				VTracker.inst(context).setInstallTracked();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, which makes this task's client unusable
			// afterwards.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
