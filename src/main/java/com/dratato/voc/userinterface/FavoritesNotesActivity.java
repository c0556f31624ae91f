/*
 * Shows one saved favorite color with its swatch, collection, name, number, popularity circles and
 * an editable note, and writes the note back to the database. onCreate reads the list index from
 * the intent and binds every view once. onResume then calls displayNotes, which reloads the
 * favorites and fills the screen. Because of that order, favoriteInfoTable is set before any
 * click, and onClick uses its "number" entry to save the note or open the full-screen view.
 */
package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratato.voc.R;
import com.dratato.voc.constants.Constants;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.util.ArrayList;
import java.util.Hashtable;

public class FavoritesNotesActivity extends Activity implements View.OnClickListener {

	/** All UI Controls **/
	private TextView favColorNoTv, collectionNameTv;
	private TextView colorNameTv;
	private Button saveBtn, clearBtn;
	private EditText notesEt;
	private RelativeLayout colorNameNumberRl;
	private TextView ratingTv;
	private ImageView saveIconIv;
	/**
	 * Holds the five rating circles in on-screen order, so index i is circle i+1;
	 * initializeAttributes fills it once, and the display loop reads indexes 0 to 4.
	 */
	private ArrayList<ImageView> popularityView = new ArrayList<ImageView>();
	/** Tab Controls **/
	private Button selectColorTabBtn, favoriteTabBtn, shoppingCartTabBtn, storeLocatorBtn, menuLinkBtn;

