package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dratato.voc.R;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

/**
 * This class would display all the dealer information
 * such as dealername,address,city,state,country
 * and phone number of one particular address point.
 * It has direction button and on click of this button, 
 * it opens Google Maps directions from the current location
 * to the Latitude/Longitude of the store.
 */

public class DisplayStoreDetailsActivity extends Activity implements View.OnClickListener{

	private Button directionsBtn ; 
	private String dealerName = "";
	private String addressStr = "";
	private String phoneStr ="";
	private String cityStr ="";
	private String stateStr ="";
	private String countryStr ="";
	private TextView dealerNameTv, addressTv, phoneNoTv;
	private String latiStr = "";
	private String longiStr = "";
	private String currentLocation = "";
	private Uri uri;
	private Button mainMenuLinkBtn;
	private Button favoriteTabBtn, shoppingCartTabBtn, selectColorTabBtn,storeLocatorTabBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.storelocatordescription);
		// Each key must match the one the launching screen used. A missing extra yields null,
		// which appears as "null" wherever it is joined into a string.
		dealerName =  getIntent().getStringExtra("dealername");
		addressStr =  getIntent().getStringExtra("address");
		cityStr =  getIntent().getStringExtra("city");
		stateStr =  getIntent().getStringExtra("state");
		countryStr =  getIntent().getStringExtra("country");
		phoneStr =  getIntent().getStringExtra("phone");
		longiStr =  getIntent().getStringExtra("longitude");
		latiStr =  getIntent().getStringExtra("latitude");
		currentLocation = getIntent().getStringExtra("currentLocation");
		initializeAttributes();
		dealerNameTv.setText(Helper.initCap(dealerName));
		// The dealer name is repeated as the first address line. The last line reads "City, State,
		// Country", with only the city passed through initCap.
		addressTv.setText(Helper.initCap(dealerName)+"\n"+Helper.initCap(addressStr)+"\n"+Helper.initCap(cityStr)+", "+stateStr+","+" "+countryStr);
		phoneNoTv.setText(phoneStr);
		
	}

	
	/**
	 * For initializing the attributes of UI.
	 */
	private void initializeAttributes()
	{
			dealerNameTv = (TextView)findViewById(R.id.paintMartHeadingTv);
			directionsBtn = (Button)findViewById(R.id.directionsBtn);
			directionsBtn.setOnClickListener(this);
			phoneNoTv = (TextView)findViewById(R.id.phoneNumberContentTv);
			phoneNoTv.setOnClickListener(this);
			addressTv = (TextView)findViewById(R.id.addressLinesContentTv);
			mainMenuLinkBtn = (Button)findViewById(R.id.menuLinkBtn);
			mainMenuLinkBtn.setOnClickListener(this);
			favoriteTabBtn = (Button)findViewById(R.id.favoritesTabBtn);
			favoriteTabBtn.setOnClickListener(this);
			shoppingCartTabBtn = (Button)findViewById(R.id.shoppingCartTabBtn);
			shoppingCartTabBtn.setOnClickListener(this);
			selectColorTabBtn = (Button)findViewById(R.id.selectColorTabBtn);
			selectColorTabBtn.setOnClickListener(this);
			storeLocatorTabBtn = (Button)findViewById(R.id.storeLocatorTabBtn);
			storeLocatorTabBtn.setOnClickListener(this);
	}


	/**
	 * Capture the onclick call of buttons.
	 */
	public void onClick(View v) 
	{
		// Button extends TextView, so this check must come before the TextView branch or every
		// button would land there.
		if(v instanceof Button)
		{
			if(v.equals(mainMenuLinkBtn))
			{
				/** let's take user to main menu link screen
				 * when they press main menu link button
				 *	*/
				Helper.callActivity(this, MainMenuLinkActivity.class);
				
			}
			else if(v.equals(favoriteTabBtn))
			{
				/** let's take user to favorite activity
				 * when they press favorite button*/
				Helper.callActivity(this, FavoriteActivity.class);

			}
			else if (v.equals(shoppingCartTabBtn))
			{
				/** let's take user to its shoppingcartlaning screen
				 * when they press shopping cart button*/
				Helper.callActivity(this, ShoppingCartLandingActivity.class);
				
			}
			else if(v.equals(selectColorTabBtn))
			{
				/** Take the user to Main Menu thingy*/
				Helper.callActivity(this, MainMenuActivity.class);
				
			}
			else if(v.equals(storeLocatorTabBtn))
			{
				Helper.startActivity(this, StoreLocatorActivity.class);
			}
			else if(v.equals(directionsBtn))
			{

				String startAdd = currentLocation;
				// The destination is "latitude,longitude" built from the extras as given. The
				// start is currentLocation exactly as passed in the intent.
				String endAdd = latiStr+","+longiStr;
				MyLogger.log("in on click",startAdd+" "+endAdd);
				// The values are appended without encoding, so they must already be valid inside a
				// URL query.
				uri = Uri.parse("http://maps.google.com/maps?" +
		  				   "&saddr="+startAdd+
		  				   "&daddr="+endAdd);
		  		   Intent intent = new Intent(android.content.Intent.ACTION_VIEW,uri);
		  		   startActivity(intent);

			}
		}
		else if(v instanceof TextView)
		{
			if(v.equals(phoneNoTv))
			{
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call.
				startActivity(new Intent(android.content.Intent.ACTION_DIAL,Uri.parse("tel:"+ phoneStr)));
			}
		}
	}
}
