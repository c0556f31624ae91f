/*
 * Shows a grid of five collection images. Tapping the first cell opens the harmony collection
 * screen, and tapping any other cell opens CollectionWithoutSubCollectionActivity with the cell's
 * grid position as an extra. A row of tab buttons each opens one screen without finishing this
 * one, so this screen stays on the back stack. The inner adapter reads the outer activity's image
 * array and window manager, so it only works as an inner instance of this activity.
 */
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

public class CollectionMainActivity extends Activity {

	private  GridView collectionGv;
	private  Button menuLinkTabBtn;
	
	/**
	 * Array order is grid order. Positions 1 to 4 are passed on as indexes into the arrays the
	 * collection screen uses, so reordering here changes which collection opens.
	 */
	private int []arrayOfCollectionImages = { R.drawable.harmony, R.drawable.inside, 
												R.drawable.outside, R.drawable.historic, R.drawable.atmospheric};
	
	private  Button selectColorTabBtn;
	private  Button shoppingCartTabBtn;
	private  Button storeLocatorTabBtn;
	private  Button favoriteTabBtn;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maincollectionscreen);
		initializeAttributes();

		// The grid comes from initializeAttributes, so the adapter can only be set after that
		// call.
		collectionGv.setAdapter(new CollectionDisplayAdapter(this));
		collectionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position,
													long id) {
													// Harmony, at index 0, has its own screen. Tapping
													// the third cell, for example, gives position 2,
													// which is sent to nextActivity.
													if (position == 0 ) {
														Helper.callActivity(CollectionMainActivity.this, HarmonyCollectionActivity.class);
													}
													else {
														nextActivity(position);
													}
											}
										});
		
		selectColorTabBtn.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															Helper.callActivity(CollectionMainActivity.this, MainMenuActivity.class);
															
														}
												});

		shoppingCartTabBtn.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Helper.callActivity(CollectionMainActivity.this, ShoppingCartLandingActivity.class);
													}
											});
		
		storeLocatorTabBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Helper.startActivity(CollectionMainActivity.this, StoreLocatorActivity.class);
								}
							});
		
		favoriteTabBtn.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Helper.callActivity(CollectionMainActivity.this, FavoriteActivity.class);
												}
										});
		
		menuLinkTabBtn.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Helper.callActivity(CollectionMainActivity.this, MainMenuLinkActivity.class);
												}
										});
		
	}	
	
	/**
	 * Method | Function | Sub-routine 	-- nextActivity(int position)
	 * @param position
	 * @description This method is used to navigate the CollectionWithoutSubCollection Activity components
	 *              from this current activity by selecting the position.
	 */
	protected  void nextActivity(int position) {
		// The collection screen reads this position with a default of 0, so a missing extra would
		// show the first entry of its arrays.
		Intent intent = new Intent(CollectionMainActivity.this, CollectionWithoutSubCollectionActivity.class);
		intent.putExtra(Constants.CALLMAIN_COLLECTION_ACITVITY, position);
		// A new instance each time: the screen reads the position extra only in onCreate.
		startActivity(intent);
	}
	/**
	 * Method | Function | Sub-routine 	-- initializeAttributes()
	 * @param none
	 * @description This method is used to initialize the object and variables of this current activity.
	 */
	private void initializeAttributes(){
		// The ids belong to the maincollectionscreen layout, which must already be set.
		collectionGv 			= (GridView) findViewById(R.id.gridView);
			
		menuLinkTabBtn          = (Button) findViewById(R.id.menuLinkBtn);
		selectColorTabBtn 		= (Button) findViewById(R.id.selectColorTabBtn);
		shoppingCartTabBtn 		= (Button) findViewById(R.id.shoppingCartTabBtn);
		storeLocatorTabBtn 		= (Button) findViewById(R.id.storeLocatorTabBtn);
		favoriteTabBtn 			= (Button) findViewById(R.id.favoritesTabBtn);
	}
	
	/*
	 * 
	 * Class          	--         CollectionDisplayAdapter
	 * Type           	--         BaseAdapter
	 * Attributes     	-- 			Context				
	 * Functions      	---         getCount()
	 *                    			getItem(int position)
	 *                    			getItemId(int position)
	 *                    			getView(int position, View convertView, ViewGroup parent)
	 * 
	 * @description This class is used to display the collection images array on the GridView Component.
	 */
	public class CollectionDisplayAdapter extends BaseAdapter{
		
		/**
		 * Used only to build new grid cells.
		 */
		public Context mContext;
		public CollectionDisplayAdapter(Context c){
			mContext = c;
		}
		
		@Override
		public int getCount() {
			// The count follows the array length, so adding a drawable to the array adds a cell.
			return arrayOfCollectionImages.length;
		}

		@Override
		public Object getItem(int position) {
			// The item click listener works from the position alone, so no item object or id is
			// needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView gridCellIv;
	
			 if (convertView == null) {
				 // The cell width is a third of the screen minus 5 px; for example, a 480 px wide
				 // display gives 480/3 - 5 = 155 px, with height wrapping the content.
				 Display display = getWindowManager().getDefaultDisplay();
				 int width = display.getWidth()/3 - 5;
				 
				 gridCellIv = new ImageView(mContext);
				 gridCellIv.setLayoutParams(new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT));
				 gridCellIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			 }
			 else {
		         // A recycled cell keeps the size and scale type it was given when created; only
		         // its background changes below.
		         gridCellIv = (ImageView) convertView;
			 	}
		        // Set on both paths, so a recycled cell shows the image for its new position.
		        gridCellIv.setBackgroundResource(arrayOfCollectionImages[position]);
			return gridCellIv;
		}
		
	}
}
