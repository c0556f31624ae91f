package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratato.voc.R;
import com.dratato.voc.constants.Constants;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This activity used to display the Colour Collection list of a harmony
 * sub collection with custom list view
 * 
 */
public class HarmonySubCollectionActivity extends Activity {
	private TextView collectionNameTitleTv;
	private ListView collectionLv;
	private ImageView collectionDisplayIv;
	private Button menuLinkTabBtn, selectColorTabBtn, shoppingCartTabBtn, storeLocatorTabBtn, favoriteTabBtn;

	/**
	 * variables to maintain the collection name & position selected from main
	 * collection list
	 */
	private String collectionName = "", subCollection = "";

	private int collectionPosition = 0;

	private Hashtable<String, ArrayList<ArrayList<String>>> subCollectionTable = new Hashtable<String, ArrayList<ArrayList<String>>>();
	private String[] subCollectionNames = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.colorcollectionscreen);
		// Get the intents passed from the Main Collection Screen
		Intent intent = getIntent();
		collectionName = intent.getStringExtra(Constants.HARMONY_COLLECTION);

		subCollection = intent.getStringExtra(Constants.HARMONY_SUB_COLLECTION);
		// Indexes both title resource arrays below and defaults to 0 when missing.
		collectionPosition = intent.getIntExtra(Constants.SUBCOLLECTION_POSITION, 0);
		initalizeView();

		/** Loads the sub collection colors and sets the adapter to listview */
		DBHelper db = null;
		// Any failure in this block is logged, including an out-of-range collectionPosition or a
		// failed lookup. The list is then left without an adapter, but the tab buttons below are
		// still wired.
		try {
			collectionNameTitleTv.setBackgroundResource(Constants.SUBSUBCOLLECTION_TITLE_ARRAY[collectionPosition]);
			collectionDisplayIv.setBackgroundResource(Constants.SUBSUBCOLLECTION_TITLE_IMAGE_ARRAY[collectionPosition]);
			
			MyLogger.log("in harmonysub collection", "harmony sub collection");

			db = new DBHelper(this);
			db.open();
			// The table is keyed by sub-collection name. Each value is a list of color entries.
			subCollectionTable = db.getSubCollectionColors(collectionName, subCollection);

			// The ';'-separated names fix the row order. subCollectionNames[position] is the key into
			// subCollectionTable, so there must be at least as many names as table entries, and
			// each name must be a key.
			subCollectionNames = subCollection.split(";");

			db.close();
			collectionLv.setAdapter(new CollectionListAdapter(this));
		} catch (Exception e) {
			if (db != null)
				db.close();
			MyLogger.logException(e);
		}

		// Calls the mainMenuSelection Activity.

		selectColorTabBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Helper.callActivity(HarmonySubCollectionActivity.this, MainMenuActivity.class);
			}
		});

		// Calls the shoppingCartLanding Activity

		shoppingCartTabBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Helper.callActivity(HarmonySubCollectionActivity.this, ShoppingCartLandingActivity.class);
			}
		});

		// Calls the storeLocator Activity
		storeLocatorTabBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Helper.startActivity(HarmonySubCollectionActivity.this, StoreLocatorActivity.class);
			}
		});

		// Calls the favourites Activity
		favoriteTabBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Helper.callActivity(HarmonySubCollectionActivity.this, FavoriteActivity.class);
			}
		});

		// Calls the menuLink Activity
		menuLinkTabBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Helper.callActivity(HarmonySubCollectionActivity.this, MainMenuLinkActivity.class);
			}
		});

	}

	private void initalizeView() {
		collectionLv = (ListView) findViewById(R.id.collectionColorListLv);
		collectionDisplayIv = (ImageView) findViewById(R.id.collectionDisplayIv);
		menuLinkTabBtn = (Button) findViewById(R.id.menuLinkBtn);
		selectColorTabBtn = (Button) findViewById(R.id.selectColorTabBtn);
		shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);
		storeLocatorTabBtn = (Button) findViewById(R.id.storeLocatorTabBtn);
		favoriteTabBtn = (Button) findViewById(R.id.favoritesTabBtn);
		collectionNameTitleTv = (TextView) findViewById(R.id.collectionNameTitleTv);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class CollectionListAdapter extends BaseAdapter {
		ViewHolder holder = null;
		private LayoutInflater mInflater;

		/**
		 * Constructor to Initialize LayoutInflater class
		 * 
		 * @param baseContext
		 */
		public CollectionListAdapter(Context baseContext) {
			mInflater = LayoutInflater.from(baseContext);
		}

		/**
		 * Method to return the number of sub collections
		 */

		public int getCount() {
			// Rows are counted from the table, so subCollectionNames must be at least this long.
			return subCollectionTable == null ? 0 : subCollectionTable.size();
		}

		/**
		 * method to return the listview position as a Object item
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * method to return the listview position as item Id
		 */
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are not selectable as a whole. Only the individual color swatches respond to
			// clicks.
			return false;
		}

		/**
		 * Refreshing the listview contents from the List<>
		 */

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.colorcollectionlistitem, null);
				holder.subColectionTitleTv = (TextView) convertView.findViewById(R.id.subCollectionTitleTv);

				holder.imageViewList = new ArrayList<ImageView>();

				holder.imageViewList.add((ImageView) convertView.findViewById(R.id.color1Iv));
				holder.imageViewList.add((ImageView) convertView.findViewById(R.id.color2Iv));
				holder.imageViewList.add((ImageView) convertView.findViewById(R.id.color3Iv));
				holder.imageViewList.add((ImageView) convertView.findViewById(R.id.color4Iv));
				holder.imageViewList.add((ImageView) convertView.findViewById(R.id.color5Iv));

				for (int i = 0; i < holder.imageViewList.size(); i++) {

					// The tag is read at click time, so a recycled row opens whatever color number
					// was bound last. The string "null" marks an empty slot.
					holder.imageViewList.get(i).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String colorNo = (String) v.getTag();
							if (!colorNo.equals("null")) {
							callFullScreenActivity(colorNo);
						}
						}
					});
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				ArrayList<ArrayList<String>> list = subCollectionTable.get(subCollectionNames[position]);

				// Items 0–2 of each entry are r, g and b, and item 4 is the color number. At most
				// five entries fit, one per swatch view.
				for (int i = 0; i < list.size(); i++) {

					int r = Integer.parseInt(subCollectionTable.get(subCollectionNames[position]).get(i).get(0));
					int g = Integer.parseInt(subCollectionTable.get(subCollectionNames[position]).get(i).get(1));
					int b = Integer.parseInt(subCollectionTable.get(subCollectionNames[position]).get(i).get(2));
					holder.imageViewList.get(i).setBackgroundColor(Color.rgb(r, g, b));

					holder.imageViewList.get(i).setTag(subCollectionTable.get(subCollectionNames[position]).get(i).get(4));

				}
				
				// Only a four-color row resets the fifth swatch. Otherwise a recycled row could
				// still show, and open, the fifth color of an earlier row.
				if (list.size() == 4) {
					holder.imageViewList.get(4).setBackgroundColor(Color.TRANSPARENT);
					holder.imageViewList.get(4).setTag("null");
				}

				// "Queen Bees", matched ignoring case, gets a longer fixed title. All other names
				// go through initCap.
				holder.subColectionTitleTv.setText(subCollectionNames[position].equalsIgnoreCase("Queen Bees") ? "Queen Bees ,Nuts & Berries"
						: Helper.initCap(subCollectionNames[position]));
				


			} catch (Exception e) {
				// On failure the row is returned showing whatever it was last bound to.
				MyLogger.logException(e);
			}

			// Returns the cell view when scrolling
			return convertView;

		}

		private void callFullScreenActivity(String colorNumber) {
			Intent intent = new Intent(HarmonySubCollectionActivity.this, ShowColorFullScreenActivity.class);
			intent.putExtra(Constants.COLORNUMBER_FULLSCREEN, colorNumber);
			startActivity(intent);
		}
	}

	class ViewHolder {
		private TextView subColectionTitleTv;
		private ArrayList<ImageView> imageViewList;
	}
}
