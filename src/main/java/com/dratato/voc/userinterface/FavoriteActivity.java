/*
 * Shows the saved favourite colours as a list and links to the other tabs. onResume counts the
 * favourites and, when there are none, hides the edit button and shows a notice. It then installs
 * a new FavouriteActivityList, unless the user is coming back from the notes screen, which the
 * item-click handler signals through refreshFlag. The adapter queries the database on every
 * getCount and getView call instead of caching rows, so each row shows the stored favourite at its
 * index. Each row's add-to-cart button writes a shopping-cart entry and hides itself on success.
 */
package com.dratato.voc.userinterface;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratato.voc.R;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.util.ArrayList;
import java.util.Hashtable;

public class FavoriteActivity extends ListActivity implements OnClickListener {
    // Button Declarations
    private Button menuLinkBtn;
    private Button favEditBtn;
    private Button selectColorTabBtn;
    private Button shoppingCartTabBtn;
    private Button storeLocatorBtn;

    /**
     * When true, the next onResume builds a fresh adapter. Item clicks clear it so the return from
     * the notes screen keeps the current adapter, and onResume sets it back to true.
     */
    private boolean refreshFlag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.editfavoritecolorlist);
	initializeAttributes();

	ListView lv = getListView();
	lv.setTextFilterEnabled(true);

	lv.setOnItemClickListener(new OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position extra is the index in the database favourites order, because getView reads
		// the favourite at that same index.
		refreshFlag = false;
		Intent addNotesIntent = new Intent(getBaseContext(), FavoritesNotesActivity.class);
		addNotesIntent.putExtra("position", position);
		startActivity(addNotesIntent);
	    }
	});
    }

    /**
     * method for initializing layout components
     * */
    private void initializeAttributes() {

	menuLinkBtn = (Button) findViewById(R.id.menuLinkBtn);
	favEditBtn = (Button) findViewById(R.id.editFavoriteBtn);
	selectColorTabBtn = (Button) findViewById(R.id.selectColorTabBtn);
	shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);

	storeLocatorBtn = (Button) findViewById(R.id.storeLocatorTabBtn);
	// All five buttons share this activity's onClick, which tells them apart by comparing the
	// clicked view with each field.
	selectColorTabBtn.setOnClickListener(this);
	shoppingCartTabBtn.setOnClickListener(this);
	storeLocatorBtn.setOnClickListener(this);
	menuLinkBtn.setOnClickListener(this);
	favEditBtn.setOnClickListener(this);

    }
    @Override
    protected void onResume() {
	super.onResume();
	// This connection is used only for the count and is closed before the adapter is set; the
	// adapter opens its own connections.
	DBHelper myDb = new DBHelper(this);
	myDb.open();
	int count = myDb.getFavouriteSize();
	// With zero favourites the edit button is hidden. The list adapter is still set below and
	// reports a count of zero.
	if (count == 0) {
	    favEditBtn.setVisibility(View.GONE);
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("No colors saved in Favorites").setCancelable(false).setPositiveButton("OK",
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface di, int id) {
			    di.cancel();
			}
		    });
	    final AlertDialog alert = builder.create();
	    alert.show();
	} else
	    favEditBtn.setVisibility(View.VISIBLE);
	myDb.close();

	if (refreshFlag) // the adapter is kept when returning from the notes screen
	    setListAdapter(new FavouriteActivityList(this));
	else
	    refreshFlag = true;
    }

    public void onClick(View v) {
	if (v instanceof Button) {
	    if (v.equals(menuLinkBtn)) {
		Helper.callActivity(this, MainMenuLinkActivity.class);

	    } else if (v.equals(favEditBtn)) {
		Intent intent = new Intent(this, FavoriteDeleteActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		startActivity(intent);
	    } else if (v.equals(selectColorTabBtn)) {
		Helper.callActivity(this, MainMenuActivity.class);
	    } else if (v.equals(shoppingCartTabBtn)) {
		Helper.callActivity(this, ShoppingCartLandingActivity.class);
	    } else if (v.equals(storeLocatorBtn)) {
		Helper.startActivity(this, StoreLocatorActivity.class);
	    }
	}

    }

    private class FavouriteActivityList extends BaseAdapter {
	private LayoutInflater mInflater;
	private Hashtable<String, String> favouritesTable;
	private ViewHolder holder;

	public FavouriteActivityList(Context context) {
	    mInflater = LayoutInflater.from(context);
	}

	/**
	 * Opens a database connection on each call. If any step throws, the exception is logged and
	 * the list shows no rows.
	 */
	public int getCount() {
	    int size;
	    try {
		DBHelper myDb = new DBHelper(FavoriteActivity.this);
		myDb.open();
		size = myDb.getFavouriteSize();
		myDb.close();
	    } catch (Exception e) {
		size = 0;
		MyLogger.logException(e);
	    }
	    return size;
	}

	/**
	 * Returns the boxed position itself, since getView reads rows from the database by index
	 * rather than from a held item.
	 */
	public Object getItem(int position) {
	    return position;
	}

	public long getItemId(int position) {
	    return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

	    // A ViewHolder keeps references to children views to avoid unnecessary calls
	    // to findViewById() on each row.

	    if (convertView == null) {
		convertView = mInflater.inflate(R.layout.favoritelistitem, null);
		holder = new ViewHolder();
		holder.textColorName = (TextView) convertView.findViewById(R.id.colorNameNoTv);
		holder.textPopularity = (TextView) convertView.findViewById(R.id.popularityTv);

		holder.textCollection = (TextView) convertView.findViewById(R.id.collectionNameTv);
		// changing the custom fonts for TextView elements
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
		holder.textColorName.setTypeface(font);
		holder.textPopularity.setTypeface(font);
		holder.textCollection.setTypeface(font);
		holder.icon = (ImageView) convertView.findViewById(R.id.colorIv);
		holder.addToShoppingCart = (Button) convertView.findViewById(R.id.addToCartBtn);
		holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv1));
		holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv2));
		holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv3));
		holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv4));
		holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv5));
		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }

	    // Loads the whole favourites list and takes the row at position. Columns 0 and 2 of that
	    // row select the colour details map, which is read below by the keys name, number, rating,
	    // collection, r, g and b.
	    DBHelper myDB = new DBHelper(FavoriteActivity.this);
	    myDB.open();
	    ArrayList<ArrayList<String>> favoriteList = myDB.getFavourites();

	    favouritesTable = myDB.getColorInfoForFavorites(favoriteList.get(position).get(0), favoriteList.get(position)
		    .get(2));

	    holder.textColorName.setText(Helper.initCap((favouritesTable.get("name"))) + "  "
		    + favouritesTable.get("number"));

	    // Integer.parseInt throws NumberFormatException if the stored rating is not a whole
	    // number.
	    int popularity = Integer.parseInt((favouritesTable.get("rating")));
	    holder.textPopularity.setText("Popularity :");

	    // The add button is shown only for colours whose number is not already in the shopping
	    // cart.
	    boolean inCart = myDB.colorExistsInShoppingCart(favouritesTable.get("number"));
	    if (inCart)
		holder.addToShoppingCart.setVisibility(android.view.View.GONE);
	    else
		holder.addToShoppingCart.setVisibility(android.view.View.VISIBLE);

	    // With rating 3, icons 0–2 get the black circle and icons 3–4 the semitransparent one. A
	    // rating of 5 or more fills all five, and 0 or less fills none.
	    int popularityIndex = 5;
	    for (int i = 0; i < popularityIndex; i++) {
		if (i < popularity)
		    holder.popularityImage.get(i).setBackgroundResource(R.drawable.black_circle);
		else
		    holder.popularityImage.get(i).setBackgroundResource(R.drawable.semitransparent_black_circle);
	    }

	    String strCollection;
	    // A 60-character collection name becomes its first 50 characters plus "...", 53 in all.
	    // The empty check below uses the full value, and an empty name shows a single space.
	    if ((favouritesTable.get("collection").length()) > 50) {
		strCollection = favouritesTable.get("collection").substring(0, 50) + "...";
	    } else
		strCollection = favouritesTable.get("collection");
	    holder.textCollection.setText(favouritesTable.get("collection").equalsIgnoreCase("") ? " " : "Collection : "
		    + Helper.initCap(strCollection));

	    // Each channel string is parsed to an int; Color.rgb packs the three channels into an
	    // opaque colour.
	    holder.icon.setBackgroundColor(Color.rgb(Integer.parseInt(favouritesTable.get("r")),
		    Integer.parseInt(favouritesTable.get("g")), Integer.parseInt(favouritesTable.get("b"))));

	    myDB.close();

	    // The handler re-reads the favourites when clicked and uses the position captured in this
	    // getView call, so it acts on whatever favourite is stored at that index at click time.
	    holder.addToShoppingCart.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
		    DBHelper db = null;
		    ArrayList<ArrayList<String>> favoriteList;
		    try {
			db = new DBHelper(FavoriteActivity.this);
			db.open();
			favoriteList = db.getFavourites();
			favouritesTable = db.getColorInfoForFavorites(favoriteList.get(position).get(0), favoriteList
				.get(position).get(2));
			ContentValues conVal = new ContentValues();
			conVal.put("colorNumber", favouritesTable.get("number"));
			// These columns get the literal text "null", not an SQL NULL.
			conVal.put("orderId", "null");
			conVal.put("emailId", "null");

			boolean colorAdded = db.addIntoShoppingCartDetails(conVal);
			db.close();
			// A false result means no row was added, so the cart-limit message is shown and the
			// button stays. On success only the tapped button is hidden.
			if (!colorAdded) {
			    Toast.makeText(FavoriteActivity.this, "Maximum of 24 colors can be added to shopping cart!",
				    Toast.LENGTH_SHORT).show();
			} else {
			    v.setVisibility(android.view.View.GONE);
			}
		    } catch (Exception e) {
			// Errors are logged and the connection closed, and the button's visibility is left
			// unchanged.
			MyLogger.logException(e);
			db.close();
		    }

		}
	    });

	    return convertView;
	}
    }

    /**
     * Per-row cache of child views, stored as the row's tag. popularityImage holds the five rating
     * icons in display order, so index i is the (i+1)th circle.
     */
    private class ViewHolder {
	TextView textColorName;
	TextView textPopularity;
	ArrayList<ImageView> popularityImage = new ArrayList<ImageView>();
	ImageView icon;
	TextView textCollection;
	Button addToShoppingCart;
    }

}
