/*
 * Inflates the floatbuttonhide layout into an 80% opaque view and adds it straight to the
 * activity's window manager as a square application window centred at the bottom. show adds the
 * window on its first call and toggles visibility, then records the screen rectangle (x_1, y_1) to
 * (x_2, y_2) that callers read through the getters. removeFromWindows detaches the view, so a
 * later show adds it again. setImageRedVis and setImagVis switch between a red and a white
 * icon-and-label pair.
 */
package com.brivania.platform.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.platform.help.FYReSourceUtil;

import java.lang.reflect.Field;

public class BottomFloatButton extends RelativeLayout {
	ImageView imageView,imageViewRed;

	TextView textViewWhite,textViewRed;

	Activity context;
	
	private LayoutInflater mInflater; 
	private WindowManager mWindowManager;
	/**
	 * Created in addTowindow. mWindowManager also acts as the "added" marker: null before the
	 * first add and reset to null after removal.
	 */
	private WindowManager.LayoutParams mLayout;
	private boolean isshow = false;
	private View mRootView;
	/**
	 * Cached status bar height in pixels; 0 means not yet read, so a failed lookup is retried on
	 * the next call.
	 */
	private int statusBarHeight;
	/**
	 * Rectangle of the button in display pixels, recomputed on every show.
	 */
	private int x_1 = 0;
	private int y_1 = 0;
	private int x_2 = 0;
	private int y_2 = 0;
	public BottomFloatButton(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(FYReSourceUtil.getLayoutId(context, "floatbuttonhide"),this);
		imageView = (ImageView) findViewById(FYReSourceUtil.getId(context, "ToolBarhide"));
		textViewWhite = (TextView) findViewById(FYReSourceUtil.getId(context, "ToolBarHideText"));
		imageViewRed = (ImageView) findViewById(FYReSourceUtil.getId(getContext(),"ToolBarhideRed"));
		textViewRed = (TextView) findViewById(FYReSourceUtil.getId(getContext(),"ToolBarHideTextRed"));
		imageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		this.setAlpha(0.8f);
	}

	public void addTowindow(){
		synchronized(this){
			if(mWindowManager == null){
				mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				mLayout = new WindowManager.LayoutParams();
				mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION;

	 			// FLAG_NOT_TOUCH_MODAL passes touches outside this small window to the windows
	 			// behind it.
	 			mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				mLayout.format = PixelFormat.TRANSLUCENT;
				// Width and height both use the display height, so the window is square; a display
				// 1080 pixels high gives 270 by 270.
				mLayout.width = context.getWindowManager().getDefaultDisplay().getHeight()/4;
				mLayout.height = context.getWindowManager().getDefaultDisplay().getHeight()/4;
				mLayout.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
				mWindowManager.addView(this, mLayout);

			}

		}
	}

	public void dissmis(){
		synchronized(this){
			try{
				if(this.getParent() != null){
					// Only hides the view, which stays attached to the window manager; exceptions
					// are printed and swallowed.
					this.setVisibility(View.GONE);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads the platform's internal status_bar_height dimension by reflection; if the class or
	 * field cannot be found, the exception is printed and 0 is returned.
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int resourceId = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	
	public void removeFromWindows(){
		synchronized(this){
			try{
				if(this.getParent() != null){
					// Removal goes through the activity's window manager, the same service
					// addTowindow fetched from that activity.
					context.getWindowManager().removeView(this);
					mWindowManager = null;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	public void show(Boolean isshow){
		synchronized(this){
			if(isshow){
				addTowindow();
				this.setVisibility(View.VISIBLE);
			}else if (!isshow) {
				addTowindow();
				this.setVisibility(View.GONE);
			}
			// Uses the view's current laid-out size. On a 1920x1080 display, with a 270x270 button
			// and a 63-pixel status bar, x_1 = 825, y_1 = 1080-270-63 = 747, x_2 = 1095 and y_2 =
			// 1017.
			x_1 = (context.getWindowManager().getDefaultDisplay().getWidth()-getWidth())/2;
			y_1 = context.getWindowManager().getDefaultDisplay().getHeight()-getHeight()-getStatusBarHeight();
			x_2 = x_1+getWidth();
			y_2 = y_1+getHeight();	  
		}
	}
	public int getX_1() {
		return x_1;
	}
	public void setX_1(int x_1) {
		this.x_1 = x_1;
	}
	public int getX_2() {
		return x_2;
	}
	public void setX_2(int x_2) {
		this.x_2 = x_2;
	}
	public int getY_1() {
		return y_1;
	}
	public void setY_1(int y_1) {
		this.y_1 = y_1;
	}
	public int getY_2() {
		return y_2;
	}
	public void setY_2(int y_2) {
		this.y_2 = y_2;
	}

	public void setImageRedVis(){
		textViewRed.setVisibility(View.VISIBLE);
		imageViewRed.setVisibility(View.VISIBLE);
		textViewWhite.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
	}

	public void setImagVis(){
		textViewRed.setVisibility(View.GONE);
		imageViewRed.setVisibility(View.GONE);
		textViewWhite.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
	}

}
