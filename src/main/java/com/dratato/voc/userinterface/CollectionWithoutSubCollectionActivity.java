package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratato.voc.R;
import com.dratato.voc.constants.Constants;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.util.ArrayList;

public class CollectionWithoutSubCollectionActivity extends Activity implements View.OnClickListener{

	private GridView colorCollectionGv;

	private TextView collectionTitleTv;
	private ImageView collectionDisplayIv;

	private Button menuLinkBtn;
	private Button selectColorTabBtn;
	private Button shoppingCartTabBtn;
	private Button storeLocatorTabBtn;
	private Button favoriteTabBtn;

	
	private int collectionPosition = 0;

	private ArrayList <ArrayList<String>> collectionInfoArrayList = new ArrayList<ArrayList<String>>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.colorcollectionwithoutsub);

		Intent intent = getIntent();
		// This is the grid position sent by the main collection screen, normally 1 or more.
		collectionPosition = intent.getIntExtra(Constants.CALLMAIN_COLLECTION_ACITVITY, 0);
	
		initalizeView();
	
		collectionTitleTv.destroyDrawingCache();
		// This and the next line run outside the try, so collectionPosition must be a valid index
		// into MAINCOLLECTION_IMAGE_ARRAY, COLLECTION_WO_SUB_ARRAY and
		// SINGLEMAIN_COLLECTION_ARRAY. A bad index ends the activity with an exception. The value
		// defaults to 0 when the extra is absent.
		collectionTitleTv.setBackgroundResource(Constants.MAINCOLLECTION_IMAGE_ARRAY[collectionPosition]); 
	
		String collectionName = Constants.COLLECTION_WO_SUB_ARRAY[collectionPosition];
		
		try {
			DBHelper db = new DBHelper(this);
			db.open();
			// If the query throws, close, the adapter and the display image are all skipped, and
			// the list stays empty. A null result gives a count of 0.
			collectionInfoArrayList = db.getWOCollectionInfo(collectionName);
			db.close();
			
			colorCollectionGv.setAdapter(new CollectionWithoutSubCollectionGridAdapter());

			collectionDisplayIv.destroyDrawingCache();
			collectionDisplayIv.setBackgroundResource(Constants.SINGLEMAIN_COLLECTION_ARRAY[collectionPosition]); 

		}catch (Exception e) {
			MyLogger.logException(e);
		}
	}
	/**
	 * Method 		--          initalizeView()
	 * @param  		--  		none
	 * @description --      	This method is used to initailize the variables.
	 */
	private void initalizeView() {
		//buttons common to all the activities		
		menuLinkBtn				=(Button)findViewById(R.id.menuLinkBtn);
		selectColorTabBtn		= (Button) findViewById(R.id.selectColorTabBtn);
		shoppingCartTabBtn		= (Button) findViewById(R.id.shoppingCartTabBtn);
		storeLocatorTabBtn		= (Button) findViewById(R.id.storeLocatorTabBtn);
		favoriteTabBtn			= (Button) findViewById(R.id.favoritesTabBtn);

		
		colorCollectionGv			= (GridView) findViewById(R.id.collectionGridView);
		collectionTitleTv 			= (TextView) findViewById(R.id.collectionNameTv);

		collectionDisplayIv			= (ImageView) findViewById(R.id.collectionDisplayIv);

		menuLinkBtn.setOnClickListener(this);
		selectColorTabBtn.setOnClickListener(this);
		shoppingCartTabBtn.setOnClickListener(this);
		storeLocatorTabBtn.setOnClickListener(this);
		favoriteTabBtn.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only logs; the grid and images are set up once in onCreate, not on resume.
		MyLogger.log("in onresume ", "collection with out sub collection");

	}
	
	/* (non-Javadoc)
	 * @param view 	 - 		Button
	 * @description - 		This method is used to implement the onClick event of the Button.
	 */

	@Override
	public void onClick(View view) {
		if (view instanceof Button) {

			if (view.equals(menuLinkBtn)) {
				Helper.callActivity(CollectionWithoutSubCollectionActivity.this, MainMenuLinkActivity.class);
			}
			else if (view.equals(favoriteTabBtn)) {
				Helper.callActivity(CollectionWithoutSubCollectionActivity.this, FavoriteActivity.class);
			}
			else if (view.equals(shoppingCartTabBtn)) {
				Helper.callActivity(CollectionWithoutSubCollectionActivity.this, ShoppingCartLandingActivity.class);
			}
			else if (view.equals(storeLocatorTabBtn)) {
				Helper.startActivity(CollectionWithoutSubCollectionActivity.this, StoreLocatorActivity.class);
			}
			else if (view.equals(selectColorTabBtn)) {
				Helper.callActivity(CollectionWithoutSubCollectionActivity.this, MainMenuActivity.class);
			}
		}
	}

	/**
	 * Class		-- 		CollectionWithoutSubCollectionGridAdapter
	 * Type			--		BaseAdapter
	 * Attributes	--		none 
	 * Functions	--		getCount()
	 * 						getItem(int position)
	 * 						isEnabled(int position)
	 * 						getItemId(int position)
	 * 						getView(int position, View convertView, ViewGroup parent)
	 * @description --		This class is used to display the collection colors on the GridView Component.
	 */
	public class CollectionWithoutSubCollectionGridAdapter extends BaseAdapter {

		

		/* (non-Javadoc)
		 * @Description : getCount() which is used to return the count Of the array
		 * @return int
		 * 
		 * @see java.util.ArrayList#size()
		 */
		@Override
		public int getCount() {
			// An empty or null list shows an empty grid.
			return collectionInfoArrayList == null ? 0 : collectionInfoArrayList.size();
		}

		/* (non-Javadoc)
		 * @param position
		 * @description - 	method which is used to returns the object related to the specified position.
		 * @return null
		 * 
		 * @see android.widget.BaseAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * @param position - position of the array
		 * @return always false, so grid items are not selectable; clicks are handled by each cell's listener.
		 */

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/* (non-Javadoc)
		 * description : method which used to returns the id of the item is related to the specified position.
		 * @return 0
		 * @see android.widget.BaseAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * @param position 		Position of the current cell
		 * @param convertView 	View to reuse, if any
		 * @param parent 		The parent ViewGroup
		 * 		  Each cell is an ImageView whose background is set to the collection color's RGB value;
		 * 		  clicking it shows that color in full screen.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ImageView gridCellIv;
			if (convertView == null) {

				Display display = getWindowManager().getDefaultDisplay();
				int displayWidth = display.getWidth();
				
				// A 480px display gives 480/5 = 96, so each cell is 82 by 81 pixels. Only new
				// views get this size; recycled cells keep the size they already had.
				int width = displayWidth/5;
				colorCollectionGv.setColumnWidth(width);
				gridCellIv = new ImageView(CollectionWithoutSubCollectionActivity.this);
				gridCellIv.setLayoutParams(new AbsListView.LayoutParams(width - 14, 
																	width - 15)
																		);
				gridCellIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
			} else {
				gridCellIv = (ImageView) convertView;
			}

			// Each row must hold decimal strings with red, green and blue at indexes 0 to 2,
			// expected in 0 to 255, and the color number at index 4. parseInt throws
			// NumberFormatException on any other text, and nothing here catches it.
			int r = Integer.parseInt(collectionInfoArrayList.get(position).get(0));
			int g = Integer.parseInt(collectionInfoArrayList.get(position).get(1));
			int b = Integer.parseInt(collectionInfoArrayList.get(position).get(2));
			
			gridCellIv.setBackgroundColor(Color.rgb(r, g, b));
			// The listener is replaced on every bind, so a recycled cell always opens the color of
			// its current position, not the one it first showed.
			gridCellIv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CollectionWithoutSubCollectionActivity.this, ShowColorFullScreenActivity.class);
					intent.putExtra(Constants.COLORNUMBER_FULLSCREEN, collectionInfoArrayList.get(position).get(4));
					// An existing full-screen instance in the task is brought forward instead of a
					// new one being created.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			});
			return gridCellIv;
		}
	}

}
