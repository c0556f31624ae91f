package com.dratato.voc.userinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.util.ArrayList;

/**
 * @note:> this class is used to show shopping cart content and delete any item
 *       from cart
 * 
 */

public class ShoppingCartEditActivity extends Activity {

	/** declare arraylist reference **/
	private ArrayList<String> shopCartList = new ArrayList<String>();
	/**
	 * This list runs parallel to shopCartList, so index i in both is the same cart item. Each
	 * inner list holds red, green and blue as decimal strings at 0 to 2 and the color name at 3.
	 */
	private ArrayList<ArrayList<String>> colorInfoList = new ArrayList<ArrayList<String>>();

	/** declare object reference **/
	private Button shopCartDoneBtn;
	private Button storeLocatorTabBtn;
	private Button selectAColorTabBtn;
	private Button shoppingCartTabBtn;
	private Button favoriteTabBtn;
	private Button mainMenuLinkBtn;

	private ListView lv;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** hide the title bar **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setContentView must follow requestWindowFeature, because a window feature cannot be
		// requested once content has been added.
		setContentView(R.layout.shoppingcartedit);
		/** initialization of components in layout **/
		initializeView();

		// The adapter reads shopCartList and colorInfoList through the activity fields on every
		// call. The lists that onResume loads after onCreate are therefore the ones it shows.
		lv.setAdapter(new DeleteListAdapter(getBaseContext()));
		/** listener on shopping cart tab such as done btn,mainmenu link **/
		initializeListener();

	}

	/**
	 * @Description: This is used to set the listeners on the buttons
	 * @param:null
	 * @return:null
	 */
	private void initializeListener() {
		/**
		 * listener on selectAColorTabBtn. Start MainMenuActivity whe this btn
		 * clicks
		 * **/
		selectAColorTabBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Helper.callActivity(ShoppingCartEditActivity.this,
						MainMenuActivity.class);
				// Tab buttons finish this screen after launching, so it does not stay in the back
				// stack. mainMenuLinkBtn does not finish, so closing the link screen returns here.
				ShoppingCartEditActivity.this.finish();
			}
		});

		/**
		 * listener on shoppingCartTabBtn, Finish current Activity. Because this
		 * is same intent launch from previous called activity
		 * **/
		shoppingCartTabBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ShoppingCartEditActivity.this.finish();
			}
		});

		/**
		 * listener on storeLocatorTabBtn,finish current activity and launch store locator activity 
		 * **/
		
		storeLocatorTabBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Helper.startActivity(ShoppingCartEditActivity.this,
						StoreLocatorActivity.class);
				ShoppingCartEditActivity.this.finish();
			}
		});
		/**
		 * listener on favoriteTabBtn,finish current activity and launch FavoriteActivity
		 * **/
		favoriteTabBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Helper.callActivity(ShoppingCartEditActivity.this,
						FavoriteActivity.class);
				ShoppingCartEditActivity.this.finish();
			}
		});
		/**
		 * listener on mainMenuLinkBtn, launch MainMenuLinkActivity
		 * **/
		mainMenuLinkBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Helper.callActivity(ShoppingCartEditActivity.this,
						MainMenuLinkActivity.class);
			}

		});

		shopCartDoneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShoppingCartEditActivity.this.finish();
			}
		});
	}

	/**
	 * @Description: This is used to load the shopping cart data from the
	 *               database
	 * @param:null
	 * @return:null
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// This reloads on every return to the foreground, so changes made on other screens
			// show up. A failure is only logged.
			DBHelper db = new DBHelper(this);
			db.open();
			/** fetch data from data base and store into lists **/
			shopCartList = db.getShoppingCartDetails();
			// getView indexes colorInfoList with the same index as shopCartList, so this list has
			// to line up one-to-one with the cart list.
			colorInfoList = db.getSingleColorInfo(shopCartList);
			db.close();
		} catch (Exception e) {
			MyLogger.logException(e);
		}
		
	}

	/**
	 * @Description: This is used for initialization of layout's components
	 * @param:null
	 * @return:null
	 */
	private void initializeView() {
		/** initialize all object of layout which is used **/
		lv = (ListView) findViewById(R.id.shopingCartLv);
		shopCartDoneBtn = (Button) findViewById(R.id.doneShoppingCartBtn);
		storeLocatorTabBtn = (Button) findViewById(R.id.storeLocatorTabBtn);
		selectAColorTabBtn = (Button) findViewById(R.id.selectColorTabBtn);
		shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);
		favoriteTabBtn = (Button) findViewById(R.id.favoritesTabBtn);
		mainMenuLinkBtn = (Button) findViewById(R.id.menuLinkBtn);
	}

	/*This class is used to show shopping cart item inside listView with delete button in each row
	 */
	class DeleteListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int count = 0;
		private int oddItemCount = 0;

		@Override
		public boolean isEnabled(int position) {
			// Rows are never selectable themselves; only the delete buttons inside a row respond
			// to taps.
			return false;
		}

		public DeleteListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

		}

		/**
		 * get the row count on the list, two items per row
		 */
		@Override
		public int getCount() {
			// Two cart items go on each row. For example, 5 items give 3 rows with oddItemCount 1,
			// so the last row holds only one item; 4 items give 2 rows with oddItemCount 0; 0 items
			// give 0 rows. getView relies on count and oddItemCount set here.
			try {
				int itemCount = shopCartList.size();
				if (itemCount % 2 == 0) {
					count = itemCount / 2;
					oddItemCount = 0;

				} else {
					count = (itemCount / 2) + 1;
					oddItemCount = 1;
				}

				return count;

			} catch (Exception exp) {
				MyLogger.logException(exp);
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Item and id are the row index, not cart data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so views are looked up once on inflate and then kept in a
			// ViewHolder stored as the row's tag.
			ViewHolder holder;
			/** check the convertview null or not */
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.shopcarteditlistview,
						null);
				holder = new ViewHolder();
				/** initialization of all components which are inside in a single row */
				holder.leftRl = (RelativeLayout) convertView
						.findViewById(R.id.shopcartlistleftRL);
				holder.rightRl = (RelativeLayout) convertView
						.findViewById(R.id.shopcartlistrighttRL);
				holder.leftIv = (ImageView) convertView
						.findViewById(R.id.leftIv);
				holder.rightIv = (ImageView) convertView
						.findViewById(R.id.rightIv);
				holder.leftDeleteBtn = (Button) convertView
						.findViewById(R.id.shopCartLeftDeleteBtn);
				holder.rightDeleteBtn = (Button) convertView
						.findViewById(R.id.shopCartRightDeleteBtn);

				holder.leftColorTv = (TextView) convertView
						.findViewById(R.id.shopCartleftColorTv);
				holder.leftNumberTv = (TextView) convertView
						.findViewById(R.id.shopCartleftNumberTv);
				holder.rightNumberTv = (TextView) convertView
						.findViewById(R.id.shopCartRightNumberTv);
				holder.rightColorTv = (TextView) convertView
						.findViewById(R.id.shopCartColorrightTv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// screen width minus a margin
			int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getWidth() - 15;

			// Show the right column by default
			holder.rightRl.setVisibility(View.VISIBLE);

			try {
				// Row p shows cart items 2p and 2p + 1; for example, row 2 shows items 4 and 5.
				// The last row of an odd-sized cart fills only the left cell and hides the right
				// one. That is why every row first sets the right cell visible again, since a
				// recycled row may have had it hidden.
				if (position == (count - 1) && oddItemCount == 1) {

					LinearLayout.LayoutParams paramsForLeftRl = (LinearLayout.LayoutParams) holder.leftRl
							.getLayoutParams();
					// Each cell gets half the screen width less 15. For example, a 480 px display
					// gives 465, so each cell is 232 and its image 222.
					paramsForLeftRl.width = width / 2;

					RelativeLayout.LayoutParams paramsForLeftIv = (RelativeLayout.LayoutParams) holder.leftIv
							.getLayoutParams();
					paramsForLeftIv.width = (width / 2) - 10;

					/** Set the red, green,blue value of left coloumn **/
					int leftR = Integer.parseInt(colorInfoList.get(position * 2)
							.get(0));
					int leftG = Integer.parseInt(colorInfoList.get(position * 2)
							.get(1));
					int leftB = Integer.parseInt(colorInfoList.get(position * 2)
							.get(2));
					/* Get the data for left cloumn */
					holder.leftIv.destroyDrawingCache();
					holder.leftIv.setBackgroundColor(Color.rgb(leftR, leftG,
							leftB));
					holder.leftNumberTv.setText(shopCartList
							.get(position * 2));
					/** first capital color name in shoppingCart **/
					holder.leftColorTv.setText(Helper.initCap(colorInfoList.get(
							position * 2).get(3)));

					/** Don't show the right coloumn of last raw **/

					holder.rightRl.setVisibility(View.GONE);

				}

				else {
					LinearLayout.LayoutParams paramsForRightRl = (LinearLayout.LayoutParams) holder.rightRl
							.getLayoutParams();
					paramsForRightRl.width = width / 2;

					LinearLayout.LayoutParams paramsForLeftRl = (LinearLayout.LayoutParams) holder.leftRl
							.getLayoutParams();
					paramsForLeftRl.width = width / 2;
					RelativeLayout.LayoutParams paramsForLeftIv = (RelativeLayout.LayoutParams) holder.leftIv
							.getLayoutParams();
					paramsForLeftIv.width = (width / 2) - 10;
					/** Set the red, green,blue value of left coloumn **/
					int leftR = Integer.parseInt(colorInfoList.get(position * 2)
							.get(0));
					// Color.rgb takes values from 0 to 255. A value that is not numeric makes
					// parseInt throw, which is logged below and leaves the row partly filled.
					int leftG = Integer.parseInt(colorInfoList.get(position * 2)
							.get(1));
					int leftB = Integer.parseInt(colorInfoList.get(position * 2)
							.get(2));

					/* set the image data for left column */
					holder.leftIv.destroyDrawingCache();
					holder.leftIv.setBackgroundColor(Color.rgb(leftR, leftG,
							leftB));

					RelativeLayout.LayoutParams paramsForRightIv = (RelativeLayout.LayoutParams) holder.rightIv
							.getLayoutParams();
					paramsForRightIv.width = (width / 2) - 10;
					/** Set the R, G,B value of right coloumn **/
					int rightR = Integer.parseInt(colorInfoList.get(
							position * 2 + 1).get(0));
					int rightG = Integer.parseInt(colorInfoList.get(
							position * 2 + 1).get(1));
					int rightB = Integer.parseInt(colorInfoList.get(
							position * 2 + 1).get(2));

					/* set all the data for right column */
					holder.rightIv.destroyDrawingCache();
					holder.rightIv.setBackgroundColor(Color.rgb(rightR, rightG,
							rightB));
					
					/** first capital color name in shopping cart **/
					holder.rightColorTv.setText(Helper
							.initCap(colorInfoList.get(position * 2 + 1)
									.get(3)));

					holder.rightNumberTv.setText(shopCartList
							.get(position * 2 + 1));
					/** first capital color name in shopping cart **/
					holder.leftColorTv.setText(Helper.initCap(colorInfoList.get(
							position * 2).get(3)));

					holder.leftNumberTv.setText(shopCartList
							.get(position * 2));

				}

				/** Add Listener for delete button **/
				holder.leftDeleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						/** Display the alert when clicking on delete button **/
						showConfirmationDialog(position, 0);

					}

				});

				// Listeners are set again on each call because a recycled row's buttons would
				// otherwise keep the previous row's position. column 0 is the left cell and 1 the
				// right, giving cart index position * 2 + column.
				holder.rightDeleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showConfirmationDialog(position, 1);
					}

				});

			} catch (Exception exp) {
				// On any failure the row is returned with whatever was filled so far.
				MyLogger.logException(exp);
			}

			return convertView;

		}

	}

	/**
	 * Holds a row's child views so recycled rows skip findViewById. The delete buttons are typed
	 * as TextView, which Button extends.
	 */
	class ViewHolder {
		private RelativeLayout leftRl;
		private RelativeLayout rightRl;
		private ImageView leftIv;
		private ImageView rightIv;
		private TextView leftDeleteBtn;
		private TextView rightDeleteBtn;
		private TextView leftColorTv;
		private TextView leftNumberTv;
		private TextView rightColorTv;
		private TextView rightNumberTv;

	}

	/**
	 * @Description: This is used to display alert to user whether he/she
	 *               confirms the deletion
	 * @param:position
	 *            ,column 
	 * @return:null
	 */
	private void showConfirmationDialog(final int position, final int column) {
		// setCancelable(false) keeps Back from dismissing the dialog, so only Yes or No closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete the item?")
				.setCancelable(false).setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								DBHelper db = null;
								try {
									
									db = new DBHelper(
											ShoppingCartEditActivity.this);
									db.open();
									
									// The database row is deleted first. Both lists then drop the
									// same index so they stay paired; removing from one alone
									// would mismatch every later item.
									db.editShoppingCartTable(shopCartList
											.get(position * 2 + column));
									shopCartList.remove(position * 2 + column);
									colorInfoList.remove(position * 2 + column);									

								} catch (Exception e) {
									MyLogger.logException(e);
								} finally {
									db.close();
								}

								// A new adapter rebuilds all rows, and its getCount recomputes
								// count and oddItemCount for the shorter list.
								lv.setAdapter(new DeleteListAdapter(
										getBaseContext()));
							}
						}).setNegativeButton("No",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								// No leaves the cart unchanged.
								dialog.cancel();
							}

						});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
