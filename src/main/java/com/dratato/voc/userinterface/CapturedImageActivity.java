/*
 * Shows a photo passed in through the launching intent, either as a Bitmap extra or as a file path
 * that is decoded at half size, in an image view. It offers three buttons, and each one opens
 * another screen and then finishes this one. The shown bitmap is kept in a public static field, so
 * other code can still reach it after this activity has finished.
 */
package com.dratato.voc.userinterface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dratato.voc.R;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

public class CapturedImageActivity extends Activity implements View.OnClickListener{

	/**
	 * Static, so it outlives the activity; onCreate clears it before each new decode attempt.
	 */
	public static Bitmap objBitmap = null;
	private Button retakePhotoBtn;
	private Button selectImageBtn;
	private Button cancelBtn;
	private ImageView capturedImageImgView;
	
	/**
	 * Value of the "source" extra that means the bitmap was passed directly; also the fallback
	 * when the extra is missing.
	 */
	private int DEFAULT_VALUE = 0;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * 
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If decoding throws, objBitmap is left null, not the bitmap of a previous launch that
		// the static field would otherwise keep.
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capturedimage);
		initializeAttributes();
		
		
		 BitmapFactory.Options options = new BitmapFactory.Options();
         // Decodes every second pixel in each direction, so a 2000x1500 file becomes a 1000x750
         // bitmap, about a quarter of the memory.
         options.inSampleSize = 2;
         
         // The default source means the bitmap itself was passed; otherwise "data" holds a file path
         int source = getIntent().getIntExtra("source", DEFAULT_VALUE);
         
         try{
         objBitmap = null;
         if ( source == DEFAULT_VALUE) {
             objBitmap = (Bitmap) getIntent().getExtras().get("data");
         }
         else {      
        	 objBitmap = BitmapFactory.decodeFile(getIntent().getExtras().get("data").toString(), options);
         	}
         }catch (OutOfMemoryError outOfMemoryError) {
        	// Caught on its own because OutOfMemoryError is an Error, not an Exception, so the
        	// catch below would not see it.
        	outOfMemoryError.printStackTrace();
         }
         catch (Exception exception) {
		 	MyLogger.logException(exception);
         }

         // A null bitmap here leaves the image view empty instead of failing.
         capturedImageImgView.setImageBitmap(objBitmap);
         
	}
	
	/**
	 * Reads views from the layout set in onCreate, so it must run after setContentView; this
	 * activity is the one listener shared by all three buttons.
	 */
	private void initializeAttributes(){
		retakePhotoBtn 			= (Button) findViewById(R.id.retakePhotoBtn);
		selectImageBtn 			= (Button) findViewById(R.id.selectPhotoBtn);
		cancelBtn 				= (Button) findViewById(R.id.cancelBtn);
		
		capturedImageImgView 	= (ImageView) findViewById(R.id.capturedImageIv);
		
		retakePhotoBtn.setOnClickListener(this);
		selectImageBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	/* (non-Javadoc)
	 * Method is used to implements the onClick event of View
	 * @param v - View.
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	
	@Override
	public void onClick(View v) {
		// Each branch opens the next screen and then finishes this one, so pressing back does not
		// return to this preview.
		if (v instanceof Button) {
			if (v.equals(retakePhotoBtn)) {
				Helper.callActivity(CapturedImageActivity.this, SelectImageMenuActivity.class);
				finish();
			}
			else if (v.equals(selectImageBtn)) {
				Helper.startActivity(CapturedImageActivity.this, GrabAColorActivity.class);
				finish();
			}
			else if (v.equals(cancelBtn)) {
				Helper.callActivity(CapturedImageActivity.this, MainMenuActivity.class);
				finish();
			}
		}
	}
}
