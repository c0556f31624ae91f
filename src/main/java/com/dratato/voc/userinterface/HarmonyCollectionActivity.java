package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.dratato.voc.R;
import com.dratato.voc.constants.Constants;
import com.dratato.voc.utility.Helper;

/**
 * This activity used to display the Harmony Collection images in a grid
 */

public class HarmonyCollectionActivity extends Activity {

	private GridView collectionGv;
	private Button menuLinkTabBtn, selectColorTabBtn, shoppingCartTabBtn, storeLocatorTabBtn, favoriteTabBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.harmonycollectionscreen);

		initializeAttributes();
		/** Setting Adapter to display the images for the Gridview */

		collectionGv.setAdapter(new CollectionDisplayAdapter(this));
		/**
		 * Call the sub collection screen when an image from the
		 * collection is clicked
		 */

		collectionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The position indexes SUBCOLLECTIONNAMEARRAY and SUBSUBCOLLECTIONNAMEARRAY. Both must
			// have at least as many entries as arrayOfCollectionImages, which sets the grid size.
			// The title becomes HARMONY_COLLECTION, then " - ", then the sub-collection name.
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				StringBuffer strBuff = new StringBuffer();
				strBuff.append(Constants.HARMONY_COLLECTION);
				strBuff.append(" - ");
				strBuff.append(Constants.SUBCOLLECTIONNAMEARRAY[position]);

				String collectionTitle = strBuff.toString();

				Intent intent = new Intent(HarmonyCollectionActivity.this, HarmonySubCollectionActivity.class);
				// These three extras are what HarmonySubCollectionActivity.onCreate reads. The
				// position also indexes its title image arrays.
				intent.putExtra(Constants.HARMONY_COLLECTION, collectionTitle);
				intent.putExtra(Constants.HARMONY_SUB_COLLECTION, Constants.SUBSUBCOLLECTIONNAMEARRAY[position]);
				intent.putExtra(Constants.SUBCOLLECTION_POSITION, position);

				startActivity(intent);
			}
		});
		/** Event Handling for all the tab buttons */

		// Calls the mainMenuSelection Activity.
		selectColorTabBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Helper.callActivity(HarmonyCollectionActivity.this, MainMenuActivity.class);
			}
		});

		// Calls the shoppingCartLanding Activity
		shoppingCartTabBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Helper.callActivity(HarmonyCollectionActivity.this, ShoppingCartLandingActivity.class);
			}
		});

		// Calls the storeLocator Activity
		storeLocatorTabBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Helper.startActivity(HarmonyCollectionActivity.this, StoreLocatorActivity.class);
			}
		});

		// Calls the favourites Activity
		favoriteTabBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Helper.callActivity(HarmonyCollectionActivity.this, FavoriteActivity.class);
			}
		});

		// Calls the menuLink Activity
		menuLinkTabBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Helper.callActivity(HarmonyCollectionActivity.this, MainMenuLinkActivity.class);
			}
		});

	}

	private void initializeAttributes() {
		collectionGv = (GridView) findViewById(R.id.gridView);
		menuLinkTabBtn = (Button) findViewById(R.id.menuLinkBtn);
		selectColorTabBtn = (Button) findViewById(R.id.selectColorTabBtn);
		shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);
		storeLocatorTabBtn = (Button) findViewById(R.id.storeLocatorTabBtn);
		favoriteTabBtn = (Button) findViewById(R.id.favoritesTabBtn);
	}

	/**
	 * Supplies one grid cell per entry in arrayOfCollectionImages, in array order.
	 */
	public class CollectionDisplayAdapter extends BaseAdapter {
		public Context mContext;

		/** Constructor to initialize the value for mContext */
		public CollectionDisplayAdapter(Context c) {
			mContext = c;
		}

		/** Method to return the size of Array */
		public int getCount() {
			return Constants.arrayOfCollectionImages.length;
		}

		/** No item object is provided; always returns null */
		public Object getItem(int position) {
			// The click handler works from the position alone, so no item object or id is needed.
			return null;
		}

		/** Method to get the item id from the gridview */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Method used to retrieve resource id of collection images and used to
		 * display on Collection Screen
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			int colWidth;
			ImageView gridCellIv;
			// Column width is computed only when a new cell is created. Recycled cells keep the
			// layout params they were built with.
			if (convertView == null) {
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				// Integer division splits the screen into three columns with 5 px of slack each.
				// For example, a 720 px wide display gives 720 / 3 - 5 = 235 px.
				colWidth = width / 3 - 5;
				gridCellIv = new ImageView(mContext);
				gridCellIv.setLayoutParams(new AbsListView.LayoutParams(colWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				gridCellIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				gridCellIv = (ImageView) convertView;
			}
			gridCellIv.destroyDrawingCache();
			
			gridCellIv.setBackgroundResource(Constants.arrayOfCollectionImages[position]);
			return gridCellIv;
		}
	}
}
