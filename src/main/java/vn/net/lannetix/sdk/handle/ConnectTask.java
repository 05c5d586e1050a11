/*
 * Background task that links the saved current user to an email account on the server. For either
 * connect URL, doInBackground posts a form with device info as JSON, the email, the current user's
 * username and login ID, and optional auth info, then Jackson parses the reply into a
 * ConnectResponse. onPostExecute runs on the UI thread: a successful reply is mapped to a User and
 * stored as both the playnow user and the current user, and any failure shows a toast. Any other
 * URL sends nothing and ends in the retry toast. setUserAuthInfo must be called before execute for
 * the auth info to be sent.
 */
package vn.net.lannetix.sdk.handle;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vn.net.lannetix.sdk.core.VmeSDKListener;
import vn.net.lannetix.sdk.object.ConnectResponse;
import vn.net.lannetix.sdk.object.User;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.DeviceUtils;
import vn.net.lannetix.sdk.util.VEncryption;
import vn.net.lannetix.sdk.util.VShared;
import vn.net.lannetix.sdk.util.VToast;
import vn.net.lannetix.sdk.view.VWebView;
import vn.net.lannetix.sdk.view.VWindowManager;

public class ConnectTask extends AsyncTask<Void, Void, ConnectResponse> {

    private Context context;
    private VWebView webview;
    private VmeSDKListener callback;
    private VWindowManager windowManager;
    private String url, email;
    private VEncryption encryption = new VEncryption();
    private ObjectMapper mapper = new ObjectMapper();
    private HttpClient httpClient = new DefaultHttpClient();
    /**
     * Sent as its JSON text, or as an empty string when it was never set.
     */
    private JSONObject userAuthInfo;

    public ConnectTask(Context context, VWebView webView, VWindowManager windowManager, VmeSDKListener callback, String url, String email) {
        this.context = context;
        this.webview = webView;
        this.windowManager = windowManager;
        this.callback = callback;
        this.url = url;
        this.email = email;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // The window manager may be null, so every UI step in this task checks it first.
        if (windowManager != null) {
            windowManager.showProgressBar();
        }
    }

    protected ConnectResponse doInBackground(Void... args) {
        try {
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            // add device param
            nameValuePairList.add(new BasicNameValuePair(Const.DEVICE, mapper.writeValueAsString(DeviceUtils.get(context))));
            // Only these two URLs build a request; any other URL skips to the null return, which
            // onPostExecute treats as a failure. A current user must be saved, or reading its
            // username throws inside the try and the task returns null.
            if (Const.URL.API_CONNECT_FACEBOOK.equals(url)
                    || Const.URL.API_CONNECT_GOOGLE.equals(url)) {
                // add email param
                nameValuePairList.add(new BasicNameValuePair(Const.EMAIL, email));
                // add username param
                nameValuePairList.add(new BasicNameValuePair(Const.USERNAME, VShared.inst(context).getCurrentUser().getUsername()));
                // add login id param
                nameValuePairList.add(new BasicNameValuePair(Const.LOGIN_ID, VShared.inst(context).getCurrentUser().getLoginID()));
                // add user_auth_info param
                nameValuePairList.add(new BasicNameValuePair(Const.USER_AUTH_INFO, userAuthInfo != null ? userAuthInfo.toString() : ""));
                // create post request
                HttpPost httpPost = new HttpPost(url);
                // set param
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
                // execute (send request) to server
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // get server response
                String responseString = EntityUtils.toString(httpResponse.getEntity());
                // parse raw response to object represent type of response
                return mapper.readValue(responseString, ConnectResponse.class);
            }
        } catch (Exception e) {
            // Network, encoding and parse errors all end as a null result.
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(ConnectResponse result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                // Only a true status counts as success; a false status is a failure reported by
                // the server.
                if (result.status) {
                    // Jackson maps the response's fields onto a User, so the two types must share
                    // field names for the copy to carry values.
                    User user = mapper.convertValue(result, User.class);
                    // get url, check by url which request for handle correctly
                    if (Const.URL.API_CONNECT_FACEBOOK.equals(url)
                            || Const.URL.API_CONNECT_GOOGLE.equals(url)) {
                        // save to playnow user
                        VShared.inst(context).setPlaynowUser(user);
                        // set to current user
                        VShared.inst(context).setCurrentUser(user);
                        VToast.vshort(context, Const.Msg.CONNECT_SUCCESS);
                    }
                    // On success the whole view is hidden, while a server-reported failure below
                    // only closes the progress bar and leaves the view open.
                    if (windowManager != null) {
                        windowManager.hideView();
                    }
                    return;
                }
                // The server message is appended only when present; a message "x" gives
                // CONNECT_FAIL followed by ": x".
                VToast.vshort(context, Const.Msg.CONNECT_FAIL + (result.message == null ? "" : ": " + result.message));
                if (windowManager != null) {
                    windowManager.closeProgressBar();
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the result is null or handling it threw; here the view is hidden, unlike
        // the server-failure case.
        VToast.vshort(context, Const.Msg.CONNECT_FAIL_TRYAGAINPLS);
        if (windowManager != null) {
            windowManager.hideView();
        }
    }

    /**
     * Returns this so it can be chained between the constructor and execute.
     */
    public ConnectTask setUserAuthInfo(JSONObject userAuthInfo) {
        this.userAuthInfo = userAuthInfo;
        return this;
    }

}
