/*
 * Shows the colors of one color family, read from the database, as a grid of colored cells, and
 * offers a text search whose results replace the grid with a list. The eight family buttons change
 * selectedFamily and reload the grid, and tapping a grid cell or a list row opens
 * ShowColorFullScreenActivity with column 0 of that row as the COLORNUMBER_FULLSCREEN extra. Both
 * adapters hold only a row count and read rows by position from colorfamilyInfo or
 * colorfamilySearchInfo, so the list field must be replaced before its adapter is set. The
 * searchShown flag lets the back key leave the search list and restore the grid instead of closing
 * the activity.
 */
package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratato.voc.R;
import com.dratato.voc.constants.Constants;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.util.ArrayList;

/**
 * This activity will provide the Grid view of CNs of the selected color family.
 * Each grid cell shows a CN of the selected color family.
 * On clicking of a grid cell its color is shown
 * in ShowColorFullScreenActivity class.
 */
public class ColorFamilyActivity extends Activity implements View.OnClickListener {
	private GridView colorFamilyGv;
	/**
	 * Rows of the selected family, replaced on each fetch; the grid reads columns 2 to 4 as red,
	 * green and blue strings and sends column 0 when a cell is tapped.
	 */
	private ArrayList<ArrayList<String>> colorfamilyInfo = new ArrayList<ArrayList<String>>();
	/**
	 * Stays null until the first search; the search list and its click listener read rows from it
	 * by position.
	 */
	private ArrayList<ArrayList<String>> colorfamilySearchInfo = null;
	private Button menuLinkBtn, selectColorTabBtn, shoppingCartTabBtn,storeLocatorBtn,favoriteTabBtn,colorSearchBtn;
	/**
	 * Order matters: button i is matched with Constants.arrayOfNormal[i], arrayOfInactive[i] and
	 * arrayOfFamilyName[i].
	 */
	private ArrayList<Button> colorFamilyBtnList = new ArrayList<Button>();
	/**
	 * onCreate draws the first button in its normal state to show this starting family.
	 */
	private String selectedFamily = "Red";
	private ListView colorList;
	/**
	 * True only while the search list is visible; onKeyDown checks it to decide whether to take
	 * over the back key.
	 */
	private boolean searchShown;
	private EditText enterColorSearchEt;
	private LinearLayout colorFamilyLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.colorfamily);
		// Must run before the next line, because the family button list is empty until
		// initializeAttributes fills it.
		initializeAttributes();
		colorFamilyBtnList.get(0).setBackgroundResource(
				Constants.arrayOfNormal[0]);
		searchShown = false;
		// Runs after the views are bound, since it sets the adapter on colorFamilyGv.
		fetchFamilyValFromDB();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLogger.log("in on resume", "colorfamily . java");
	}

	/**
	 * Method for querying DB for a given color family to get its colors
	 */
	private void fetchFamilyValFromDB() {
		DBHelper db = null;
		try {
			db = new DBHelper(this);
			db.open();
			// The list is replaced before the new adapter is created, because the adapter keeps
			// only the count and getView reads this field.
			colorfamilyInfo = db.getSelectedFamilyInfo(selectedFamily);
			int size = colorfamilyInfo.size();
			// A new adapter makes the grid rebuild every cell for the new family.
			colorFamilyGv.setAdapter(new ColorFamilyGridAdapter(this, size));
			db.close();
		} catch (Exception e) {
			db.close();
			MyLogger.logException(e);
		}
	}

	/**
	 * Method for initializing all the UI view attributes in this class
	 */
	private void initializeAttributes() {
		colorFamilyGv = (GridView) findViewById(R.id.colorFamilyGv);
		menuLinkBtn = (Button) findViewById(R.id.menuLinkBtn);
		selectColorTabBtn = (Button) findViewById(R.id.selectColorTabBtn);
		shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);
		storeLocatorBtn = (Button)findViewById(R.id.storeLocatorTabBtn);
		favoriteTabBtn = (Button)findViewById(R.id.favoritesTabBtn);
		colorSearchBtn = (Button)findViewById(R.id.colorFamilySearchBtn);
		enterColorSearchEt = (EditText)findViewById(R.id.enterColorSearchEt);
		colorList = (ListView)findViewById(R.id.colorlist);
		colorFamilyLl = (LinearLayout)findViewById(R.id.colorFamilyLl);
		colorFamilyBtnList.add((Button) findViewById(R.id.redBtn));
		colorFamilyBtnList.add((Button) findViewById(R.id.orangeBtn));
		colorFamilyBtnList.add((Button) findViewById(R.id.yellowBtn));
		colorFamilyBtnList.add((Button) findViewById(R.id.greenBtn));
		colorFamilyBtnList.add((Button) findViewById(R.id.blueBtn));
		colorFamilyBtnList.add((Button) findViewById(R.id.purpleBtn));
		colorFamilyBtnList.add((Button) findViewById(R.id.blackBtn));
		colorFamilyBtnList.add((Button) findViewById(R.id.whiteBtn));
		
		colorList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(ColorFamilyActivity.this, ShowColorFullScreenActivity.class);
				// Reads the row at the tapped position of the current search results and sends its
				// column 0.
				intent.putExtra(Constants.COLORNUMBER_FULLSCREEN, colorfamilySearchInfo.get(position).get(0));
				startActivity(intent);
				
			}	
		});
		// Every family button starts inactive, and onCreate then switches the first one to normal.
		for (int i = 0; i < colorFamilyBtnList.size(); i++) {
			colorFamilyBtnList.get(i).setOnClickListener(this);
			colorFamilyBtnList.get(i).setBackgroundResource(
					Constants.arrayOfInactive[i]);
		}
	
		/*****************code for selectColornTabBtn***************/
		selectColorTabBtn.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View v) {
				/** let's take user to Main Menu class*/
				
				Helper.callActivity(ColorFamilyActivity.this, MainMenuActivity.class);
				
			}
		});
		/**************** code for shoppingCartTabBtn*****************/
		shoppingCartTabBtn.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View v) {
				/** let's take user to shoppingcartlanding activity
				 * when they press shopping cart button*/
				Helper.callActivity(ColorFamilyActivity.this, ShoppingCartLandingActivity.class);
	
			}

		});
		
		/**************** code for storeLocatorBtn*****************/
		storeLocatorBtn.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View v) {
				/** let's take user to storeLocator activity
				 * when they press store locator button*/
				Helper.startActivity(ColorFamilyActivity.this, StoreLocatorActivity.class);
			}

		});
		/**************** code for favoriteTabBtn*****************/
		favoriteTabBtn.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View v) {
				/** let's take user to favorite activity
				 * when they press favorite button*/
				Helper.callActivity(ColorFamilyActivity.this, FavoriteActivity.class);
	
			}

		});
		/******************code for mainMenuLinkBtn*************/
		menuLinkBtn.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View v) {
				/** let's take user to Main Menu link activity
				 * when they press main menu link button*/
				Helper.callActivity(ColorFamilyActivity.this, MainMenuLinkActivity.class);
				
			}
		});
		/************************code for color family search screen************************/
		colorSearchBtn.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View v) {
				// Blank or whitespace-only text fails validation, so the grid stays visible and no
				// query runs.
				if(validateInfo()){
				colorFamilyGv.setVisibility(GridView.GONE);
				colorFamilyLl.setVisibility(GridView.GONE);
				colorList.setVisibility(ListView.VISIBLE);
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				// Hides the soft keyboard so the results list is not covered.
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				String enteredStr = enterColorSearchEt.getText().toString().trim();
				DBHelper db = new DBHelper(ColorFamilyActivity.this);
				// A fresh empty list means the catch branch still has a list of size 0 if the
				// query throws before assigning one.
				colorfamilySearchInfo = new ArrayList<ArrayList<String>>();
				
				try
				{
					db.open();
					colorfamilySearchInfo = db.getColorfamilySearchValue(enteredStr);
					db.close();
					searchShown = true;
					// An empty result still reaches setAdapter with size 0, which clears rows from
					// an earlier search.
					if(colorfamilySearchInfo.size() == 0)
					{
						Toast.makeText(ColorFamilyActivity.this,"No result found for entered text", Toast.LENGTH_SHORT).show();
					}
					colorList.setAdapter(new AdapterForSearchedColorList(ColorFamilyActivity.this, colorfamilySearchInfo.size()));
					
				}
				    catch (Exception e) {
					Toast.makeText(ColorFamilyActivity.this,"No result found for entered text", Toast.LENGTH_SHORT).show();
					colorList.setAdapter(new AdapterForSearchedColorList(ColorFamilyActivity.this, colorfamilySearchInfo.size()));
					db.close();
					MyLogger.logException(e);
				}			
			}
			}
		});
	}
	
	/**
	 * Returns true for any text that is not empty after trimming; for input such as "   " it shows
	 * a toast, shakes the field and returns false.
	 */
	protected boolean validateInfo() {
		String enterColorStr = enterColorSearchEt.getText().toString().trim();
		boolean isValid = true;

		if (enterColorStr.equals("")) {
			isValid = shake(enterColorSearchEt);
		}

		return isValid;
	}
	 
	/** 
	 *  This is function called upon validation error
	 *  It is responsible for shaking and
	 *  showing Toast message in case of a validation
	 *  error
	 */
	private boolean shake(View view) 
	{
		Toast.makeText(this, "Please enter a search item",Toast.LENGTH_SHORT).show();
		view.requestFocus();

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
		view.startAnimation(anim);

		return false;
	}

	/**
	 * Capture the onClick call of all the color family buttons
	 */
	public void onClick(View v) {
		// A view that is not one of the family buttons gives -1 and is ignored; for a family
		// button, the loop draws that button normal and the others inactive.
		if (colorFamilyBtnList.indexOf(v) >= 0) {
			for (int i = 0; i < colorFamilyBtnList.size(); i++) {
				if (colorFamilyBtnList.indexOf(v) == i) {
					colorFamilyBtnList.get(i).setBackgroundResource(
							Constants.arrayOfNormal[i]);
				} else {
					colorFamilyBtnList.get(i).setBackgroundResource(
							Constants.arrayOfInactive[i]);
				}

			}
			// Takes the family name from the parallel array; for example, tapping the third button
			// (index 2) selects arrayOfFamilyName[2] and reloads the grid.
			selectedFamily = Constants.arrayOfFamilyName[colorFamilyBtnList
					.indexOf(v)];
			fetchFamilyValFromDB();
			return;
		}
	}
	
	/**
	 * Builds search result rows from colorfamilySearchInfo; like the grid adapter, it stores only
	 * the count given at construction.
	 */
	private class AdapterForSearchedColorList extends BaseAdapter 
	{
		private int size = 0;
		private LayoutInflater mInflater;
		/**
		 * One holder field is shared across calls and is reassigned on every getView before it is
		 * used.
		 */
		private ViewHolder holder;
		
		public AdapterForSearchedColorList (Context c, int size)
		{
			
			mInflater = LayoutInflater.from(c);
			this.size = size;
		}

		public int getCount() {
			return size;
		}

		public Object getItem(int position) {
			
			return position;
		}

		public long getItemId(int position) {
			
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when there is no recycled view, and its subviews are cached
			// in a ViewHolder stored as the view's tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.colorsearchlistitem, null);

				/** create a new "Holder" with subviews*/
				holder = new ViewHolder();
				holder.textColorName = (TextView) convertView.findViewById(R.id.colorNameNoTv);
				holder.textCollection = (TextView) convertView.findViewById(R.id.collectionNameTv);
				// The font is loaded from assets once for each newly inflated row.
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf"); 
				holder.textColorName.setTypeface(font);
				holder.textCollection.setTypeface(font);
				holder.icon = (ImageView) convertView.findViewById(R.id.colorIv);
				holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv1));
				holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv2));
				holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv3));
				holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv4));
				holder.popularityImage.add((ImageView) convertView.findViewById(R.id.popularityIv5));
				convertView.setTag(holder);
			}
			
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The row title is the capitalized column 1, then two spaces, then column 0.
			holder.textColorName.setText(Helper.initCap(colorfamilySearchInfo.get(position).get(1))
					+ "  " + colorfamilySearchInfo.get(position).get(0));
            String collection ;
            // Long collection names are cut; a 60-character name shows its first 50 characters
            // plus "...", 53 in all.
            if(colorfamilySearchInfo.get(position).get(5).length() > 50) 
                 collection= colorfamilySearchInfo.get(position).get(5).substring(0, 50)+ "...";
            else
            	collection = colorfamilySearchInfo.get(position).get(5);
            // An empty collection clears the text, so a recycled row does not keep the previous
            // row's collection.
            if(!(colorfamilySearchInfo.get(position).get(5)).equals(""))
            {
            	holder.textCollection.setText("Collection: "+ Helper.initCap(collection));
            }
            else
            {
            	holder.textCollection.setText("");
            }
			
			int r = Integer.parseInt(colorfamilySearchInfo.get(
					position).get(2));
			int g = Integer.parseInt(colorfamilySearchInfo.get(
					position).get(3));
			int b = Integer.parseInt(colorfamilySearchInfo.get(
					position).get(4));
			// Column 7 is parsed as the popularity, a count of filled dots.
			int popularity = Integer.parseInt(colorfamilySearchInfo.get(position).get(7));

			holder.icon.setBackgroundColor(Color.rgb(r, g, b));
			int popularityIndex = 5;

			// With popularity 3, dots 0 to 2 get the black circle and dots 3 and 4 the
			// semitransparent one; a value of 5 or more fills all five, and 0 or less fills none.
			for (int i = 0; i < popularityIndex; i++) 
			{
				if (i < popularity) {
					holder.popularityImage.get(i).setBackgroundResource(
					R.drawable.black_circle);
				} else {
					holder.popularityImage.get(i).setBackgroundResource(
						R.drawable.semitransparent_black_circle);
				}
			}
			
			return convertView;
		}
		
	}

	/**
	 * Caches a row's subviews so recycled rows skip findViewById; popularityImage holds the five
	 * dots in display order.
	 */
	private class ViewHolder 
	{
		TextView textColorName;
		TextView textCollection;
		ImageView icon;
		ArrayList<ImageView>popularityImage = new ArrayList<ImageView>();
	}
	
	/**
	 * Adapter supplying the color cells of the
	 * selected family's grid.
	 */
	public class ColorFamilyGridAdapter extends BaseAdapter {
		private Context mContext;
		private int size = 0;

		public ColorFamilyGridAdapter(Context c, int size) {
			mContext = c;
			this.size = size;
		}

		public int getCount() {
			return size;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * It sets the color of a CN grid cell.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A new cell is sized from the screen width split into six columns: a 720-pixel width
			// gives a column width of 120 and a 116 by 120 cell.
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				// cell size derived from the screen width to handle different screen densities
				Display display = getWindowManager().getDefaultDisplay(); 
				int width = display.getWidth();
				int colWidth = width/6;
				// setColumnWidth is called again each time a new cell is created, always with the
				// same value for one display.
				colorFamilyGv.setColumnWidth(colWidth);
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new GridView.LayoutParams(colWidth-4, colWidth));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			// Red, green and blue are parsed from columns 2 to 4 and combined with Color.rgb.
			int r = Integer.parseInt(colorfamilyInfo.get(
					position).get(2));
			int g = Integer.parseInt(colorfamilyInfo.get(
					position).get(3));
			int b = Integer.parseInt(colorfamilyInfo.get(
					position).get(4));
			imageView.setBackgroundColor(Color.rgb(r, g, b));
			imageView.setFocusable(false);
			// A new listener is attached on every bind, so a recycled cell opens the color for its
			// current position rather than the one it first showed.
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					/*
					 * Send the clicked item to fullscreen activity.
					 */
					Intent intent = new Intent(ColorFamilyActivity.this,
							ShowColorFullScreenActivity.class);
					intent.putExtra(Constants.COLORNUMBER_FULLSCREEN,
							colorfamilyInfo.get(position).get(0));
					startActivity(intent);

				}
			});
			return imageView;
		}
	}

	/**
	 * Back from the search results returns to the color family grid.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here only while search results are shown; otherwise the default
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&searchShown)
		{
			searchShown = false;
			colorFamilyGv.setVisibility(GridView.VISIBLE);
			colorFamilyLl.setVisibility(GridView.VISIBLE);
			colorList.setVisibility(ListView.GONE);
			// Reloads the grid for the family that is still selected.
			fetchFamilyValFromDB();
			enterColorSearchEt.setText("");
			// Skipping the superclass call keeps the activity open for this back press.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
