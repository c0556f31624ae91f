/*
 * Lets the user reorder and remove favourite colours in a TouchListView, holding the edited list
 * in favouritesTableArray until Done writes it back. onResume reloads that list from the database
 * through createAdapterData. Drops and swipe removals then change only the in-memory list and
 * install a new adapter over it. Done passes the whole list to replaceFavoriteDetails and closes
 * the screen, while the tab buttons close it without saving. The per-row delete button instead
 * deletes from the database at once, after confirmation, and reloads the list from storage.
 */
package com.dratato.voc.userinterface;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratato.voc.R;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.TouchListView;
import com.dratato.voc.utility.TouchListView.DropListener;
import com.dratato.voc.utility.TouchListView.RemoveListener;

import java.util.ArrayList;
import java.util.Hashtable;

public class FavoriteDeleteActivity extends ListActivity implements OnClickListener {

    /**
     * One colour-details map per favourite, in display order. Adapters are built over this same
     * list object, and createAdapterData replaces it each time it runs.
     */
    private ArrayList<Hashtable<String, String>> favouritesTableArray;
    // Button Declarations
    private Button menuLinkBtn;
    private Button favDoneBtn;
    private Button selectColorTabBtn;
    private Button shoppingCartTabBtn;
    private Button favoriteTabBtn;
    private Button storeLocatorBtn;
    private TouchListView lv;
    /**
     * Favourite count from the last createAdapterData call; onRemove and drop do not change it.
     */
    private int size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.favoritedeletelist);
	initializeAttributes();
	lv = (TouchListView) getListView();
	lv.setTextFilterEnabled(true);
	lv.setDropListener(onDrop);
	lv.setRemoveListener(onRemove);

    }

    private DropListener onDrop = new DropListener() {
	// Moves the entry at from to index to. With [a,b,c], drop(0,2) removes a and inserts it at 2,
	// giving [b,c,a]. The move is skipped with fewer than two entries or when to is not below
	// size. List.remove(Object) removes the first map equal to item.
	public void drop(int from, int to) {

	    Hashtable<String, String> item = favouritesTableArray.get(from);
	    if (size > 1 && size > to) {
		favouritesTableArray.remove(item);
		favouritesTableArray.add(to, item);
		lv.setAdapter(new FavouriteDeleteList(FavoriteDeleteActivity.this, favouritesTableArray));
	    }
	}
    };

    private RemoveListener onRemove = new RemoveListener() {
	public void remove(int which) {
	    // Changes only the in-memory list; the database is updated when Done is pressed.
	    favouritesTableArray.remove(which);
	    lv.setAdapter(new FavouriteDeleteList(FavoriteDeleteActivity.this, favouritesTableArray));
	}
    };

    /**
     * method for initializing layout components
     * */
    private void initializeAttributes() {
	menuLinkBtn = (Button) findViewById(R.id.menuLinkBtn);
	favDoneBtn = (Button) findViewById(R.id.doneFavoriteBtn);
	selectColorTabBtn = (Button) findViewById(R.id.selectColorTabBtn);
	shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);
	storeLocatorBtn = (Button) findViewById(R.id.storeLocatorTabBtn);
	favoriteTabBtn = (Button) findViewById(R.id.favoritesTabBtn);

	selectColorTabBtn.setOnClickListener(this);
	shoppingCartTabBtn.setOnClickListener(this);
	storeLocatorBtn.setOnClickListener(this);
	favoriteTabBtn.setOnClickListener(this);
	menuLinkBtn.setOnClickListener(this);
	favDoneBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Because the list is reloaded here, edits not saved with Done are replaced by the stored
	// favourites whenever the screen resumes.
	createAdapterData();
	lv.setAdapter(new FavouriteDeleteList(this, favouritesTableArray));
    }

    /**
     * For each index i, columns 0 and 2 of favorite row i select its colour details. The returned
     * list is also stored in favouritesTableArray.
     */
    private ArrayList<Hashtable<String, String>> createAdapterData() {
	DBHelper myDb = new DBHelper(this);
	myDb.open();
	size = myDb.getFavouriteSize();
	myDb.close();
	favouritesTableArray = new ArrayList<Hashtable<String, String>>();
	// Each iteration opens its own connection and re-reads the whole favourites list before taking
	// row i. The loop bound is the count read just above.
	for (int i = 0; i < size; i++) {
	    DBHelper myDB = new DBHelper(this);
	    myDB.open();
	    ArrayList<ArrayList<String>> favoriteList = myDB.getFavourites();
	    Hashtable<String, String> favouritesTable = myDB.getColorInfoForFavorites(favoriteList.get(i).get(0), favoriteList.get(i).get(2));
	    myDB.close();
	    favouritesTableArray.add(favouritesTable);
	}
	return favouritesTableArray;
    }
    @Override
    public void onClick(View v) {
	if (v instanceof Button) {
	    if (v.equals(menuLinkBtn)) {
		Helper.callActivity(this, MainMenuLinkActivity.class);

	    } else if (v.equals(favDoneBtn)) {
		DBHelper db = new DBHelper(this);
		db.open();
		// Passes the current list, in its edited order and without removed entries, as the new
		// favourites, before the screen closes.
		db.replaceFavoriteDetails(favouritesTableArray);
		db.close();
		finish();
	    } else if (v.equals(selectColorTabBtn)) {
		Helper.callActivity(this, MainMenuActivity.class);
		finish();
	    } else if (v.equals(favoriteTabBtn)) {
		// Closes this screen without saving the edited list.
		finish();
	    } else if (v.equals(shoppingCartTabBtn)) {
		Helper.callActivity(this, ShoppingCartLandingActivity.class);
		finish();
	    } else if (v.equals(storeLocatorBtn)) {
		Helper.startActivity(this, StoreLocatorActivity.class);
		finish();

	    }

	}

    }

    /**
     * Adapter over a caller-supplied list that reads rows without querying the database. Its field
     * shadows the activity's field of the same name, so uses inside this class refer to the
     * adapter's reference.
     */
    private class FavouriteDeleteList extends BaseAdapter {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private ArrayList<Hashtable<String, String>> favouritesTableArray;

	public FavouriteDeleteList(Context context, ArrayList<Hashtable<String, String>> favouritesTableArray) {
	    mInflater = LayoutInflater.from(context);
	    this.favouritesTableArray = favouritesTableArray;
	}

	public int getCount() {
	    return favouritesTableArray.size();
	}

	public Hashtable<String, String> getItem(int position) {
	    return favouritesTableArray.get(position);
	}

	public long getItemId(int position) {
	    return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
	    // A ViewHolder keeps references to children views to avoid unnecessary calls
	    // to findViewById() on each row.

	    if (convertView == null) {
		convertView = mInflater.inflate(R.layout.sampledeletefavoritelistitem, null);
		holder = new ViewHolder();
		holder.colorNameTv = (TextView) convertView.findViewById(R.id.colorNameNoTv);
		holder.popularityTv = (TextView) convertView.findViewById(R.id.popularityTv);

		holder.collectionTv = (TextView) convertView.findViewById(R.id.collectionNameTv);
		// changing the custom fonts for TextView elements
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
		holder.colorNameTv.setTypeface(font);
		holder.popularityTv.setTypeface(font);
		holder.collectionTv.setTypeface(font);
		holder.icon = (ImageView) convertView.findViewById(R.id.colorIv);
		holder.deleteBtn = (Button) convertView.findViewById(R.id.deleteFavBtn);
		holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv1));
		holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv2));
		holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv3));
		holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv4));
		holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv5));
		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }

	    holder.colorNameTv.setText(Helper.initCap(favouritesTableArray.get(position).get("name")) + "   "
		    + favouritesTableArray.get(position).get("number"));
	    // As in the favourites list, a rating of 3 fills the first three circles and leaves two
	    // semitransparent.
	    int popularity = Integer.parseInt(favouritesTableArray.get(position).get("rating"));
	    holder.popularityTv.setText("Popularity :");
	    int popularityIndex = 5;
	    for (int i = 0; i < popularityIndex; i++) {
		if (i < popularity)
		    holder.popularityImage.get(i).setBackgroundResource(R.drawable.black_circle);
		else
		    holder.popularityImage.get(i).setBackgroundResource(R.drawable.semitransparent_black_circle);
	    }

	    String strCollection;
	    // Names longer than 50 characters are cut to 50 plus "..."; an empty collection shows a
	    // single space.
	    if ((favouritesTableArray.get(position).get("collection").length()) > 50) {
		strCollection = favouritesTableArray.get(position).get("collection").substring(0, 50) + "...";
	    } else
		strCollection = favouritesTableArray.get(position).get("collection");
	    holder.collectionTv.setText(favouritesTableArray.get(position).get("collection").equalsIgnoreCase("") ? " "
		    : "Collection : " + Helper.initCap(strCollection));

	    holder.icon.setBackgroundColor(Color.rgb(Integer.parseInt(favouritesTableArray.get(position).get("r")),
		    Integer.parseInt(favouritesTableArray.get(position).get("g")), Integer.parseInt(favouritesTableArray
			    .get(position).get("b"))));

	    // Each call replaces the listener, so a recycled row's button always acts on the position
	    // most recently bound to it.
	    holder.deleteBtn.setOnClickListener(new OnClickListener() {

		public void onClick(View v) {

		    AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteDeleteActivity.this);
		    builder.setMessage("Are you sure you want to delete the item?").setCancelable(false)
			    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int id) {
				    DBHelper myDB = new DBHelper(FavoriteDeleteActivity.this);
				    myDB.open();
				    // Deletes the colour shown on the tapped row, whatever order the rows are in.
				    myDB.deleteFromFavourites(favouritesTableArray.get(position).get("number"));
				    myDB.close();
				    // This assigns the adapter's own field. createAdapterData has already replaced
				    // the activity's list, so both refer to the list newly loaded from the
				    // database, and unsaved drag or swipe changes are dropped.
				    favouritesTableArray = createAdapterData();
				    setListAdapter(new FavouriteDeleteList(getBaseContext(), favouritesTableArray));
				}
			    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int id) {
				    di.cancel();
				}
			    });
		    final AlertDialog alert = builder.create();
		    alert.show();

		}
	    });
	    return convertView;
	}

	/**
	 * Row view cache stored as the row's tag; popularityImage keeps the five rating icons in
	 * display order.
	 */
	class ViewHolder {
	    TextView colorNameTv;
	    TextView popularityTv;
	    ArrayList<ImageView> popularityImage = new ArrayList<ImageView>();
	    ImageView icon;
	    TextView collectionTv;
	    Button deleteBtn;
	}
    }
}
