/*
 * Launches the camera and forwards its result. onCreate fires the capture intent once; the
 * returned bitmap is either passed on to CapturedImageActivity or dropped, and this screen
 * finishes in both cases.
 */
package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * @note:> this class asks the camera for a picture and passes it to
 *         CapturedImageActivity
 */
public class TakePhotoFromCameraActivity extends Activity {

	/** request code for the camera **/
	private final int TAKE_PICTURE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when the activity is recreated with saved state, so the camera is not opened a
		// second time while the first request is still pending.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
					TAKE_PICTURE);
		}
	}

	/**
	 * @description passes the bitmap the camera returned under "data" (no
	 *              "source") to CapturedImageActivity; a cancel just finishes
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			Intent intent = new Intent(TakePhotoFromCameraActivity.this,
					CapturedImageActivity.class);
			intent.putExtra("data", (Bitmap) data.getExtras().get("data"));
			startActivity(intent);
		}
		// Runs for every result, including cancels and other request codes, so this screen never
		// stays behind the picture screen.
		finish();
	}
}
