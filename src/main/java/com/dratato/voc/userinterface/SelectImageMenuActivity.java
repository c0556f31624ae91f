package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dratato.voc.R;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @note:> this class shows the menu for choosing the source of a photo
 * 
 */
public class SelectImageMenuActivity extends Activity implements
		OnClickListener {

	/**
	 * it represents the request code for selecting a file from activity onto
	 * intent
	 **/
	private final int SELECT_PICTURE = 1;
	/** declare object reference **/
	private Button takePhotoBtn;
	private Button useExistingPhotoBtn;
	private Button cancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Unlike the other screens, no requestWindowFeature call comes before this.
		setContentView(R.layout.selectimagemenuscreen);
		initializeAttributes();

	}

	/**
	 * @Description: This is used for initialization of layout's components
	 * @param:null
	 * @return:null
	 */
	private void initializeAttributes() {
		/** initialize all buttons **/
		takePhotoBtn = (Button) findViewById(R.id.takePhotoBtn);
		useExistingPhotoBtn = (Button) findViewById(R.id.useExistingBtn);
		cancelBtn = (Button) findViewById(R.id.selectImageMenuCancelBtn);
		/** set on clicks listener on buttons **/
		takePhotoBtn.setOnClickListener(this);
		useExistingPhotoBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (view instanceof Button) {
			/** take photo button. Start TakePhotoFromCameraActivity **/
			if (view.equals(takePhotoBtn)) {
				Helper.callActivity(this,
						TakePhotoFromCameraActivity.class);
				// This menu is finished after launching the camera screen, so Back from that
				// screen skips this menu.
				finish();
			}
			/**
			 * for existing button. For getting image from gallery or other
			 * drawable apps
			 **/
			else if (view.equals(useExistingPhotoBtn)) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(
						Intent.createChooser(intent, "Capture Picture"),
						SELECT_PICTURE);
			}
			/** cancel button. Operation: Finish current activity **/
			else if (view.equals(cancelBtn)) {
				finish();
			}
		}
	}

	/**
	 * @description this method passes the path of the image selected from
	 *              the gallery to CapturedImageActivity
	 * @param requestCode:
	 *            int value
	 * @param resultCode:
	 *            int value
	 * @param data:
	 *            intent value
	 * @return : null
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or any result other than RESULT_OK, leaves this menu open and does
		// nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				// Any failure below, such as a null data intent or a failed path lookup, is logged
				// and the menu is closed.
				try {
					Uri selectedImageUri = data.getData();
					
					// A file-system path, from the MediaStore DATA column or of a copy of the
					// provider's image, is passed on, not the content URI itself.
					String path = getPath(selectedImageUri);
					Bundle imageBundle = new Bundle();
					imageBundle.putString("data", path);
										
					
					Intent intent = new Intent(SelectImageMenuActivity.this,
							CapturedImageActivity.class);
					intent.putExtras(imageBundle);
					// CapturedImageActivity gets the path under "data" and source 1 from this
					// screen.
					intent.putExtra("source",1);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					MyLogger.logException(e);
					finish();
				}

			}
		}
	}

	/**
	 * @description this method uses for getting image path like
	 *              /sdcard/externalCard/image.JPEG
	 * @param uri:
	 *            Uri class object
	 * @return : string type
	 * @throws IOException
	 *             when a provider's image can't be copied
	 */
	public String getPath(Uri uri) throws IOException {
		String[] projection = { MediaStore.Images.Media.DATA };
		// The cursor comes from managedQuery, so the activity manages its lifecycle.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		// Only the first row is read. On an empty result the read below throws, and
		// onActivityResult logs it and finishes.
		cursor.moveToFirst();
		// A document or cloud provider has no DATA path: its image is copied to a file of this app
		if (column_index < 0 || cursor.getString(column_index) == null) {
			File file = new File(getCacheDir(), "picked_image");
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int length; (length = in.read(buffer)) > 0;)
				out.write(buffer, 0, length);
			in.close();
			out.close();
			return file.getPath();
		}
		return cursor.getString(column_index);
	}
}
