/*
 * Lists each color in the shopping cart with an editable quantity and passes the quantities on to
 * the review screen. The adapter reloads the cart size and color info from DBHelper on every
 * getCount call, and getView depends on that load having filled colorInfoList. Quantities live in
 * quantityList, indexed by row position and kept in step with the EditText fields by focus and key
 * listeners. Continue clears focus first so that the field being edited commits its value, then
 * sends the list as the "quantity" extra.
 */
package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratato.voc.R;
import com.dratato.voc.constants.SaveObject;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;

import java.util.ArrayList;

/**
 * This class provides the view and activity for the Shopping Cart List Screen.
 */
public class ShoppingCartListActivity extends Activity
{
	private Button shopCartContinueBtn, mainMenuLinkBtn, selectColorTabBtn,
			favTabBtn, shoppingCartTabBtn, storeLocatorTabBtn;
	private ListView shopCartLv;
	/**
	 * Entry i holds red, green and blue as decimal strings at indices 0 to 2, the name at 3 and
	 * the color number at 4.
	 */
	private ArrayList<ArrayList<String>> colorInfoList = new ArrayList<ArrayList<String>>();
	/**
	 * One quantity string per row position, read when a row is bound and written by that row's
	 * field listeners.
	 */
	private ArrayList<String> quantityList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingcartlist);
		initalizeView();
		shopCartContinueBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The field still being edited stores its quantity as it loses focus
				View editing = getWindow().getDecorView().findFocus();
				if (editing != null)
					editing.clearFocus();
				// The review screen is started only after this call, so whatever SaveObject
				// records is in place before it opens.
				SaveObject.setClassShopCartList(ShoppingCartListActivity.this);
				Intent i = new Intent(ShoppingCartListActivity.this,
						ShoppingCartReviewinfoActivity.class);
				i.putExtra("quantity", quantityList);
				startActivity(i);
			}
		});
		mainMenuLinkBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Helper.callActivity(ShoppingCartListActivity.this,
						MainMenuLinkActivity.class);
			}
		});
		selectColorTabBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Helper.callActivity(ShoppingCartListActivity.this,
						MainMenuActivity.class);
			}
		});
		favTabBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Helper.callActivity(ShoppingCartListActivity.this,
						FavoriteActivity.class);
			}
		});
		shoppingCartTabBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Helper.callActivity(ShoppingCartListActivity.this,
						ShoppingCartLandingActivity.class);
			}
		});
		storeLocatorTabBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Helper.startActivity(ShoppingCartListActivity.this,
						StoreLocatorActivity.class);
			}
		});
		// Presets 24 slots to "1". Rows and listeners index this list by position, so a position
		// must be below 24 to have a slot.
		quantityList.clear();
		for (int i = 0; i < 24; i++)
			quantityList.add("1");

	}

	protected void onResume()
	{
		super.onResume();
		// A new adapter on each resume makes getCount reread the cart, so changes made elsewhere
		// show up on return.
		shopCartLv.setAdapter(new ShopCartListAdapter(this));
	}

	/**
	 * Initializing all the Views
	 */
	private void initalizeView()
	{
		shopCartContinueBtn = (Button) findViewById(R.id.continueBtn);
		shopCartLv = (ListView) findViewById(R.id.shoppingCartConfirmOrderLv);
		mainMenuLinkBtn = (Button) findViewById(R.id.menuLinkBtn);
		selectColorTabBtn = (Button) findViewById(R.id.selectColorTabBtn);
		favTabBtn = (Button) findViewById(R.id.favoritesTabBtn);
		shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);
		storeLocatorTabBtn = (Button) findViewById(R.id.storeLocatorTabBtn);
	}

	/**
	 * ListAdapter to populate data on the list
	 * 
	 */
	class ShopCartListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public ShopCartListAdapter(Context c)
		{
			mInflater = LayoutInflater.from(c);
		}

		/**
		 * Called by the list before it binds rows; besides returning the row count, it refreshes
		 * colorInfoList, which getView reads.
		 */
		public int getCount()
		{
			int count;
			DBHelper db = null;
			try
			{
				db = new DBHelper(ShoppingCartListActivity.this);
				db.open();
				count = db.getShoppingCartSize();
				colorInfoList = db.getSingleColorInfo(db
						.getShoppingCartDetails());
				db.close();
			}
			catch (Exception e)
			{
				db.close();
				return 0;
			}
			return count;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder;
			int r, g, b;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.shoppingcartlistitem, null);

				holder.colorRGBIv = (ImageView) convertView
						.findViewById(R.id.colorIv);
				holder.colorNameTv = (TextView) convertView
						.findViewById(R.id.shoppingcartColorNameTv);
				holder.colorNumberTv = (TextView) convertView
						.findViewById(R.id.shoppingCartNumberTv);
				holder.quantityEt = (EditText) convertView
						.findViewById(R.id.enterQuantityEt);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are one-to-one with colorInfoList entries here, unlike the two-per-row landing
			// grid.
			r = Integer.parseInt(colorInfoList.get(position).get(0));
			g = Integer.parseInt(colorInfoList.get(position).get(1));
			b = Integer.parseInt(colorInfoList.get(position).get(2));
			holder.colorRGBIv.setBackgroundColor(Color.rgb(r, g, b));
			holder.colorNameTv.setText(Helper.initCap(colorInfoList.get(position)
					.get(3)));
			holder.colorNumberTv.setText(colorInfoList.get(position).get(4));
			// Rebinding a recycled field restores the quantity stored for this position, not the
			// text left from its previous row.
			holder.quantityEt.setText(quantityList.get(position));
			// The position travels as the tag because both listeners are shared in effect across
			// recycled rows and read the tag rather than a captured value.
			holder.quantityEt.setTag(position);
			holder.quantityEt.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					EditText edt = (EditText) v;
					// Runs on both gaining and losing focus. Only an empty field or exactly "0"
					// becomes "1"; other text, such as "00", is stored as typed.
					if (edt.getText().toString().equals("")
							|| edt.getText().toString().equalsIgnoreCase("0"))
						edt.setText("1");
					quantityList.set((Integer) edt.getTag(), edt.getText()
							.toString());
				}
			});
			holder.quantityEt.setOnKeyListener(new OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					// This fires before the key reaches the field, so the stored value lags the
					// latest keystroke; the focus listener stores the final text, at the latest
					// when Continue is tapped. The field is left as typed, so it can be cleared
					// and typed again. Returning false lets the field still handle the key.
					EditText edt = (EditText) v;
					if (edt.getText().toString().equals("")
							|| edt.getText().toString().equalsIgnoreCase("0"))
						quantityList.set((Integer) edt.getTag(), "1");
					else
						quantityList.set((Integer) edt.getTag(), edt.getText()
								.toString());
					return false;
				}
			});
			return convertView;
		}
	}

	/**
	 * Holder class for the data to show on the list
	 * 
	 */
	class ViewHolder
	{
		private ImageView colorRGBIv;
		private TextView colorNameTv, colorNumberTv;
		private EditText quantityEt;
	}

}
