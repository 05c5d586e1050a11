/*
 * A full-size WebView with JavaScript enabled that shows SDK pages inside a VWindowManager. It
 * loads pages without cache and shows or hides the manager's progress bar around page loads. On a
 * load error it shows a built-in retry page. URLs starting with the SDK protocol prefix are
 * handled in Java instead of loaded: back, reload and close act here, and others go to VHandler.
 * setWindowManager must be called before any page loads, because the client and key callbacks use
 * the manager.
 */
package vn.net.lannetix.sdk.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.net.lannetix.sdk.core.VmeSDKListener;
import vn.net.lannetix.sdk.handle.VHandler;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.VLog;

public class VWebView extends WebView {

	private Context mContext;
	private VWindowManager windowManager;
	
	/**
	 * Set only by the two-argument constructor and left null otherwise; it is passed on to
	 * VHandler.
	 */
	private VmeSDKListener callback;
	
	public VWebView(Context context) {
		super(context);
		configWebView(context);
	}

	public VWebView(Context context, VmeSDKListener callback) {
		super(context);
		configWebView(context);
		this.callback = callback;
	}
	
	public VWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configWebView(context);
	}
	
	public VWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configWebView(context);
	}
	
	public VWebView setWindowManager(VWindowManager windowManager) {
		this.windowManager = windowManager;
		return this;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public VWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		configWebView(context);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void configWebView(Context context) {
		mContext = context;
		
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		getSettings().setJavaScriptEnabled(true);
	    getSettings().setBuiltInZoomControls(false);
	    getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    // setSavePassword is called only up to API 18.
	    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
	    	getSettings().setSavePassword(false);
	    }
		
	    setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setScrollbarFadingEnabled(false);
		// ARGB colour: black with alpha 0x33, about 20% opaque.
		setBackgroundColor(0x33000000);
		
		setOnKeyListener(new VWebViewKeyListener());
		setWebViewClient(new VWebViewClient());
	}

	public static final String ERROR_PAGE_SOURCE = "<html>"
			+ " <head>"
			+ " <title>" + "LỖI" + "</title>"
			+ " <style type=\"text/css\">"
			+ " * {margin: 0; padding: 0; font-family: Arial; font-weight: normal; }"
			+ " *:not(input,textarea) {-webkit-touch-callout: none; -webkit-user-select: none; }"
			+ " html, body {margin: 0; padding: 0; height: 100%; width: 100%; display: table }"
			+ " /** GLOBAL CONFIG **/"
			+ " #table-row {display:table-row; }"
			+ " #table-cell {display: table-cell; text-align: center; vertical-align: middle; max-width: 0px; }"
			+ " #container {margin: 10px auto; width: 480px; max-width: 480px; max-width: 90%; background: #e9eeef; -moz-border-radius: 4px; -webkit-border-radius: 4px; border-radius: 4px; border: 1px solid #e9e9e9; }"
			+ " /** NAVIGATOR **/"
			+ " #header {position: relative; }"
			+ " #header h1.header {text-transform: uppercase; font-weight: 100; display: block; width: 76%; padding: 15px 12% 5px; margin-top: 10px; font-size: 32px; text-align: center; }"
			+ " #header img#nav-back {position: absolute; display: block; opacity: 0.6; }"
			+ " #header img#nav-back:active, #header img#nav-close:active {opacity: 1; }"
			+ " #header img#nav-close {position: absolute; opacity: 0.7; top: 0px; right: 0px; }"
			+ " span.divider {width: 180px; height: 1px; background: #d1d5d6; display: block; margin: 0px auto 20px; }"
			+ " span.large-padding {margin-top: 20px; margin-bottom: 20px; }"
			+ " span.bold {font-weight: bold; }"
			+ " span.highlight, input[type='text'].highlight {color: #3498db; }"
			+ " h3.guide {width: 80%; margin: 20px auto 10px auto; color: #707070; font-size: 14px; }"
			+ " h3.center {text-align: center; }"
			+ " h3.full {}"
			+ " /** A LINK **/"
			+ " a.button, input[type='submit'] {width: 80%; height: 44px; margin: 5px auto 7px; color: #FFFFFF; background: #FFFFFF; display: block; text-decoration: none; font-size: 14px; line-height: 44px; font-weight: bold; -moz-border-radius: 4px; -webkit-border-radius: 4px; border-radius: 4px; text-align: center; border: 0; }"
			+ " input[type='submit'] {background: #006ee3; }"
			+ " input[type='text'], select {width: 80%; height: 44px; margin: 5px auto 7px; padding: 0 10px 0 15px; color: #6d6d6d; background: #FFFFFF; display: block; text-decoration: none; font-size: 16px; line-height: 44px; -moz-border-radius: 3px; -webkit-border-radius: 3px; border-radius: 3px; border: 1px solid #dddddd; }"
			+ " option {padding: 10px 15px; }"
			+ " /* Custom Button Backgound */"
			+ " a.button:hover, input[type='submit']:hover {opacity: 0.9; cursor: pointer; }"
			+ " a.playnow-button {background: #3498db; }"
			+ " </style>"
			+ " </head>"
			+ " <body>"
			+ " <div id=\"table-row\">"
			+ " <div id=\"table-cell\">"
			+ " <div id=\"container\">"
			+ " <div id=\"header\">"
			+ " <h1 class=\"header\">" + "Lỗi" + "</h1>"
			+ " </div>"
			+ " <span class=\"divider\"></span>"
			+ " <h3 class=\"guide center\">" + "Có lỗi xảy ra.<br/> Vui lòng kiểm tra kết nối mạng và thử lại.<br/><br/>" + "</h3>"
			+ " <a class=\"playnow-button button\" href=\"vmesdk://reload\">" + "Thử lại" + "</a>"
			+ " <br/>"
			+ " </div>"
			+ " </div>"
			+ " </div>"
			+ " </body>"
			+ " </html>";
	
	private class VWebViewClient extends WebViewClient {

		/**
		 * Set when a card-input or login-input URL is intercepted, so the progress bar stays up
		 * for the handling that follows.
		 */
		boolean isOverrideUrl = false;
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			VLog.d("onPageStarted " + url);
			isOverrideUrl = false;
			// Each new page clears the flag before showing the progress bar.
			windowManager.showProgressBar();
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			VLog.d("onPageFinished " + url);
			// The bar is left open when an input URL was intercepted during this page.
			if (!isOverrideUrl) {
				windowManager.closeProgressBar();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The error page is given the failing URL as both base and history URL.
			view.loadDataWithBaseURL(failingUrl, ERROR_PAGE_SOURCE, "text/html", "UTF-8", failingUrl);
			windowManager.closeProgressBar();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			VLog.d("shouldOverrideUrlLoading " + url);
			if (url.startsWith(Const.VProtocol.PAYMENT_CARD_INPUT)
					|| url.startsWith(Const.VProtocol.LOGIN_MLOOK_INPUT)) {
				isOverrideUrl = true;
			}
			// Returning true stops the WebView from loading the URL itself; false lets it load.
			return overrideUrlLoading(url);
		}
	}
	
	private boolean overrideUrlLoading(String url) {
		boolean overridden = false;
		// URLs outside the prefix return false and load normally.
		if (url.startsWith(Const.VProtocol.PREFIX)) {
			overridden = true;
			// BACK, RELOAD and CLOSE are checked before the VHandler branch, so a URL matching one
			// of them never reaches VHandler.
			if (url.startsWith(Const.VProtocol.BACK)) {
				backWebView();
			} else if (url.startsWith(Const.VProtocol.RELOAD)) {
				reload();
			} else if (url.startsWith(Const.VProtocol.CLOSE)) {
				windowManager.hideView();
			} else if (url.startsWith(Const.VProtocol.PREFIX)) {
				// A new VHandler is built for each URL and given this view, the window manager and
				// the callback.
				VHandler handler = new VHandler(mContext, windowManager, this, callback);
				handler.filter(url);
			} else {
				windowManager.hideView();
			}
		}
		return overridden;
	}
	
	/**
	 * Returns true after going back one history entry; with no history it hides the window and
	 * returns false.
	 */
	public boolean backWebView() {
		if (canGoBack()) {
			goBack();
		} else {
			windowManager.hideView();
			return false;
		}
		return true;
	}

	private class VWebViewKeyListener implements OnKeyListener {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// A released back key hides the window even when there is history. Returning false
			// leaves the event unconsumed, so the WebView's own key handling may still run.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				windowManager.hideView();
			}
			return false;
		}
	}
}
