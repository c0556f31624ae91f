/*
 * Screen that takes the photo held in CapturedImageActivity.objBitmap, finds its main colours and
 * lets the user explore them through an eight-slot colour strip, a touch-to-sample background, and
 * favourite and cart buttons. On creation a 40 x 40 copy of the photo goes to ColorUtils, and each
 * colour it returns is matched through DBHelper to the closest catalogue row, stored as a row of
 * strings in mainColorsHashTable. Latest_Selection holds one of three mode strings (main colours,
 * shades, complements). It decides which of the three tables displayColors draws and how a strip
 * tap maps to a table row. Touching the background samples a pixel and loads shades or complements
 * for it. Tapping a strip selects that row, fills the background with it and sets clickFlag, so
 * the next background touch opens the full-screen view instead; each database use creates and
 * opens its own DBHelper rather than sharing one.
 */
package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratato.voc.R;
import com.dratato.voc.constants.Constants;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.ColorUtils;
import com.dratato.voc.utility.Colour;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/*
 * This class is Grab A Color screen class
 */

public class GrabAColorActivity extends Activity implements
		View.OnClickListener {

	private Button complementBtn, shadesBtn, backToMainCollectionBtn,
			addTofavBtn, addToCartBtn, mainMenuLinkBtn;
	private Button storeLocatorTabBtn, selectAColorTabBtn, shoppingCartTabBtn,
			favoriteTabBtn;
	private TextView selectColorNumberTv;
	// RelativeLayout instances
	private RelativeLayout popularityRelativeLayout, colorInfoRelativeLayout;
	// AbsoluteLayout instance
	private AbsoluteLayout mainLayoutAbsLayout;
	// LinearLayout instance
	private LinearLayout bubbleLayout;
	// captured image shown as the main layout background
	private BitmapDrawable bitmapDrawable;

	/**
	 * Number of strip slots. The strip, favourite-icon and cart-icon lists filled in
	 * initializeView each hold exactly this many views, and the loops here index them up to it.
	 */
	private final int allColorsStripSize = 8;
	/**
	 * Colour count handed to ColorUtils.uniqueColours when building the main-colour table.
	 */
	private int mainColorsCount = 6;
	/**
	 * Tolerance handed to ColorUtils.uniqueColours together with mainColorsCount.
	 */
	private double toleranceLimit = 0.015;
	/**
	 * Strip position of the last tap, reduced by 2 outside shades mode.
	 */
	private int index = 0;
	/**
	 * Colour shown in the leading strip slot. Each table load and each rearrangement sets it, and
	 * it is compared against row 0 when a tap lands on a leading slot.
	 */
	private int primaryColor = 0;
	/**
	 * Colour the screen is working with, either a sampled pixel or a selected row. The shades and
	 * complements buttons ignore taps while it is 0. Its HSV brightness picks black or white icons
	 * and text.
	 */
	private int currentPixelRGB = 0;
	/**
	 * Set by a strip tap; while true, a background touch opens the full-screen view instead of
	 * sampling a pixel. The back-to-main button and the Back key clear it.
	 */
	private boolean clickFlag = false;

	private ImageView baloonIv, stripDescriptionIv;

	/**
	 * Number and name of the selected row, used by the cart, favourite and full-screen actions; a
	 * background touch clears both.
	 */
	private String  colorNumber="", colorName="";

	/**
	 * View lists indexed by strip position, in the order initializeView adds them.
	 */
	private ArrayList<LinearLayout> colorStripArrayList = new ArrayList<LinearLayout>();
	private ArrayList<ImageView> savedInCartIconArrayList = new ArrayList<ImageView>();
	private ArrayList<ImageView> savedInFavIconArrayList = new ArrayList<ImageView>();
	private ArrayList<ImageView> popularityViewArrayList = new ArrayList<ImageView>();

	private TextView popularityTv, colorNameTv, primaryColorNameTv;

	/**
	 * Colour tables keyed 0..n-1 with one row of strings per colour. The code reads element 0 as
	 * an int colour, 4 as the name, 5 as the colour number, and 6 (main) or 7 (shades,
	 * complements) as a popularity rating.
	 */
	private Hashtable<Integer, ArrayList<String>> mainColorsHashTable = new Hashtable<Integer, ArrayList<String>>();
	private Hashtable<Integer, ArrayList<String>> shadesColorsHashTable = new Hashtable<Integer, ArrayList<String>>();
	private Hashtable<Integer, ArrayList<String>> complementColorsHashTable = new Hashtable<Integer, ArrayList<String>>();

	/**
	 * Current mode. Branches compare it to three literals, some with equals and some with
	 * equalsIgnoreCase, so any value assigned must match those literals exactly.
	 */
	private String Latest_Selection = "Main Colors in this image";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setting content view
		setContentView(R.layout.selectcolor);

		// initializing view
		initializeView();

		// complement button click listener
		complementBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A value of 0 means no colour has been picked yet, so there is nothing to find
				// complements for.
				if (currentPixelRGB != 0) {
					// Changing buttons background to active
					complementBtn.destroyDrawingCache();
					complementBtn.setBackgroundResource(R.drawable.harmony_btn_active);
					shadesBtn.destroyDrawingCache();
					shadesBtn.setBackgroundResource(R.drawable.shades_btn_inactive);

					// Hides the sample bubble before the strip is redrawn with complements of
					// currentPixelRGB.
					bubbleLayout.setVisibility(View.GONE);
					getHarmonyColors();
				}
			}
		});

		// shades button click listener
		shadesBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same guard as the complements button; this one loads shades instead.
				if (currentPixelRGB != 0) {
					// Changing buttons background to active
					complementBtn.destroyDrawingCache();
					complementBtn.setBackgroundResource(R.drawable.harmony_btn_inactive);
					shadesBtn.destroyDrawingCache();
					shadesBtn.setBackgroundResource(R.drawable.shades_btn_active);

					bubbleLayout.setVisibility(View.GONE);
					getNeighbourColors();
				}
			}
		});

		// add to cart button click listener
		addToCartBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DBHelper myDb = new DBHelper(GrabAColorActivity.this);
					myDb.open();
					ContentValues shopCartConVal = new ContentValues();
					// Only the colour number carries data here; the order and email columns get
					// the literal text "null".
					shopCartConVal.put("colorNumber",
							colorNumber);
					shopCartConVal.put("orderId", "null");
					shopCartConVal.put("emailId", "null");
					// adding into shopping cart
					boolean colorAdded = myDb.addIntoShoppingCartDetails(shopCartConVal);
					myDb.close();
					// A false result from the helper is reported to the user as the cart being
					// full.
					if (!colorAdded) {
						Toast.makeText(GrabAColorActivity.this, "Maximum of 24 colors can be added to shopping cart!",
								Toast.LENGTH_SHORT).show();
					} else {
						float[] hsv = new float[3];
						Color.colorToHSV(currentPixelRGB, hsv);
						// An HSV value above 0.5 means a light colour, so the dark icon variant is
						// used for contrast; the same test recurs across the screen.
						if (hsv[2] > .5f) {
							v.setBackgroundResource(R.drawable.small_cart_black);
						} else {
							v.setBackgroundResource(R.drawable.small_cart_white);
						}
						// Redraws the strip for the current mode so the per-slot cart markers show
						// the new entry.
						if (Latest_Selection.equalsIgnoreCase("Main Colors in this image")) {
							displayColors(mainColorsHashTable);
						} else if (Latest_Selection.equalsIgnoreCase("Shades of colors in this image")) {
							displayColors(shadesColorsHashTable);
						} else if (Latest_Selection.equalsIgnoreCase("Complements of selected color")) {
							displayColors(complementColorsHashTable);
						}
					}
				} catch (Exception e) {
					MyLogger.logException(e);
				}

			}
		});

		// add to fav button click listener
		addTofavBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBHelper myDB = null;
				try {
					myDB = new DBHelper(GrabAColorActivity.this);
					myDB.open();
					myDB.insertIntoFavourites(colorNumber, colorName, "");
					myDB.close();
					float[] hsv = new float[3];
					Color.colorToHSV(currentPixelRGB, hsv);
					if (hsv[2] > .5f) {
						v.setBackgroundResource(R.drawable.big_black_star);
					} else {
						v.setBackgroundResource(R.drawable.big_white_star);
					}
					// Redraw as in the cart handler so the per-slot favourite markers update.
					if (Latest_Selection.equalsIgnoreCase("Main Colors in this image")) {
						displayColors(mainColorsHashTable);
					} else if (Latest_Selection.equalsIgnoreCase("Shades of colors in this image")) {
						displayColors(shadesColorsHashTable);
					} else if (Latest_Selection.equalsIgnoreCase("Complements of selected color")) {
						displayColors(complementColorsHashTable);
					}

				} catch (Exception e) {
					myDB.close();
					MyLogger.logException(e);
				}
			}
		});

		// Back to main collection button click listener
		backToMainCollectionBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainLayoutAbsLayout.destroyDrawingCache();
				// Restores the photo as background, replacing the solid colour a strip tap set.
				mainLayoutAbsLayout.setBackgroundDrawable(bitmapDrawable);
				Latest_Selection = "Main Colors in this image";
				stripDescriptionIv.destroyDrawingCache();
				stripDescriptionIv.setBackgroundResource(R.drawable.main_colors);
				backToMainCollectionBtn.setVisibility(View.GONE);
				bubbleLayout.setVisibility(View.GONE);
				popularityRelativeLayout.setVisibility(View.GONE);
				colorInfoRelativeLayout.setVisibility(View.GONE);
				clickFlag = false;
				complementBtn.destroyDrawingCache();
				complementBtn.setBackgroundResource(R.drawable.harmony_btn_inactive);
				shadesBtn.destroyDrawingCache();
				shadesBtn.setBackgroundResource(R.drawable.shades_btn_inactive);
				// Keeps the first main row's colour as the working colour. The table is then
				// rebuilt from the photo, which undoes any reordering strip taps made, since rows
				// are put again at keys 0..n-1.
				currentPixelRGB = Integer.parseInt(mainColorsHashTable.get(0).get(0));
				calculatePrimaryColors(scaleBitmap(CapturedImageActivity.objBitmap));
				displayColors(mainColorsHashTable);

			}
		});

		// Select A Color Tab button click listener
		selectAColorTabBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.callActivity(GrabAColorActivity.this, MainMenuActivity.class);
			}
		});

		// Shopping Cart Tab button click listener
		shoppingCartTabBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				Helper.callActivity(GrabAColorActivity.this, ShoppingCartLandingActivity.class);

			}
		});

		// Store locator tab button click listener
		storeLocatorTabBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other tabs, this one goes through Helper.startActivity.
				Helper.startActivity(GrabAColorActivity.this, StoreLocatorActivity.class);
			}
		});

		// Favorite Tab button click listener
		favoriteTabBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.callActivity(GrabAColorActivity.this, FavoriteActivity.class);
			}
		});

		// Main Menu Link button click listener
		mainMenuLinkBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.callActivity(GrabAColorActivity.this, MainMenuLinkActivity.class);
			}
		});

		// hiding inappropriate views
		bubbleLayout.setVisibility(View.GONE);

		try {
			// The 40 x 40 copy feeds the colour analysis, while the full-size bitmap becomes the
			// background.
			Bitmap objBitmap = scaleBitmap(CapturedImageActivity.objBitmap);
			bitmapDrawable = new BitmapDrawable(CapturedImageActivity.objBitmap);
			stripDescriptionIv.setVisibility(View.VISIBLE);
			stripDescriptionIv.setBackgroundResource(R.drawable.main_colors);
			mainLayoutAbsLayout.destroyDrawingCache();
			mainLayoutAbsLayout.setBackgroundDrawable(bitmapDrawable);
			// Fills mainColorsHashTable, which displayColors then reads, so this order must hold.
			calculatePrimaryColors(objBitmap);
			displayColors(mainColorsHashTable);

		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
			e.getMessage();
		} catch (Exception e) {
			MyLogger.logException(e);
		}

		// Main mode is set again here whatever happened in the try block.
		Latest_Selection = "Main Colors in this image";
		// Main layout on touch listener
		mainLayoutAbsLayout.setOnTouchListener(new LinearLayout.OnTouchListener() {

			@Override
			public boolean onTouch(View myLayout, MotionEvent event) {

				try {
					// After a strip tap the background is a solid colour, so a touch opens the
					// full-screen view for colorNumber instead of sampling.
					if (clickFlag == true) {
						// Go to the full screen color activity
						Intent intent = new Intent(GrabAColorActivity.this, ShowColorFullScreenActivity.class);
						intent.putExtra(Constants.COLORNUMBER_FULLSCREEN, colorNumber);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					} else {
						// The drawing cache is a bitmap of the layout as drawn, so getPixel at the
						// layout-relative touch point returns the displayed photo pixel.
						myLayout.setDrawingCacheEnabled(true);
						Bitmap temBitmap = myLayout.getDrawingCache();
						// getting color on touched position
						currentPixelRGB = temBitmap.getPixel((int) event.getX(), (int) event.getY());
						bubbleLayout.setVisibility(View.VISIBLE);
						baloonIv.setVisibility(View.VISIBLE);
						// Centres the bubble horizontally on the touch and sits its bottom 2 px
						// above it. A touch at (200, 300) with a 60 x 40 bubble gives left 170,
						// top 258, right 230, bottom 298.
						bubbleLayout.layout(
								(int) event.getX() - bubbleLayout.getWidth() / 2,
								(int) event.getY() - bubbleLayout.getHeight()- 2,
								(int) event.getX() + bubbleLayout.getWidth() / 2,
								(int) event.getY() - 2);
						// Clears the earlier selection, since a newly sampled pixel has no
						// catalogue number until a row is tapped.
						colorNumber = "";
						colorName = "";
						// Main and shades modes both load shades of the sampled pixel; only
						// complements mode keeps loading complements.
						if (Latest_Selection.equals("Shades of colors in this image")
								|| Latest_Selection.equals("Main Colors in this image")) {
							complementBtn.destroyDrawingCache();
							complementBtn.setBackgroundResource(R.drawable.harmony_btn_inactive);
							shadesBtn.destroyDrawingCache();
							shadesBtn.setBackgroundResource(R.drawable.shades_btn_active);
							getNeighbourColors();
						} else if (Latest_Selection.equals("Complements of selected color")) {
							complementBtn.destroyDrawingCache();
							complementBtn.setBackgroundResource(R.drawable.harmony_btn_active);
							shadesBtn.destroyDrawingCache();
							shadesBtn.setBackgroundResource(R.drawable.shades_btn_inactive);
							getHarmonyColors();
						}
					}
				} catch (Exception e) {
					MyLogger.logException(e);
				}
				// Returning true consumes the touch, so move events keep arriving and each one
				// samples and looks up again.
				return true;
			}
		});

	}

	/**
	 * Looks up every view the screen uses. The add order into each list defines strip positions
	 * 0..7, with position 0 as the primary slot.
	 */
	private void initializeView() {
		// getting buttons from layout
		complementBtn = (Button) findViewById(R.id.complementBtn);
		shadesBtn = (Button) findViewById(R.id.shadesBtn);
		mainMenuLinkBtn = (Button) findViewById(R.id.menuLinkBtn);
		backToMainCollectionBtn = (Button) findViewById(R.id.backToMainColorBtn);
		addTofavBtn = (Button) findViewById(R.id.saveToFavBtn);
		addToCartBtn = (Button) findViewById(R.id.saveToCartBtn);
		storeLocatorTabBtn = (Button) findViewById(R.id.storeLocatorTabBtn);
		selectAColorTabBtn = (Button) findViewById(R.id.selectColorTabBtn);
		selectColorNumberTv = (TextView) findViewById(R.id.selectColorNumberTv);
		shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);
		favoriteTabBtn = (Button) findViewById(R.id.favoritesTabBtn);

		// getting layouts from layout
		mainLayoutAbsLayout = (AbsoluteLayout) findViewById(R.id.selectColorAbsoluteLayout);
		popularityRelativeLayout = (RelativeLayout) findViewById(R.id.popularityRl);
		colorInfoRelativeLayout = (RelativeLayout) findViewById(R.id.colorNameRl);
		bubbleLayout = (LinearLayout) findViewById(R.id.bubbleLl);
		baloonIv = (ImageView) findViewById(R.id.bubbleIv);
		// Hidden until a tap or button leaves main mode.
		backToMainCollectionBtn.setVisibility(View.GONE);

		// adding image view in array list
		popularityViewArrayList.add((ImageView) findViewById(R.id.popularityIv01));
		popularityViewArrayList.add((ImageView) findViewById(R.id.popularityIv02));
		popularityViewArrayList.add((ImageView) findViewById(R.id.popularityIv03));
		popularityViewArrayList.add((ImageView) findViewById(R.id.popularityIv04));
		popularityViewArrayList.add((ImageView) findViewById(R.id.popularityIv05));

		// adding color strip in array list
		colorStripArrayList.add((LinearLayout) findViewById(R.id.primaryColorLl));
		colorStripArrayList.add((LinearLayout) findViewById(R.id.color2Ll));
		colorStripArrayList.add((LinearLayout) findViewById(R.id.color3Ll));
		colorStripArrayList.add((LinearLayout) findViewById(R.id.color4Ll));
		colorStripArrayList.add((LinearLayout) findViewById(R.id.color5Ll));
		colorStripArrayList.add((LinearLayout) findViewById(R.id.color6Ll));
		colorStripArrayList.add((LinearLayout) findViewById(R.id.color7Ll));
		colorStripArrayList.add((LinearLayout) findViewById(R.id.color8Ll));

		// adding fav icon in array list
		savedInFavIconArrayList.add((ImageView) findViewById(R.id.inFav1Iv));
		savedInFavIconArrayList.add((ImageView) findViewById(R.id.inFav2Iv));
		savedInFavIconArrayList.add((ImageView) findViewById(R.id.inFav3Iv));
		savedInFavIconArrayList.add((ImageView) findViewById(R.id.inFav4Iv));
		savedInFavIconArrayList.add((ImageView) findViewById(R.id.inFav5Iv));
		savedInFavIconArrayList.add((ImageView) findViewById(R.id.inFav6Iv));
		savedInFavIconArrayList.add((ImageView) findViewById(R.id.inFav7Iv));
		savedInFavIconArrayList.add((ImageView) findViewById(R.id.inFav8Iv));

		// adding cart icon in array list
		savedInCartIconArrayList.add((ImageView) findViewById(R.id.inCart1Iv));
		savedInCartIconArrayList.add((ImageView) findViewById(R.id.inCart2Iv));
		savedInCartIconArrayList.add((ImageView) findViewById(R.id.inCart3Iv));
		savedInCartIconArrayList.add((ImageView) findViewById(R.id.inCart4Iv));
		savedInCartIconArrayList.add((ImageView) findViewById(R.id.inCart5Iv));
		savedInCartIconArrayList.add((ImageView) findViewById(R.id.inCart6Iv));
		savedInCartIconArrayList.add((ImageView) findViewById(R.id.inCart7Iv));
		savedInCartIconArrayList.add((ImageView) findViewById(R.id.inCart8Iv));

		// getting image view from layout
		stripDescriptionIv = (ImageView) findViewById(R.id.stripTextDescIv);

		// getting text view from layout
		popularityTv = (TextView) findViewById(R.id.popularityLabelTv);
		colorNameTv = (TextView) findViewById(R.id.colorNameNoTv);
		primaryColorNameTv = (TextView) findViewById(R.id.primaryColorNameTv);

		// adding on click listener to each color strip
		for (int i = 0; i < allColorsStripSize; i++) {
			// The activity itself handles strip taps in onClick, which finds the slot by its
			// position in colorStripArrayList.
			colorStripArrayList.get(i).setOnClickListener(this);
		}

		complementBtn.setBackgroundResource(R.drawable.harmony_btn_inactive);
		shadesBtn.setBackgroundResource(R.drawable.shades_btn_inactive);

	}

	/* This method get complementary harmony colors for a color */
	private void getHarmonyColors() {
		try {
			MyLogger.log("in harmony colors", "grab a color.java");
			// Mode is switched first because displayColors reads Latest_Selection to choose the
			// strip layout.
			Latest_Selection = "Complements of selected color";
			backToMainCollectionBtn.setVisibility(View.VISIBLE);
			stripDescriptionIv.setVisibility(View.VISIBLE);
			stripDescriptionIv.setBackgroundResource(R.drawable.complements);
			DBHelper myDB = new DBHelper(GrabAColorActivity.this);
			myDB.open();
			// Replaces the whole complements table with rows for currentPixelRGB; row 0 becomes
			// the primary colour and the bubble fill.
			complementColorsHashTable = myDB.getHarmonyColor(currentPixelRGB);
			myDB.close();
			primaryColor = Integer.parseInt(complementColorsHashTable.get(0).get(0));
			baloonIv.setBackgroundColor(primaryColor);
			displayColors(complementColorsHashTable);
		} catch (Exception e) {
			MyLogger.logException(e);
		}
	}

	/** This method fetches neighboring colors for a color */
	private void getNeighbourColors() {
		try {
			// As in getHarmonyColors, mode is set before displayColors so that the shades layout,
			// with the primary only in slot 0, is used.
			Latest_Selection = "Shades of colors in this image";
			backToMainCollectionBtn.setVisibility(View.VISIBLE);
			stripDescriptionIv.destroyDrawingCache();
			stripDescriptionIv.setVisibility(View.VISIBLE);
			stripDescriptionIv.setBackgroundResource(R.drawable.shades);
			DBHelper myDB = new DBHelper(GrabAColorActivity.this);
			myDB.open();
			shadesColorsHashTable = myDB.getNeighboringColor(currentPixelRGB);
			myDB.close();
			primaryColor = Integer.parseInt(shadesColorsHashTable.get(0).get(0));
			baloonIv.setBackgroundColor(primaryColor);
			displayColors(shadesColorsHashTable);
		} catch (Exception e) {
			MyLogger.logException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLogger.log("in on resume", "Grab A Color .java");
		// An image that could not be decoded gave no main colours, so there is nothing to redraw
		if (mainColorsHashTable.isEmpty())
			return;
		// Redraws from the table that matches the mode, then refreshes the cart and favourite
		// buttons, so changes made on other screens show on return.
		if (Latest_Selection.equalsIgnoreCase("Main Colors in this image")) {
			displayColors(mainColorsHashTable);
		} else if (Latest_Selection.equalsIgnoreCase("Shades of colors in this image")) {
			displayColors(shadesColorsHashTable);
		} else if (Latest_Selection.equalsIgnoreCase("Complements of selected color")) {
			displayColors(complementColorsHashTable);
		}
		checkForCartAndFavourite(colorNumber);
	}

	/**
	 * @param baseImage
	 *            This method calculates the main colours of bitmap
	 */
	private void calculatePrimaryColors(Bitmap baseImage) {
		// indexColours collects colours from the scaled bitmap. uniqueColours is then asked for
		// mainColorsCount colours with toleranceLimit.
		ColorUtils colUtl = new ColorUtils();
		List<Colour> colorList = colUtl.indexColours(baseImage, true, true);
		ArrayList<Integer> uniq = colUtl.uniqueColours(colorList, mainColorsCount, toleranceLimit);
		DBHelper myDB = new DBHelper(GrabAColorActivity.this);
		myDB.open();
		// Each unique colour is split into red, green and blue and replaced by the closest
		// catalogue row, stored at key i. Keys already present are overwritten, and primaryColor
		// ends as the last row's colour.
		for (int i = 0; i < uniq.size(); i++) {
			int val = uniq.get(i);
			int[] RGB = { Color.red(val), Color.green(val), Color.blue(val) };
			ArrayList<String> closestColor = myDB.getClosestColorFromVOCTable(RGB[0], RGB[1], RGB[2]);
			mainColorsHashTable.put(i, closestColor);
			primaryColor = Integer.parseInt(closestColor.get(0));
		}
		myDB.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears clickFlag before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickFlag = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** This method scales the bitmap down to 40 x 40 pixels */
	private Bitmap scaleBitmap(Bitmap bitmapOrg) {
		Bitmap resizedBitmap=null;
		try {

			int width = bitmapOrg.getWidth();
			int height = bitmapOrg.getHeight();

			// Both factors are computed separately, so the aspect ratio is not kept. For example,
			// 640 x 480 gives 0.0625 and about 0.0833, both ending at 40 x 40, which is 1600
			// pixels to analyse.
			int newWidth = 40;
			int newHeight = 40;

			// calculate the scale
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			// createa matrix for the manipulation
			Matrix matrix = new Matrix();
			// resize the bit map
			matrix.postScale(scaleWidth, scaleHeight);

			// recreate the new Bitmap
			resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		} catch (Exception e) {
			// On failure the method returns null.
			MyLogger.logException(e);
		}
		return resizedBitmap;
	}

	/** This method display colors on strip at bottom of screen */
	private void displayColors(Hashtable<Integer, ArrayList<String>> displayColors) {
		// i is the first slot for table rows and j the row index. In shades mode only slot 0 shows
		// the primary, so rows start at slot 1; otherwise slots 0 and 1 both show it and rows
		// start at slot 2. A six-row main table fills slots 2-7 with rows 0-5, and a four-row
		// shades table fills slots 1-4 and clears 5-7.
		int i = 0, j = 0;
		if (Latest_Selection.equals("Shades of colors in this image")) {
			i = 1;
			showShadesPrimaryColors(Integer.parseInt(displayColors.get(j).get(0)), displayColors.get(j).get(4), displayColors.get(j).get(5));
		} else {
			i = 2;
			showPrimaryColors(Integer.parseInt(displayColors.get(j).get(0)), displayColors.get(j).get(4), displayColors.get(j).get(5));
			// Slot 1 mirrors the primary in this layout and the loop below never reaches it, so
			// its markers are hidden here.
			savedInFavIconArrayList.get(1).setVisibility(View.INVISIBLE);
			savedInCartIconArrayList.get(1).setVisibility(View.INVISIBLE);
		}
		for (; i < allColorsStripSize; i++, j++) {
			if (j < displayColors.size()) {
				colorStripArrayList.get(i).destroyDrawingCache();
				colorStripArrayList.get(i).setBackgroundColor(Integer.parseInt(displayColors.get(j).get(0)));
				float[] hsv = new float[3];
				int stripDrawImageFavorites = 0, stripDrawImageCart = 0;
				Color.colorToHSV(Integer.parseInt(displayColors.get(j).get(0)), hsv);
				// Light colours (value above 0.5) get dark markers, and dark colours get light
				// ones.
				if (hsv[2] > .5f) {
					stripDrawImageCart = R.drawable.small_cart_black;
					stripDrawImageFavorites = R.drawable.black_star;
				} else {
					stripDrawImageCart = R.drawable.small_cart_white;
					stripDrawImageFavorites = R.drawable.white_star;
				}
				// A DBHelper is opened and closed for each slot to check element 5, the colour
				// number, against favourites and cart.
				DBHelper myDB = new DBHelper(GrabAColorActivity.this);
				myDB.open();
				if (myDB.colorExistInFavourites(displayColors.get(j).get(5))) {
					savedInFavIconArrayList.get(i).setVisibility(View.VISIBLE);
					savedInFavIconArrayList.get(i).setBackgroundResource(stripDrawImageFavorites);
				} else {
					savedInFavIconArrayList.get(i).setVisibility(View.INVISIBLE);
				}
				if (myDB.colorExistsInShoppingCart(displayColors.get(j).get(5))) {
					savedInCartIconArrayList.get(i).setVisibility(View.VISIBLE);
					savedInCartIconArrayList.get(i).setBackgroundResource(stripDrawImageCart);
				} else {
					savedInCartIconArrayList.get(i).setVisibility(View.INVISIBLE);
				}
				myDB.close();
			} else {
				// Slots beyond the table's size are cleared to transparent with no markers.
				colorStripArrayList.get(i).destroyDrawingCache();
				colorStripArrayList.get(i).setBackgroundColor(Color.TRANSPARENT);
				savedInFavIconArrayList.get(i).setVisibility(View.INVISIBLE);
				savedInCartIconArrayList.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Used outside shades mode. Paints slots 0 and 1 with the primary and sets the name and number
	 * label in a contrasting text colour.
	 */
	private void showPrimaryColors(int primaryBGColor, String colName, String colNumber) {
		primaryColor = primaryBGColor;
		colorStripArrayList.get(0).destroyDrawingCache();
		colorStripArrayList.get(0).setBackgroundColor(primaryColor);
		colorStripArrayList.get(1).destroyDrawingCache();
		colorStripArrayList.get(1).setBackgroundColor(primaryColor);
		primaryColorNameTv.setText(Helper.initCap(colName) + "\n" + colNumber);
		setPrimaryColorsFonts();
	}

	
	/**
	 * Black text on light primaries and white on dark ones, by HSV value above 0.5.
	 */
	private void setPrimaryColorsFonts() {
		float[] hsv = new float[3];
		Color.colorToHSV(primaryColor, hsv);
		if (hsv[2] > .5f) {
			primaryColorNameTv.setTextColor(Color.BLACK);
		} else {
			primaryColorNameTv.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Shades-mode variant that paints only slot 0, leaving slot 1 to the first table row.
	 */
	private void showShadesPrimaryColors(int primaryBGColor, String colName, String colNumber) {
		primaryColor = primaryBGColor;
		colorStripArrayList.get(0).destroyDrawingCache();
		colorStripArrayList.get(0).setBackgroundColor(primaryColor);
		primaryColorNameTv.setText(Helper.initCap(colName) + "\n" + colNumber);
		setPrimaryColorsFonts();
	}

	/**
	 * @param view
	 *            the clicked color strip
	 */
	@Override
	public void onClick(View view) {

		// Position in the strip list, or -1 for any view not in it, which the check below ignores.
		index = colorStripArrayList.indexOf(view);
		bubbleLayout.setVisibility(View.GONE);
		try {
			if (index >= 0) {
				// strips 0 and 1 show the primary color, strip 2 onwards the list
				int otherIndex = index - 2;
				if (Latest_Selection.equals("Shades of colors in this image")) {
					otherIndex = otherIndex - 1;
				} else {
					index = index - 2;
				}
				backToMainCollectionBtn.setVisibility(View.VISIBLE);
				if (Latest_Selection.equals("Main Colors in this image")) {
					// Slots 0 and 1 give a negative index, which becomes row 0 when row 0 is the
					// current primary colour.
					if (otherIndex < 0 && Integer.parseInt(mainColorsHashTable.get(0).get(0)) == primaryColor) {
						otherIndex = 0;
					}
					currentPixelRGB = Integer.parseInt(mainColorsHashTable.get(otherIndex).get(0));
					colorNameTv.setText(Helper.initCap(mainColorsHashTable.get(otherIndex).get(4)));
					selectColorNumberTv.setText(mainColorsHashTable.get(otherIndex).get(5));
					int popularity = Integer.parseInt(mainColorsHashTable.get(otherIndex).get(6));
					setPopularity(popularity);
					colorNumber = mainColorsHashTable.get(otherIndex).get(5);
					colorName = mainColorsHashTable.get(otherIndex).get(4);
					// Moves the chosen row to the front so it becomes the primary, then redraws.
					rearrangeMainColors(mainColorsHashTable.get(otherIndex));
				} else if (Latest_Selection.equals("Shades of colors in this image")) {
					// only strip 0 shows the primary color in shades mode
					int neighbouringIndex = index - 1;
					if (neighbouringIndex < 0 && Integer.parseInt(shadesColorsHashTable.get(0).get(0)) == primaryColor) {
						neighbouringIndex = 0;
					}
					currentPixelRGB = Integer.parseInt(shadesColorsHashTable.get(neighbouringIndex).get(0));
					colorNameTv.setText(Helper.initCap(shadesColorsHashTable
							.get(neighbouringIndex).get(4)));
					selectColorNumberTv.setText(shadesColorsHashTable.get(neighbouringIndex).get(5));
					// Shades and complement rows keep popularity at element 7; main rows keep it
					// at element 6.
					int popularity = Integer.parseInt(shadesColorsHashTable.get(neighbouringIndex).get(7));
					setPopularity(popularity);
					colorNumber = shadesColorsHashTable.get(neighbouringIndex).get(5);
					colorName = shadesColorsHashTable.get(neighbouringIndex).get(4);
					rearrangeNeighbouring(shadesColorsHashTable.get(neighbouringIndex));
				} else if (Latest_Selection.equals("Complements of selected color")) {
					if (otherIndex < 0 && Integer.parseInt(complementColorsHashTable.get(0).get(0)) == primaryColor) {
						otherIndex = 0;
					}
					currentPixelRGB = Integer.parseInt(complementColorsHashTable.get(otherIndex).get(0));
					colorNameTv.setText(Helper.initCap(complementColorsHashTable.get(otherIndex).get(4)));
					selectColorNumberTv.setText(complementColorsHashTable.get(otherIndex).get(5));
					int popularity = Integer.parseInt(complementColorsHashTable.get(otherIndex).get(7));
					setPopularity(popularity);
					colorNumber = complementColorsHashTable.get(otherIndex).get(5);
					colorName = complementColorsHashTable.get(otherIndex).get(4);
					// Reloads complements around the chosen colour instead of reordering the
					// current table.
					getHarmonyColors();
				}
				popularityRelativeLayout.setVisibility(View.VISIBLE);
				colorInfoRelativeLayout.setVisibility(View.VISIBLE);
				clickFlag = true;

				mainLayoutAbsLayout.destroyDrawingCache();
				// The background becomes the chosen colour. Together with clickFlag, this makes
				// the next background touch open the full-screen view.
				mainLayoutAbsLayout.setBackgroundColor(currentPixelRGB);
				checkForCartAndFavourite(colorNumber);
			}
		} catch (Exception e) {
			MyLogger.logException(e);
		}
	}

	private void rearrangeNeighbouring(ArrayList<String> colorArrayList) {
		try {
			// Builds a table with the chosen row at key 0, followed by the other rows in their old
			// order. The chosen row is skipped by comparing its colour String by reference, which
			// matches because it was taken from this same table. Rows A, B, C, D with C chosen
			// become C, A, B, D.
			Hashtable<Integer, ArrayList<String>> newColorList = new Hashtable<Integer, ArrayList<String>>();
			newColorList.put(0, colorArrayList);
			int j = 1;
			for (int i = 0; i < shadesColorsHashTable.size(); i++) {
				if (shadesColorsHashTable.get(i).get(0) != colorArrayList.get(0)) {
					newColorList.put(j, shadesColorsHashTable.get(i));
					j++;
				}
			}
			// The chosen colour becomes the primary before the reordered copy is redrawn.
			primaryColor = Integer.parseInt(colorArrayList.get(0));
			shadesColorsHashTable = new Hashtable<Integer, ArrayList<String>>();
			for (int i = 0; i < newColorList.size(); i++) {
				shadesColorsHashTable.put(i, newColorList.get(i));
			}
			displayColors(shadesColorsHashTable);
		} catch (Exception e) {
			MyLogger.logException(e);
		}

	}

	/**
	 * Same reordering as rearrangeNeighbouring, applied to the main table. It has no catch of its
	 * own, so errors reach onClick's handler.
	 */
	private void rearrangeMainColors(ArrayList<String> colorArrayList) {
		Hashtable<Integer, ArrayList<String>> newColorList = new Hashtable<Integer, ArrayList<String>>();
		newColorList.put(0, colorArrayList);
		int j = 1;
		for (int i = 0; i < mainColorsHashTable.size(); i++) {
			if (mainColorsHashTable.get(i).get(0) != colorArrayList.get(0)) {
				newColorList.put(j, mainColorsHashTable.get(i));
				j++;
			}
		}
		primaryColor = Integer.parseInt(colorArrayList.get(0));
		mainColorsHashTable = new Hashtable<Integer, ArrayList<String>>();
		for (int i = 0; i < newColorList.size(); i++) {
			mainColorsHashTable.put(i, newColorList.get(i));
		}
		displayColors(mainColorsHashTable);
	}

	/**
	 * @param colorNo
	 * This method checks selected color in cart and favourite, 
	 * Accordingly cart and favourite icons are set respectively
	 */
	private void checkForCartAndFavourite(String colorNo) {
		DBHelper myDB = new DBHelper(GrabAColorActivity.this);
		try {
			myDB.open();
			int cartDrawable = 0, favDrawable = 0;
			float[] hsv = new float[3];
			Color.colorToHSV(currentPixelRGB, hsv);
			// Text and button icons follow the brightness of currentPixelRGB. Within each icon
			// set, a saved colour gets the filled cart or star icon and an unsaved one the plain
			// variant.
			if (hsv[2] > .5f) {
				popularityTv.setTextColor(Color.BLACK);
				colorNameTv.setTextColor(Color.BLACK);
				selectColorNumberTv.setTextColor(Color.BLACK);
				if(myDB.colorExistsInShoppingCart(colorNo)){
					cartDrawable=R.drawable.small_cart_black;
				}else{
					cartDrawable=R.drawable.cart_black;
				}
				if(myDB.colorExistInFavourites(colorNo)){
					favDrawable=R.drawable.big_black_star;
				}else{
					favDrawable=R.drawable.black;
				}
			} else {
				popularityTv.setTextColor(Color.WHITE);
				colorNameTv.setTextColor(Color.WHITE);
				selectColorNumberTv.setTextColor(Color.WHITE);
				if(myDB.colorExistsInShoppingCart(colorNo)){
					cartDrawable=R.drawable.small_cart_white;
				}else{
					cartDrawable=R.drawable.cart_white;
				}
				if(myDB.colorExistInFavourites(colorNo)){
					favDrawable=R.drawable.big_white_star;
				}else{
					favDrawable=R.drawable.white;
				}
			}
			addToCartBtn.destroyDrawingCache();
			addToCartBtn.setBackgroundResource(cartDrawable);
			addTofavBtn.destroyDrawingCache();
			addTofavBtn.setBackgroundResource(favDrawable);
			myDB.close();
		} catch (Exception e) {
			MyLogger.logException(e);
		}finally{
			myDB.close();
		}
	}

	private void setPopularity(int popularity) {
		// Fills five indicators: the first popularity ones are solid and the rest faded.
		// Popularity 3 gives solid 0-2 and faded 3-4; 0 or less leaves all faded, and 5 or more
		// fills all.
		for (int i = 0; i < 5; i++) {
			float[] hsv = new float[3];
			int drawValue = 0, drawFaded = 0;
			// The colour test does not depend on i, so every indicator uses the same drawable
			// pair.
			Color.colorToHSV(currentPixelRGB, hsv);
			if (hsv[2] > .5f) {
				drawValue = R.drawable.black_circle;
				drawFaded = R.drawable.semitransparent_black_circle;
			} else {
				drawValue = R.drawable.white_circle;
				drawFaded = R.drawable.semitransparent_white_circle;
			}
			if (i < popularity) {
				popularityViewArrayList.get(i).destroyDrawingCache();
				popularityViewArrayList.get(i).setBackgroundResource(drawValue);
			} else {
				popularityViewArrayList.get(i).destroyDrawingCache();
				popularityViewArrayList.get(i).setBackgroundResource(drawFaded);
			}
		}
	}
	
}
