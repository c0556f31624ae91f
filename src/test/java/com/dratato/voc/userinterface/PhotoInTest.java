/*
 * Follows a photo from the select-image menu to the captured-image screen under Robolectric with
 * native graphics. In the camera path, the bitmap comes back in the result intent's "data" extra.
 * In the gallery path, the picked URI is resolved through the test's own Gallery content provider.
 * Results are delivered with ShadowActivity.receiveResult, and the intents each screen then starts
 * are read back from its shadow. Two static fields on the provider are switched between results so
 * that the same URI can return a file path, no row, or a document name. The gallery photo is
 * finally taken through Select to check grab-a-colour's main colours.
 */
package com.dratato.voc.userinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.ImageView;

import com.dratato.voc.R;
import com.dratato.voc.dbhandler.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** Jobs 4, 5 and 6: a photo from the camera or the gallery reaches the captured-image screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInTest {

	/** Cinder Glow (101-4) and Tidewater Glow (113-4), two catalogue colours. */
	static final int GLOW = Color.rgb(222, 69, 69), TIDEWATER = Color.rgb(80, 148, 211);

	/** A photo of two blocks: Cinder Glow on the left three quarters, Tidewater Glow on the rest. */
	static Bitmap photo(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		p.setColor(GLOW);
		// Integer arithmetic puts the split at w * 3 / 4: 60 for an 80-wide photo and 45 for a
		// 60-wide one, with columns left of it in GLOW.
		c.drawRect(0, 0, w * 3 / 4, h, p);
		p.setColor(TIDEWATER);
		c.drawRect(w * 3 / 4, 0, w, h, p);
		return b;
	}

	/**
	 * The gallery's media store: answers the _data column with the file path it was given; as a
	 * document provider, has no _data column and hands out that file's content.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the test can change the provider's answers between results without holding a
		 * reference to the provider.
		 */
		static String path;
		/**
		 * When true, queries answer with a display-name column and no _data column.
		 */
		static boolean document;

		public boolean onCreate() { return true; }

		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			// Only the column name changes with document; the single value is the path either way.
			MatrixCursor cursor = new MatrixCursor(new String[] { document ? OpenableColumns.DISPLAY_NAME : MediaStore.Images.Media.DATA });
			// A null path gives an empty cursor, the "no row for this URI" case.
			if (path != null) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Ignores the URI and opens whatever file path names, read-only; path must be set
			// first.
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String sel, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
	}

	private Intent clickAndNext(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private Bitmap shown(Activity captured) {
		// Assumes the captured screen's ImageView holds a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) captured.findViewById(R.id.capturedImageIv)).getDrawable()).getBitmap();
	}

	@Test
	public void takePhotoCameraResultShowsThatBitmap() {
		Activity menu = Robolectric.buildActivity(SelectImageMenuActivity.class).setup().get();
		Intent toCamera = clickAndNext(menu, R.id.takePhotoBtn);
		assertEquals(TakePhotoFromCameraActivity.class.getName(), toCamera.getComponent().getClassName());
		assertTrue(menu.isFinishing());

		Activity take = Robolectric.buildActivity(TakePhotoFromCameraActivity.class, toCamera).setup().get();
		ShadowActivity shadow = shadowOf(take);
		// The camera is launched for a result, so it is read from the for-result queue.
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap picture = photo(60, 40);
		// Delivers success with the bitmap in "data", as a camera result does.
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		Intent toCaptured = shadow.getNextStartedActivity();
		assertEquals(CapturedImageActivity.class.getName(), toCaptured.getComponent().getClassName());
		// The camera path sends no "source" extra, while the gallery path sends source 1.
		assertFalse(toCaptured.hasExtra("source"));
		assertTrue(take.isFinishing());

		Activity captured = Robolectric.buildActivity(CapturedImageActivity.class, toCaptured).setup().get();
		// sameAs compares size, config and pixels.
		assertTrue(picture.sameAs(shown(captured)));

		// a cancelled camera just closes the camera screen
		take = Robolectric.buildActivity(TakePhotoFromCameraActivity.class).setup().get();
		shadow = shadowOf(take);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		shadow.clearNextStartedActivities();
		assertNull(shadow.getNextStartedActivity());
		assertTrue(take.isFinishing());
	}

	@Test
	public void useExistingGalleryPickIsDecodedAtHalfSizeAndGivesItsMainColours() throws Exception {
		// The database is needed later, when grab-a-colour looks up catalogue colours.
		new DBHelper(RuntimeEnvironment.getApplication()).createDataBase();
		Activity menu = Robolectric.buildActivity(SelectImageMenuActivity.class).setup().get();
		File file = new File(menu.getFilesDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG at quality 100 is lossless, so both block colours survive exactly for the pixel
		// checks.
		photo(80, 60).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		Uri picked = Uri.parse("content://test.gallery/images/1");

		menu.findViewById(R.id.useExistingBtn).performClick();
		ShadowActivity shadow = shadowOf(menu);
		// The chooser wraps the real GET_CONTENT request in EXTRA_INTENT; clearing the queue means
		// later reads see only intents started after a result.
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		shadow.clearNextStartedActivities();
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());

		// a cancelled pick leaves the menu open
		shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertFalse(menu.isFinishing());
		// a URI the media store has no row for is logged and closes the menu
		Gallery.path = null;
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertNull(shadow.getNextStartedActivity());
		assertTrue(menu.isFinishing());

		// A fresh menu, because the previous one has finished.
		menu = Robolectric.buildActivity(SelectImageMenuActivity.class).setup().get();
		menu.findViewById(R.id.useExistingBtn).performClick();
		shadow = shadowOf(menu);
		Gallery.path = file.getPath();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		Intent toCaptured = shadow.getNextStartedActivity();
		// The gallery path passes the file path as a string in "data", marked with source 1,
		// instead of a bitmap.
		assertEquals(file.getPath(), toCaptured.getStringExtra("data"));
		assertEquals(1, toCaptured.getIntExtra("source", 0));

		Activity captured = Robolectric.buildActivity(CapturedImageActivity.class, toCaptured).setup().get();
		Bitmap half = shown(captured);
		// 80 by 60 decoded at half size gives 40 by 30; the split at source column 60 maps to 30,
		// so column 29 is GLOW and column 30 TIDEWATER.
		assertEquals(40, half.getWidth());
		assertEquals(30, half.getHeight());
		assertEquals(GLOW, half.getPixel(29, 0));
		assertEquals(TIDEWATER, half.getPixel(30, 29));

		// a document provider's pick, which has no file path, is copied and shown the same
		menu = Robolectric.buildActivity(SelectImageMenuActivity.class).setup().get();
		menu.findViewById(R.id.useExistingBtn).performClick();
		shadow = shadowOf(menu);
		// Document mode has no file path to hand back, so the image must come through openFile; it
		// is switched off straight after so later queries return _data again.
		Gallery.document = true;
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		Gallery.document = false;
		// The copied image must match the half-size bitmap from the file-path route.
		assertTrue(half.sameAs(shown(Robolectric.buildActivity(CapturedImageActivity.class,
				shadow.getNextStartedActivity()).setup().get())));

		// Select: grab a colour's main colours are the photo's, the larger block first
		Activity grab = Robolectric.buildActivity(GrabAColorActivity.class,
				clickAndNext(captured, R.id.selectPhotoBtn)).setup().visible().get();
		int[] strips = { R.id.color3Ll, R.id.color4Ll, R.id.color5Ll };
		int[] colours = { GLOW, TIDEWATER, Color.TRANSPARENT };
		for (int i = 0; i < strips.length; i++) {
			assertEquals(colours[i], ((ColorDrawable) grab.findViewById(strips[i]).getBackground()).getColor());
		}
	}

	@Test
	public void capturedScreenRetakeSelectAndCancelGoWhereTheySay() {
		// One intent carries the photo and is reused to build a fresh captured screen for each
		// button.
		Intent withPhoto = new Intent().putExtra("data", photo(20, 20));
		int[] buttons = { R.id.retakePhotoBtn, R.id.selectPhotoBtn, R.id.cancelBtn };
		// Parallel to buttons: Retake leads to the menu, Select to grab-a-colour, Cancel to the
		// main menu, and each finishes the captured screen.
		Class<?>[] targets = { SelectImageMenuActivity.class, GrabAColorActivity.class, MainMenuActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Activity captured = Robolectric.buildActivity(CapturedImageActivity.class, withPhoto).setup().get();
			Intent next = clickAndNext(captured, buttons[i]);
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
			assertTrue(captured.isFinishing());
		}
	}
}
