/*
 * Background task that sends one login-type request, chosen by the URL it was built with, and
 * reports the result. doInBackground always adds device info, then adds username, email, auth info
 * or a split username and password depending on the URL, posts the form and has Jackson parse a
 * LoginResponse. onPostExecute runs on the UI thread: on success it stores the user as current
 * user and calls the login listener, except for the logout URL, which stops without saving. On
 * failure each URL is handled its own way, and any URL not listed sends nothing and ends in the
 * retry toast.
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

import vn.net.lannetix.sdk.core.VmeLoginListener;
import vn.net.lannetix.sdk.core.VmeSDKListener;
import vn.net.lannetix.sdk.object.LoginResponse;
import vn.net.lannetix.sdk.object.User;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.DeviceUtils;
import vn.net.lannetix.sdk.util.Utils;
import vn.net.lannetix.sdk.util.VShared;
import vn.net.lannetix.sdk.util.VToast;
import vn.net.lannetix.sdk.view.VWebView;
import vn.net.lannetix.sdk.view.VWindowManager;

public class LoginTask extends AsyncTask<Void, Void, LoginResponse> {

    private Context context;
    private VWebView webview;
    private VmeSDKListener callback;
    private VWindowManager windowManager;
    /**
     * The meaning of identify depends on the URL: a username, an email, or for the mlook URL a
     * "username/password" pair.
     */
    private String identify, url;
    private ObjectMapper mapper = new ObjectMapper();
    private HttpClient httpClient = new DefaultHttpClient();
    /**
     * Sent as its JSON text, or as an empty string when it was never set; setUserAuthInfo must run
     * before execute.
     */
    private JSONObject userAuthInfo;

    public LoginTask(Context context, VWindowManager windowManager, VWebView webView, VmeSDKListener callback, String url, String identify) {
        this.context = context;
        this.windowManager = windowManager;
        this.webview = webView;
        this.callback = callback;
        this.url = url;
        this.identify = identify;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (windowManager != null) {
            windowManager.showProgressBar();
        }
    }

    protected LoginResponse doInBackground(Void... args) {
        try {
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            // add device param
            nameValuePairList.add(new BasicNameValuePair(Const.DEVICE, mapper.writeValueAsString(DeviceUtils.get(context))));

            // For the mlook URL, identify is split at "/" with part 0 sent as username and part 1
            // as password, so "abc/123" sends abc and 123; extra parts are ignored, and a value
            // with no slash throws and the task returns null.
            if (Const.URL.API_PLAYNOW.equals(url)) {
                User user = VShared.inst(context).getPlaynowUser();
                if (user != null) {
                    // A saved playnow user's username replaces identify, so the given value is
                    // used only when none is stored.
                    identify = user.getUsername();
                }
                // add username param
                nameValuePairList.add(new BasicNameValuePair(Const.USERNAME, identify));
            } else if (Const.URL.API_LOGIN.equals(url)
                    || Const.URL.API_LOGOUT.equals(url)) {
                // add username param
                nameValuePairList.add(new BasicNameValuePair(Const.USERNAME, identify));
            } else if (Const.URL.API_LOGIN_FACEBOOK.equals(url)
                    || Const.URL.API_LOGIN_GOOGLE.equals(url)) {
                // add email param
                nameValuePairList.add(new BasicNameValuePair(Const.EMAIL, identify));
                // add user_auth_info param
                nameValuePairList.add(new BasicNameValuePair(Const.USER_AUTH_INFO, userAuthInfo != null ? userAuthInfo.toString() : ""));
            } else if (Const.URL.API_LOGIN_MLOOK.equals(url)) {
                // get mlook username
                String mlUsername = identify.split("/")[0];
                // get mlook password
                String mlPassword = identify.split("/")[1];
                // add mlook username to param
                nameValuePairList.add(new BasicNameValuePair(Const.USERNAME, mlUsername));
                // add mlook password to param
                nameValuePairList.add(new BasicNameValuePair(Const.PASSWORD, mlPassword));
            } else {
                // Unknown URLs return before any request, which onPostExecute treats as a failure.
                return null;
            }

            // create post request
            HttpPost httpPost = new HttpPost(url);
            // set param
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
            // execute (send request) to server
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // get server response
            String responseString = EntityUtils.toString(httpResponse.getEntity());
            // parse raw response to object represent type of response
            return mapper.readValue(responseString, LoginResponse.class);
        } catch (Exception e) {
            // Network, encoding and parse errors all end as a null result.
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(LoginResponse result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                if (result.status) {
                    // Jackson copies the response fields onto a User; for the playnow URL it is
                    // also kept as the playnow user, and for the logout URL the method returns
                    // before saving or calling back.
                    User user = mapper.convertValue(result, User.class);
                    // get url, check by url which request for handle correctly
                    if (Const.URL.API_PLAYNOW.equals(url)) {
                        // save login account (type is playnow)
                        VShared.inst(context).setPlaynowUser(user);
                    } else if (Const.URL.API_LOGOUT.equals(url)) {
                        // logout request, nothing more to do
                        return;
                    }
                    // save current user
                    VShared.inst(context).setCurrentUser(user);
                    if (windowManager != null) {
                        windowManager.hideView();
                    }
                    // When a listener is given it must be a VmeLoginListener, because it is cast
                    // here.
                    if (callback != null) {
                        ((VmeLoginListener) callback).onLoginSuccess(user);
                    }
                    return;
                }
                // From here the server reported failure, so only the progress bar is closed before
                // the URL-specific handling.
                if (windowManager != null) {
                    windowManager.closeProgressBar();
                }
                // get url, check by url which request for handle correctly
                if (Const.URL.API_LOGIN.equals(url)) {
                    // hide webview (manual login)
                    if (windowManager != null) {
                        // A failed manual login hides the view and clears the saved user, then
                        // falls through to the failure toast.
                        windowManager.hideView();
                    }
                    // remove current user
                    VShared.inst(context).removeCurrentUser();
                } else if (Const.URL.API_LOGIN_MLOOK.equals(url)) {
                    if (webview != null) {
                        // A failed mlook login reloads the web view at a URL carrying the server
                        // message and returns without a toast.
                        webview.loadUrl(Utils.getURLLoginMlookWithMessage(result.message));
                    }
                    return;
                }
                // Other URLs keep the view open and show the failure toast, adding ": " and the
                // message only when the server sent one.
                VToast.vshort(context, Const.Msg.LOGIN_FAIL + (result.message == null ? "" : ": " + result.message));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the result is null or handling it threw; the view is hidden as well.
        VToast.vshort(context, Const.Msg.LOGIN_FAIL_TRYAGAINPLS);
        if (windowManager != null) {
            windowManager.hideView();
        }
    }

    /**
     * Returns this so it can be chained between the constructor and execute.
     */
    public LoginTask setUserAuthInfo(JSONObject userAuthInfo) {
        this.userAuthInfo = userAuthInfo;
        return this;
    }

}
