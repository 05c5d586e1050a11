/*
 * Hosts a full-screen RelativeLayout as a window added through the system WindowManager, into
 * which callers swap one content view and optionally lay a dimmed, click-blocking loading panel
 * with a spinner on top. Construction builds the host layout and the overlay, settles the window
 * parameters (built here or supplied), then attaches the host at once. Most public changes are
 * posted to a Handler, so they run later, in posting order, on that handler's thread; the
 * background color setters act directly instead. The host layout and the window parameters are
 * shared state that every later update reuses.
 */
package vn.net.lannetix.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.Serializable;

public class VWindowManager implements Serializable {

	// VARIABLES
	private Context context;
	private WindowManager windowManager;
	private RelativeLayout mainLayout;
	private WindowManager.LayoutParams layoutParams;
	private RelativeLayout loadingLayout;
	ProgressBar bar;
	
	private View currentView;
	
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs
	 * this object.
	 */
	private Handler handler = new Handler();
	

	// METHODS
	public VWindowManager(Context context) {
		this.context = context;
		this.configMainLayout();
		this.configLoadingLayout();
		this.configLayoutParams();
		this.configWindowManager();
	}
	
	public VWindowManager(Context context, WindowManager.LayoutParams layoutParams){
		this.context = context;
		this.configMainLayout();
		this.configLoadingLayout();
		// Stored by reference, so later flag changes in setFocus and setTranslucent modify the
		// caller's object itself.
		this.layoutParams = layoutParams;
		this.configWindowManager();
	}
	
	protected void configWindowManager() {
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// If the first add throws, the host is removed and added again; a failure on that second
		// add escapes the constructor.
		try{
			windowManager.addView(this.mainLayout, this.layoutParams);	
		}
		catch (Exception e){	
			try{windowManager.removeView(this.mainLayout);}catch (Exception e1){	}
			windowManager.addView(this.mainLayout, this.layoutParams);	
		}
	}
	
	protected void configMainLayout() {
		this.mainLayout = new RelativeLayout(this.context);
		this.mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)); 
		this.mainLayout.setGravity(Gravity.CENTER);
		this.mainLayout.setBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
	}
	
	protected void configLoadingLayout() {
		this.loadingLayout = new RelativeLayout(this.context);
		this.loadingLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)); 
		this.loadingLayout.setGravity(Gravity.CENTER);
		// ARGB value: black with alpha 0x80, roughly half opaque, dimming whatever sits
		// underneath.
		this.loadingLayout.setBackgroundColor(0x80000000);
		this.loadingLayout.setClickable(true); // block click
		
		RelativeLayout bglayout = new RelativeLayout(this.context);
		bglayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
		bglayout.setGravity(Gravity.CENTER);
		// create drawable with corner & white background color
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(Color.WHITE);
		gdDefault.setCornerRadius(this.dpToPx(6));
		bglayout.setBackgroundDrawable(gdDefault);
		
		bar = new ProgressBar(this.context);
		bar.setLayoutParams(new  LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		int px_padding = this.dpToPx(32);
		bar.setPadding(px_padding, px_padding, px_padding, px_padding);
		
		// add bar to bg 
		bglayout.addView(bar);
		
		// add bg layout to loading layout
		this.loadingLayout.addView(bglayout);
		
	}
	
	protected void configLayoutParams(){
		// FLAG_NOT_TOUCH_MODAL lets touches outside this window reach windows behind it, and
		// TRANSLUCENT lets the transparent host background show what is underneath.
		this.layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		this.layoutParams.gravity = Gravity.CENTER;
	}
	
	public void showView(View view) {
		// add on main thread
		this.currentView = view;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// removeAllViews also drops the loading overlay if it is currently shown.
				try{mainLayout.removeAllViews(); }catch(Exception e){}
				try{ mainLayout.addView(currentView); }catch(Exception e){}
			}
		});
	}
	
	public void hideView() {
		// remove on main thread
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only the constructor adds the host to the window, so after this later showView
				// calls change children of a detached layout.
				try{ windowManager.removeView(mainLayout); }catch(Exception e){ e.printStackTrace();}
			}
		});
	}
	
	public void setFocus(final boolean focus) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (focus) {
				    // Clearing FLAG_NOT_FOCUSABLE lets the window take key input; the new flags
				    // reach the live window only through updateViewLayout below.
				    layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				} else {
				    layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				}
				try {
					// mainLayout is the view attached to the window manager
					windowManager.updateViewLayout(mainLayout, layoutParams);
				}
				catch (Exception e){}
			}
		});
	}
	
	public void setTranslucent(final boolean focus) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (focus) {
				    layoutParams.format ^= PixelFormat.TRANSLUCENT;
				} else {
				    layoutParams.format |= PixelFormat.TRANSLUCENT;
				}
				try{windowManager.updateViewLayout(mainLayout, layoutParams);}catch(Exception e){}
			}
		});
	}
	
	public void setBackgroundTransparent(){
		if(mainLayout != null){
			// Runs on the caller's thread immediately, unlike the posted methods.
			mainLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}
	}
	
	public void setBackgroundWhite(){
		if(mainLayout != null){
			mainLayout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		}
	}
	
	public void showProgressBar() {
		// add on main thread
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// addView throws if the overlay already has a parent, as on a second call
					// before closeProgressBar; the catch keeps a single overlay.
					mainLayout.addView(loadingLayout);
					// Keeps the overlay drawn above the content view.
					mainLayout.bringChildToFront(loadingLayout);
					mainLayout.invalidate();
				}
				catch (Exception e){}
			}
		});
	}
	
	public void closeProgressBar() {
		// remove on main thread
		handler.post(new Runnable() {
			@Override
			public void run() {
				try{ 
					mainLayout.removeView(loadingLayout); 
					// Focus goes back to the content view once the overlay no longer covers it.
					if(currentView != null){
						currentView.requestFocus();
					}
				}catch(Exception e) { e.printStackTrace(); }
			}
		});
	}

	public Context getContext() {
		return this.context;
	}
	
	/**
	 * Convert Dp to Pixel
	 */
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
	    // Scales by physical horizontal dpi over 160; with xdpi 320, dp 6 gives round(6 * 2.0) =
	    // 12 px.
	    int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
	    return px;
	}

}
