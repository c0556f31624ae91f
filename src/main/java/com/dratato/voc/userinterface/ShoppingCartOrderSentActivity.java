/*
 * Confirms that an order was sent. onCreate deletes the stored cart details through DBHelper, so
 * the cart is empty once this screen appears. The remaining buttons navigate to other screens
 * through one shared onClick.
 */
package com.dratato.voc.userinterface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.dratato.voc.R;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

/**
 * This class provides the view and the activity for Shopping Cart Order Sent Screen
 */
public class ShoppingCartOrderSentActivity extends Activity implements
		OnClickListener
{
	private Button mainMenuLinkBtn, favoriteTabBtn, shoppingCartTabBtn,
			selectColorTabBtn, storeLocatorTabBtn;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingcartordersent);
		initializeAttributes();
	
		// The deletion runs on every creation of this activity, not only on the first.
		try
		{
			DBHelper db=new DBHelper(ShoppingCartOrderSentActivity.this);
			db.open();
			db.deleteShoppingCartDetails();
			db.close();
		} catch (Exception e)
		{
			// If the deletion fails, the failure is logged and the confirmation screen still
			// shows.
			MyLogger.logException(e);
		}
		
		
	}

	/**
	 * Initializes Attributes for the Class
	 */
	private void initializeAttributes()
	{
		mainMenuLinkBtn = (Button) findViewById(R.id.menuLinkBtn);
		mainMenuLinkBtn.setOnClickListener(this);
		favoriteTabBtn = (Button) findViewById(R.id.favoritesTabBtn);
		favoriteTabBtn.setOnClickListener(this);
		shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);
		shoppingCartTabBtn.setOnClickListener(this);
		selectColorTabBtn = (Button) findViewById(R.id.selectColorTabBtn);
		selectColorTabBtn.setOnClickListener(this);
		storeLocatorTabBtn = (Button) findViewById(R.id.storeLocatorTabBtn);
		storeLocatorTabBtn.setOnClickListener(this);
		
	}

	/**
	 * implements the onClick method of OnClickListener
	 * @param v View object
	 */
	public void onClick(View v)
	{
		// Dispatches by comparing the view with the five button fields set in
		// initializeAttributes; a click from any other view is ignored.
		if (v instanceof Button)
		{
			if (v.equals(mainMenuLinkBtn))
				Helper.callActivity(ShoppingCartOrderSentActivity.this, MainMenuLinkActivity.class);
			else if (v.equals(favoriteTabBtn))
				Helper.callActivity(ShoppingCartOrderSentActivity.this, FavoriteActivity.class);
			else if (v.equals(shoppingCartTabBtn))
				Helper.callActivity(ShoppingCartOrderSentActivity.this, ShoppingCartLandingActivity.class);
			else if (v.equals(storeLocatorTabBtn))
				Helper.startActivity(ShoppingCartOrderSentActivity.this, StoreLocatorActivity.class);
			else if (v.equals(selectColorTabBtn))
				Helper.callActivity(ShoppingCartOrderSentActivity.this, MainMenuActivity.class);
		}
	}

}
