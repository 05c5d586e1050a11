/*
 * Full-screen, title-less activity that shows a dimmed overlay with a centred spinner on a white
 * card, then adds SessionLoginFragment over it. A call to onFacebookSessionLogin passes the
 * Facebook user JSON, together with the pick type read from the launching intent, to
 * VHandler.onFacebookAuthSuccess and closes the activity.
 */
package vn.net.lannetix.sdk.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import vn.net.lannetix.sdk.handle.VHandler;
import vn.net.lannetix.sdk.util.Const;

public class FacebookLoginActivity extends FragmentActivity {
	/**
	 * Read once in onCreate. It stays null if the launching intent carried no such extra.
	 */
	String pickType;
	private RelativeLayout loadingLayout;
	private ProgressBar bar;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		pickType = getIntent().getStringExtra(Const.PICK_TYPE);

		configLoadingLayout();
		setContentView(loadingLayout);

		FragmentManager fm = getSupportFragmentManager();

		// The fragment goes into android.R.id.content, the same container the loading layout
		// fills, so it is drawn on top of the overlay.
		Fragment fragment = Fragment.instantiate(this, SessionLoginFragment.class.getName());

		FragmentTransaction ft = fm.beginTransaction();
		ft.add(android.R.id.content, fragment, "login");
		// commit only schedules the transaction, so the fragment attaches after onCreate returns.
		ft.commit();
	}

	protected void configLoadingLayout() {
		loadingLayout = new RelativeLayout(this);
		loadingLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadingLayout.setGravity(Gravity.CENTER);
		// ARGB black at half alpha.
		loadingLayout.setBackgroundColor(0x80000000); // dimming
		loadingLayout.setClickable(true); // nuot click ko cho qua

		RelativeLayout progressBgLayout = new RelativeLayout(this);
		progressBgLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressBgLayout.setGravity(Gravity.CENTER);
		// White card with 6 dp rounded corners behind the spinner.
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(0xFFFFFFFF);
		gdDefault.setCornerRadius(dpToPx(6));
		progressBgLayout.setBackgroundDrawable(gdDefault);

		bar = new ProgressBar(this);
		bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 32 dp of padding on every side gives the spinner room inside the card.
		int px_padding = dpToPx(32);
		bar.setPadding(px_padding, px_padding, px_padding, px_padding);
		progressBgLayout.addView(bar);

		loadingLayout.addView(progressBgLayout);
	}

	public void onFacebookSessionLogin(JSONObject graphUserJson) {
		VHandler.onFacebookAuthSuccess(graphUserJson, pickType);
		// Finishing right after the hand-off removes the overlay and the fragment together.
		finish();
	}

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Scales by the horizontal physical dpi over the 160 baseline, in float. For example, at
		// xdpi 320, 6 dp gives round(6 × 2.0) = 12 px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}
}
