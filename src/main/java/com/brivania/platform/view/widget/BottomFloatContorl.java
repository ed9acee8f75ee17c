/*
 * Keeps one BottomFloatButton behind a lazily created singleton, passing show, hide and window
 * removal on to it and copying its rectangle after each show. The Activity given to the first
 * getInstance call is kept for the life of the instance, and later calls return that instance
 * whatever activity they pass.
 */
package com.brivania.platform.view.widget;

import android.app.Activity;

public class BottomFloatContorl {
	private Activity activity;
	 private boolean isshow= false;
	 private  int x_1,x_2,y_1,y_2;
	 BottomFloatButton bottomFloatButton = null;

	 private static BottomFloatContorl instance;
	private BottomFloatContorl(Activity activity) {
		this.activity =activity;
		bottomFloatButton =new BottomFloatButton(activity);
	}
	 
	 public static BottomFloatContorl getInstance(Activity activity)
	 {
	  if(instance==null)
	  {
	   instance = new BottomFloatContorl(activity);

	  }
	  return instance;
	 }

	public void show(Boolean isshow){
		bottomFloatButton.show(isshow);
		// isshow becomes true on every call, whatever the argument; only hide sets it back to
		// false.
		setIsshow(true);
		x_1 = bottomFloatButton.getX_1();
		x_2 = bottomFloatButton.getX_2();
		y_1 = bottomFloatButton.getY_1();
		y_2 = bottomFloatButton.getY_2();
	}

	public void hide(){
		setIsshow(false);
		bottomFloatButton.dissmis();
	}
	
	public void hideWindow(){
		if(bottomFloatButton!=null){
			bottomFloatButton.removeFromWindows();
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

	public void setImageRedCorlor(){
		bottomFloatButton.setImageRedVis();
	}

	public void setImageWhiteColor(){
		bottomFloatButton.setImagVis();
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
}
