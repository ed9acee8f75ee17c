/*
 * Lazy singleton whose one method draws two text lines onto a white bitmap and inserts the picture
 * into the device's image store.
 */
package com.brivania.platform.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;

/**
 * Draws a visitor's account and recovery code as a picture and saves it to the gallery.
 */
public class FYStringPicture {

	private static FYStringPicture instance;

	public static FYStringPicture getInstance() {
		if (instance == null) {
			instance = new FYStringPicture();
		}
		return instance;
	}

	/**
	 * True when the picture was saved.
	 */
	public boolean saveScan(Context context, String account, String code) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(36);
		// Fixed at 720 by 200 pixels; with 36px text starting at x=40, anything wider than about
		// 680 pixels is cut off.
		Bitmap bitmap = Bitmap.createBitmap(720, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawText(account, 40, 80, paint);
		canvas.drawText(code, 40, 150, paint);
		try {
			// insertImage gives null or throws on failure, and both cases return false; account
			// and code also become the image's title and description.
			return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, account, code) != null;
		} catch (Exception e) {
			FYLogUtils.d("saveScan " + e);
			return false;
		}
	}
}