	/** All Other Variables **/
	Typeface font;
	private String notes;
	private String colorNumber;
	/**
	 * Index into the favorites list returned by getFavourites, taken from the "position" extra; it
	 * falls back to 0 when the extra is absent.
	 */
	private int pos;
	/**
	 * Keyed color data for the displayed favorite, with keys such as "r", "g", "b", "name",
	 * "number", "collection" and "rating"; displayNotes replaces it on each resume.
	 */
	private Hashtable<String, String> favoriteInfoTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favoritenotes);
		Intent intent = getIntent();
		pos = intent.getIntExtra("position", 0);
		font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
		initializeAttributes();
	}

	@Override
	protected void onResume() {
		super.onResume();
		displayNotes();
		MyLogger.log("in onresume", "favorites notes . java");
	}

	/**
	 * Rebuilds the whole screen from the database on each resume, so a note saved or changed
	 * elsewhere shows when the user comes back.
	 */
	private void displayNotes() {
		DBHelper myDB = new DBHelper(this);
		myDB.open();
		ArrayList<ArrayList<String>> favoriteList = myDB.getFavourites();
		// Hidden first, so a color with an empty collection doesn't keep the label from a previous
		// showing.
		collectionNameTv.setVisibility(View.INVISIBLE);
		
		// Looks up the color from fields 0 and 2 of the favorite row at pos; an index outside the
		// list fails here.
		favoriteInfoTable = myDB.getColorInfoForFavorites(favoriteList.get(pos).get(0), favoriteList.get(pos).get(2));
		colorNameNumberRl.setBackgroundColor(Color.rgb(Integer.parseInt(favoriteInfoTable.get("r")),Integer.parseInt(favoriteInfoTable.get("g")),
				Integer.parseInt(favoriteInfoTable.get("b"))));
		if (!favoriteInfoTable.get("collection").equals("")) {
			collectionNameTv.setVisibility(View.VISIBLE);
			collectionNameTv.setText("Collection : "+Helper.initCap(favoriteInfoTable.get("collection")));
		}
		colorNameTv.setText(Helper.initCap(favoriteInfoTable.get("name")));
		favColorNoTv.setText(favoriteInfoTable.get("number"));

		// Popularity rating and RGB values of the Favorite Color.
		int popularity = Integer.parseInt(favoriteInfoTable.get("rating"));
		int colorRGB = Color.rgb(Integer.parseInt(favoriteInfoTable.get("r")), Integer.parseInt(favoriteInfoTable.get("g")),
				Integer.parseInt(favoriteInfoTable.get("b")));

		// Color.colorToHSV fills hsv as hue, saturation and value, and only the value (brightness,
		// 0 to 1) is used below.
		float[] hsv = new float[3];
		int circleNumber = R.drawable.black_circle;
		int semiTransCircleNumber = R.drawable.semitransparent_black_circle;
		int fontColor = Color.BLACK;
		int imageNumber = R.drawable.small_cart_black;
		// Convert the color to HSV format and get the brightness value
		Color.colorToHSV(colorRGB, hsv);

		// Always five circles. With a rating of 3, circles 0 to 2 get the opaque drawable and 3 to
		// 4 the semi-transparent one. A rating of 0 or less makes all five semi-transparent, and 5
		// or more makes all five opaque.
		for (int i = 0; i < 5; ++i) {
			// If brightness is high select black font.
			// If brightness is low select white font.
			if (hsv[2] > 0.5f) {
				circleNumber = R.drawable.black_circle;
				semiTransCircleNumber = R.drawable.semitransparent_black_circle;
				fontColor = Color.BLACK;
				imageNumber = R.drawable.small_cart_black;
			} else {
				circleNumber = R.drawable.white_circle;
				semiTransCircleNumber = R.drawable.semitransparent_white_circle;
				fontColor = Color.WHITE;
				imageNumber = R.drawable.small_cart_white;
			}
			// If 'i' is lesser than the popularity value display the opaque
			// circles.
			if (i < popularity) {
				popularityView.get(i).destroyDrawingCache();
				popularityView.get(i).setBackgroundResource(circleNumber);
			} else {
				popularityView.get(i).destroyDrawingCache();
				popularityView.get(i).setBackgroundResource(semiTransCircleNumber);
			}
		}

		// display the save icon only if the color is present in the shopping cart.
		if (myDB.colorExistsInShoppingCart(favoriteInfoTable.get("number")))
		{
				// Uses the cart icon picked in the brightness step, so the icon contrasts with the
				// swatch.
				saveIconIv.setVisibility(View.VISIBLE);
				saveIconIv.setBackgroundResource(imageNumber);
		} else {
			saveIconIv.setVisibility(View.INVISIBLE);
		}

		collectionNameTv.setTextColor(fontColor);
		colorNameTv.setTextColor(fontColor);
		favColorNoTv.setTextColor(fontColor);
		ratingTv.setTextColor(fontColor);
		// The note text comes from field 2 of the same favorite row whose field 2 went into the
		// color lookup.
		notesEt.setText(favoriteList.get(pos).get(2));
		// Closed only after the last query (the shopping-cart check), because every read above
		// goes through this connection.
		myDB.close();
	}

	private void initializeAttributes() {
		// Buttons
		saveBtn = (Button) findViewById(R.id.saveBtn);
		clearBtn = (Button) findViewById(R.id.clearBtn);
		selectColorTabBtn = (Button) findViewById(R.id.selectColorTabBtn);
		shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);
		favoriteTabBtn = (Button) findViewById(R.id.favoritesTabBtn);
		storeLocatorBtn = (Button) findViewById(R.id.storeLocatorTabBtn);
		menuLinkBtn = (Button) findViewById(R.id.menuLinkBtn);
		// EditText
		notesEt = (EditText) findViewById(R.id.notesEt);
		notesEt.setTypeface(font);
		// TextView & RelativeLayout
		colorNameTv = (TextView) findViewById(R.id.colorNameNumberTv);
		ratingTv = (TextView) findViewById(R.id.popularityLabelTv);
		collectionNameTv = (TextView) findViewById(R.id.collectionTv);
		favColorNoTv = (TextView) findViewById(R.id.favColorNumTv);
		colorNameTv.setTypeface(font);
		ratingTv.setTypeface(font);
		collectionNameTv.setTypeface(font);
		favColorNoTv.setTypeface(font);
		colorNameNumberRl = (RelativeLayout) findViewById(R.id.colorNumberNameRl);
		// ImageView
		saveIconIv = (ImageView) findViewById(R.id.savedInCartIconIv);
		popularityView.add((ImageView) findViewById(R.id.popularityIv1));
		popularityView.add((ImageView) findViewById(R.id.popularityIv2));
		popularityView.add((ImageView) findViewById(R.id.popularityIv3));
		popularityView.add((ImageView) findViewById(R.id.popularityIv4));
		popularityView.add((ImageView) findViewById(R.id.popularityIv5));
		// Buttons clicks responded.
		saveBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		notesEt.setOnClickListener(this);
		colorNameNumberRl.setOnClickListener(this);
		selectColorTabBtn.setOnClickListener(this);
		shoppingCartTabBtn.setOnClickListener(this);
		favoriteTabBtn.setOnClickListener(this);
		storeLocatorBtn.setOnClickListener(this);
		menuLinkBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View clickedView) {
		// all buttton click values goes here
		if (clickedView instanceof Button) {
			// save button is clicked
			if (clickedView.equals(saveBtn)) {
				// The note is stored under the color number, not under the list position.
				notes = notesEt.getText().toString();
				colorNumber = favoriteInfoTable.get("number");
				DBHelper myDB = new DBHelper(this);
				myDB.open();
				myDB.updateNotes(notes, colorNumber);
				// An empty note is still written, which stores an empty note for the color, but no
				// toast appears; the screen closes either way.
				if (!notes.equalsIgnoreCase("")) {
					Toast.makeText(this, "Note saved", Toast.LENGTH_SHORT).show();
				}
				myDB.close();
				finish();
			}
			// clear button is clicked
			else if (clickedView.equals(clearBtn)) {
				// Clears only the field; the database keeps the old note until Save is pressed.
				notesEt.setText("");
			}
			// menu link button is clicked
			else if (clickedView.equals(menuLinkBtn)) {
				Helper.callActivity(this, MainMenuLinkActivity.class);
			}
			// Select a color tab button clicked
			else if (clickedView.equals(selectColorTabBtn)) {
				Helper.callActivity(this, MainMenuActivity.class);
			}
			// Favorites tab button clicked
			else if (clickedView.equals(favoriteTabBtn)) {
				Helper.callActivity(this, FavoriteActivity.class);
			}
			// Shopping cart button is clicked
			else if (clickedView.equals(shoppingCartTabBtn)) {
				Helper.callActivity(this, ShoppingCartLandingActivity.class);
			}
			// store locator button is clicked
			else if (clickedView.equals(storeLocatorBtn)) {
				Helper.startActivity(this, StoreLocatorActivity.class);
			}
		} 
		else if (clickedView instanceof EditText) {
			if (clickedView.equals(notesEt)) {
				notesEt.setFocusableInTouchMode(true);
			}
		} 
		else if (clickedView instanceof RelativeLayout) {
			if (clickedView.equals(colorNameNumberRl)) {
				// The full-screen view receives only the color number.
				Intent intent = new Intent(getBaseContext(), ShowColorFullScreenActivity.class);
				intent.putExtra(Constants.COLORNUMBER_FULLSCREEN, favoriteInfoTable.get("number"));
				startActivity(intent);
			}
		}

	}

}
