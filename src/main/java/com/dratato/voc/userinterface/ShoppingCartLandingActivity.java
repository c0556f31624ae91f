/*
 * Shows the shopping cart as a grid of color swatches, two per list row, with links to the other
 * tabs. onCreate inflates the layout and wires the buttons. Each onResume reloads the cart's
 * entries and their color info from DBHelper into two activity fields, which the inner adapter
 * reads directly, so the two lists must stay index-aligned. Tapping a swatch opens the full-screen
 * color view and clears refreshFlag, so the next onResume with a non-empty cart keeps the current
 * adapter instead of setting a new one. An empty cart hides Edit and Continue and shows an alert.
 */
package com.dratato.voc.userinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratato.voc.R;
import com.dratato.voc.constants.Constants;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.util.ArrayList;

/**
 * This class provides the view and activity for the Shopping Cart Landing Screen.
 */
public class ShoppingCartLandingActivity extends Activity implements
		OnClickListener
{
	private Button shopCartEditBtn, shopCartContinueBtn, storeLocatorTabBtn,
			selectAColorTabBtn, shoppingCartTabBtn, favoriteTabBtn,
			mainMenuLinkBtn;
	private ListView lv;
	/**
	 * Decides the empty-cart branch in onResume, while the adapter's row count comes from
	 * shopCartList.size() instead, so the two counts come from separate database calls.
	 */
	private int shopcartSize;
	/**
	 * False only between a swatch tap and the next non-empty onResume, which sets it back to true.
	 */
	private boolean refreshFlag = true;
	/**
	 * Holds the text shown as each swatch's number and sent as the full-screen extra; entry i
	 * pairs with colorInfoList entry i.
	 */
	private ArrayList<String> shopCartList = new ArrayList<String>();
	/**
	 * Entry i describes shopCartList entry i: indices 0 to 2 are red, green and blue as decimal
	 * strings, and index 3 is the name shown under the swatch.
	 */
	private ArrayList<ArrayList<String>> colorInfoList = new ArrayList<ArrayList<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopcartlanding);
		// This must run before the calls below, because it fills the button fields. Those calls
		// then replace the activity listener it set on the same buttons, since a view keeps only
		// one click listener.
		initializeView();
		selectAColorTabBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Helper.callActivity(ShoppingCartLandingActivity.this,
						MainMenuActivity.class);
			}
		});
		storeLocatorTabBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Helper.startActivity(ShoppingCartLandingActivity.this,
						StoreLocatorActivity.class);
			}
		});
		favoriteTabBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Helper.callActivity(ShoppingCartLandingActivity.this,
						FavoriteActivity.class);
			}
		});
		mainMenuLinkBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Helper.callActivity(ShoppingCartLandingActivity.this,
						MainMenuLinkActivity.class);
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			// The database is opened and closed within each resume, so the lists are refreshed
			// every time the screen returns.
			DBHelper db = new DBHelper(ShoppingCartLandingActivity.this);
			db.open();
			shopcartSize = db.getShoppingCartSize();
			shopCartList = db.getShoppingCartDetails();
			// Built from shopCartList itself, which keeps its indices aligned with the cart
			// entries that getView pairs it with.
			colorInfoList = db.getSingleColorInfo(shopCartList);
			// An empty cart hides Edit and Continue, empties the list and shows a notice.
			if (shopcartSize == 0)
			{
				lv.setAdapter(new ListAdapter(getBaseContext()));
				shopCartContinueBtn.setVisibility(View.GONE);
				shopCartEditBtn.setVisibility(View.GONE);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// With setCancelable(false), the back key does not dismiss the alert; only OK
				// does, and it leaves the user on this screen.
				builder.setMessage("No colors saved in Shopping Cart")
						.setCancelable(false).setPositiveButton("OK",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface di,
											int id)
									{
										di.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				shopCartContinueBtn.setVisibility(View.VISIBLE);
				shopCartEditBtn.setVisibility(View.VISIBLE);
				Log.i("@#@@##@#$@#$@#$@", refreshFlag + " ");
				// After a swatch tap the flag is false, so the current adapter stays set, and
				// resetting the flag makes any later resume set a new adapter again.
				if (refreshFlag)
					lv.setAdapter(new ListAdapter(getBaseContext()));
				else
					refreshFlag = true;
			}
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MyLogger.logException(e);
		}

	}

	/**
	 * Looks up every view and registers the activity as click listener; mainMenuLinkBtn gets its
	 * listener in onCreate instead.
	 */
	private void initializeView()
	{
		lv = (ListView) findViewById(R.id.shopingCartLv);
		shopCartEditBtn = (Button) findViewById(R.id.editShoppingCartBtn);
		shopCartContinueBtn = (Button) findViewById(R.id.shoppingCartContinueBtn);
		storeLocatorTabBtn = (Button) findViewById(R.id.storeLocatorTabBtn);
		selectAColorTabBtn = (Button) findViewById(R.id.selectColorTabBtn);
		shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);
		favoriteTabBtn = (Button) findViewById(R.id.favoritesTabBtn);
		mainMenuLinkBtn = (Button) findViewById(R.id.menuLinkBtn);
		shopCartEditBtn.setOnClickListener(this);
		shopCartContinueBtn.setOnClickListener(this);
		storeLocatorTabBtn.setOnClickListener(this);
		selectAColorTabBtn.setOnClickListener(this);
		// onClick has no case for this tab's id, so tapping it does nothing on this screen.
		shoppingCartTabBtn.setOnClickListener(this);
		favoriteTabBtn.setOnClickListener(this);
	}

	/**
	 * ListAdapter to populate data on the list
	 * 
	 */
	class ListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private int count = 0;
		int oddItemCount = 0;

		public ListAdapter(Context c)
		{
			mInflater = LayoutInflater.from(c);
		}

		/**
		 * Rows are not selectable as list items; taps reach the cell layouts through the listeners
		 * set in getView.
		 */
		public boolean isEnabled(int position)
		{
			return false;
		}

		/**
		 * Rows hold two colors each. With 5 colors there are 3 rows and oddItemCount is 1, meaning
		 * the last row has only a left cell; with 4 colors there are 2 rows and oddItemCount is 0.
		 * getView reads count and oddItemCount, so it depends on this having run first.
		 */
		public int getCount()
		{
			try
			{
				int itemCount = shopCartList.size();
				if (itemCount % 2 == 0)
				{
					count = itemCount / 2;
					oddItemCount = 0;
				}
				else
				{
					count = (itemCount / 2) + 1;
					oddItemCount = 1;
				}
			}
			catch (Exception e)
			{
				MyLogger.logException(e);
				return 0;
			}
			return count;
		}

		/**
		 * The adapter has no item objects of its own; getView reads the activity's lists by index.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Row p shows cart entries 2p (left) and 2p+1 (right), using count and oddItemCount as
		 * last set by getCount.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder;
			int leftR, leftG, leftB, rightR, rightG, rightB;
			if (convertView == null)
			{
				convertView = mInflater.inflate(
						R.layout.shopcartlandinglistview, null);
				holder = new ViewHolder();

				holder.leftRl = (RelativeLayout) convertView
						.findViewById(R.id.shopcartlistleftRL);
				holder.rightRl = (RelativeLayout) convertView
						.findViewById(R.id.shopcartlistrighttRL);
				holder.leftIv = (ImageView) convertView
						.findViewById(R.id.leftIv);
				holder.rightIv = (ImageView) convertView
						.findViewById(R.id.rightIv);
				holder.leftColorTv = (TextView) convertView
						.findViewById(R.id.shopCartleftColorTv);
				holder.leftNumberTv = (TextView) convertView
						.findViewById(R.id.shopCartleftNumberTv);
				holder.rightNumberTv = (TextView) convertView
						.findViewById(R.id.shopCartRightNumberTv);
				holder.rightColorTv = (TextView) convertView
						.findViewById(R.id.shopCartColorrightTv);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Each cell is half the display width less 15, and its image is 10 narrower. On a
			// 480-pixel display: 465 / 2 = 232 per cell and 222 per image, using integer division.
			int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getWidth() - 15;
			// A recycled row may have been the short last row with its right cell hidden, so
			// visibility is restored before binding.
			holder.rightRl.setVisibility(View.VISIBLE);
			try
			{
				// Odd number of colors: the last row only shows the left cell
				if (position == count - 1 && oddItemCount == 1)
				{

					LinearLayout.LayoutParams leftRLParams = (LinearLayout.LayoutParams) holder.leftRl
							.getLayoutParams();
					leftRLParams.width = width / 2;

					RelativeLayout.LayoutParams leftIVParams = (RelativeLayout.LayoutParams) holder.leftIv
							.getLayoutParams();
					leftIVParams.width = (width / 2) - 10;

					// For row 2 of a 5-color cart this reads entry 4, the single color left over.
					leftR = Integer.parseInt(colorInfoList.get(position * 2)
							.get(0));
					leftG = Integer.parseInt(colorInfoList.get(position * 2)
							.get(1));
					leftB = Integer.parseInt(colorInfoList.get(position * 2)
							.get(2));
					holder.leftIv.destroyDrawingCache();
					holder.leftIv.setBackgroundColor(Color.rgb(leftR, leftG,
							leftB));
					holder.leftNumberTv.setText(shopCartList.get(position * 2));
					holder.leftColorTv.setText(Helper
							.initCap(colorInfoList.get(position * 2).get(3)));
					// Hiding the right cell also keeps its click listener below unreachable, since
					// index 2p+1 would be past the end on this row.
					holder.rightRl.setVisibility(View.GONE);
				}
				else
				{
					LinearLayout.LayoutParams rightRLParams = (LinearLayout.LayoutParams) holder.rightRl
							.getLayoutParams();
					rightRLParams.width = width / 2;

					LinearLayout.LayoutParams leftRLParams = (LinearLayout.LayoutParams) holder.leftRl
							.getLayoutParams();
					leftRLParams.width = width / 2;

					RelativeLayout.LayoutParams leftIVParams = (RelativeLayout.LayoutParams) holder.leftIv
							.getLayoutParams();
					leftIVParams.width = (width / 2) - 10;

					leftR = Integer.parseInt(colorInfoList.get(position * 2)
							.get(0));
					leftG = Integer.parseInt(colorInfoList.get(position * 2)
							.get(1));
					leftB = Integer.parseInt(colorInfoList.get(position * 2)
							.get(2));
					holder.leftIv.destroyDrawingCache();
					holder.leftIv.setBackgroundColor(Color.rgb(leftR, leftG,
							leftB));

					RelativeLayout.LayoutParams rightIVParams = (RelativeLayout.LayoutParams) holder.rightIv
							.getLayoutParams();
					rightIVParams.width = (width / 2) - 10;

					rightR = Integer.parseInt(colorInfoList.get(
							(position * 2) + 1).get(0));
					rightG = Integer.parseInt(colorInfoList.get(
							(position * 2) + 1).get(1));
					rightB = Integer.parseInt(colorInfoList.get(
							(position * 2) + 1).get(2));
					holder.rightIv.destroyDrawingCache();
					holder.rightIv.setBackgroundColor(Color.rgb(rightR,
							rightG, rightB));
					holder.rightColorTv.setText(Helper.initCap(colorInfoList
							.get((position * 2) + 1).get(3)));
					holder.rightNumberTv.setText(shopCartList
							.get((position * 2) + 1));
					holder.leftColorTv.setText(Helper
							.initCap(colorInfoList.get(position * 2).get(3)));
					holder.leftNumberTv.setText(shopCartList.get(position * 2));
				}

				// Listeners are reattached on every bind because row views are recycled across
				// positions; each listener captures this call's final position.
				holder.rightRl.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						// Cleared before launching, so onResume on return keeps the adapter and
						// the list is not rebuilt.
						refreshFlag = false;
						Intent i = new Intent(ShoppingCartLandingActivity.this,
								ShowColorFullScreenActivity.class);
						i.putExtra(Constants.COLORNUMBER_FULLSCREEN,
								shopCartList.get((position * 2) + 1));
						startActivity(i);
					}
				});

				holder.leftRl.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						refreshFlag = false;
						Intent i = new Intent(ShoppingCartLandingActivity.this,
								ShowColorFullScreenActivity.class);
						i.putExtra(Constants.COLORNUMBER_FULLSCREEN,
								shopCartList.get(position * 2));
						startActivity(i);
					}
				});
			}
			catch (Exception e)
			{
				// A color value that fails to parse lands here, and the row is returned with only
				// the fields set before the failure.
				MyLogger.logException(e);
			}
			return convertView;
		}

	}

	/**
	 * Holder class for the data to show on the list
	 * 
	 */
	class ViewHolder
	{

		/**
		 * Found once when a row is inflated and kept with it through setTag, so recycled rows skip
		 * the lookups.
		 */
		private RelativeLayout leftRl, rightRl;
		private ImageView leftIv, rightIv;
		private TextView leftColorTv, leftNumberTv, rightNumberTv, rightColorTv;
	}

	/**
	 * Handles the click listener events for the buttons in the view
	 */
	public void onClick(View v)
	{
		// Only Edit and Continue reach a case here; the other tabs either have their own listeners
		// or match nothing.
		switch (v.getId())
		{
		case R.id.editShoppingCartBtn:
			Helper.callActivity(this, ShoppingCartEditActivity.class);
			break;
		case R.id.shoppingCartContinueBtn:
			Helper.callActivity(this, ShoppingCartUserActivity.class);
			break;
		}
	}
}
