/*
 * Shows stores near a typed zip code or city, or near the device's location, as pins on a map or
 * as rows in a list, and opens a details screen for a chosen store. Location fixes and the search
 * button both end in callStoreService, which runs a StoreLocatorService task. That task fetches
 * XML from the dealer service, parses it into storeDetails, and then, on the UI thread, replaces
 * the single pin overlay and recenters the map. storeDetails is the shared state: the task
 * replaces it, the list adapter and the pins read it by index, and nextIntent reads it to fill the
 * details Intent. Tapping a pin opens a balloon, and tapping the balloon's title finds the store
 * again by its text. mapFlag makes a location fix start a search only once after each reset.
 */
package com.dratato.voc.userinterface;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.dratato.voc.R;
import com.dratato.voc.parser.StoreLocatorParser;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

	/**
	 * A map screen that owns the location listeners, the search task and the overlays. All view
	 * fields are null until initializeAttributes runs in onCreate.
	 */
	public class StoreLocatorActivity extends MapActivity {
	private ListView storeList;
	/**
	 * Each Hashtable holds one store's fields under the parser's keys ("dealername", "address",
	 * "city", "state", "country", "phone", "distance", "Latitude", "Longitude"). Every reply
	 * replaces the whole list. List rows and pins follow its order.
	 */
	private ArrayList<Hashtable<String, String>> storeDetails = new ArrayList<Hashtable<String, String>>();
	private Context storeContext;
	private Typeface font; 
	/**
	 * These stay at 0.0 until a fix or a search call stores real values. They serve as the search
	 * coordinates, the map's fallback center and the "currentLocation" extra.
	 */
	private double mCurrentLatitude, mCurrentLongitude;
	private LocationListener listenerFine, listenerCoarse;
	private LocationManager mLocationManager;
	private EditText enterZipCodeEt;
	private Location mCurrentLocation;
	private Drawable pushPinDrawable, drawable;
	private Button mainMenuLinkBtn,zipCitySearchBtn,favoriteTabBtn,shoppingCartTabBtn, selectColorTabBtn, mapBtn, listBtn;
	private String zipCodeStr;
	/**
	 * When true, the next showCurrentLocation starts a coordinate search and then clears the flag.
	 * Without it, the listeners' constant updates would call the service on every fix. The "Yes"
	 * dialog and callGPS set it again.
	 */
	private boolean mapFlag = true;
	private MapController mMapController;
	private GeoPoint mGeoPoint;
	private MapView storeLocatorMapView;
	/**
	 * The one pin overlay currently on the map. Each reply removes it before adding a new one, so
	 * pins from earlier searches do not pile up.
	 */
	private MyItemizedOverlay myCurrentPointOverlay;
	private List<Overlay> mapOverlays;
	private LinearLayout enterZipEtAndSearchBtnLl, noResultsLl;
	private TextView searchTextTv;
	
	@Override
	protected void onCreate(Bundle icicle) {	
		super.onCreate(icicle);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.storelocator);
		
		// The font is loaded before initializeAttributes because that method applies it to the zip
		// field.
		font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
		storeContext = this;
		initializeAttributes();	
		noResultsLl.setVisibility(View.GONE);
		storeList.setVisibility(View.GONE);
		storeLocatorMapView.setVisibility(View.VISIBLE);
		mapBtn.setEnabled(true);
		listBtn.setEnabled(true);
        /*Add zoom controls*/
		storeLocatorMapView.setBuiltInZoomControls(true);
		/*Display the map. If set to false, user can't zoom with the map*/
		storeLocatorMapView.setClickable(true);
		zipCitySearchBtn.setEnabled(true);
		/*Drawable from resource for pushpin*/
		pushPinDrawable = this.getResources().getDrawable(R.drawable.pushpin);
		// Tapping the search caption asks whether to search around the device. Only "Yes" changes
		// anything.
		searchTextTv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(StoreLocatorActivity.this);
				builder.setMessage("Do you want the map to display your current location?")
						.setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int id) {

								// Emptying the field matters. The task centers on the first store
								// only when this field has text, and otherwise centers on the
								// stored coordinates.
								enterZipCodeEt.setText("");
								mapBtn.setBackgroundResource(R.drawable.map_btn_active);
								listBtn.setBackgroundResource(R.drawable.list_btn_inactive);
								storeList.setVisibility(View.GONE);
								mapFlag = true;
								mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
								// This uses the coordinates already stored, so it searches around
								// 0,0 if no fix has arrived yet.
								showCurrentLocation(mCurrentLatitude, mCurrentLongitude);
								// The adapter reads storeDetails as it is now. The new reply
								// arrives later, on the task's schedule.
								storeList.setAdapter(new AdapterForStoreList(StoreLocatorActivity.this));
								storeLocatorMapView.setVisibility(View.VISIBLE);
								storeLocatorMapView.invalidate();
								di.cancel();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int id) {
								di.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
        
		/*Search button on click listener*/
        zipCitySearchBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				try {
					noResultsLl.setVisibility(View.GONE);
					// An empty field shakes and toasts instead of searching. Any other text, even
					// spaces only, is sent as the address.
					zipCodeStr = enterZipCodeEt.getText().toString();
					if (zipCodeStr.equals("")) {
						shake(enterZipCodeEt);
						Toast.makeText(getBaseContext(), "Please enter a zipcode or city and state", Toast.LENGTH_LONG).show();
					} else {
						mapBtn.setBackgroundResource(R.drawable.map_btn_active);
						listBtn.setBackgroundResource(R.drawable.list_btn_inactive);
						storeList.setVisibility(View.GONE);
						callStoreService(zipCodeStr);
						storeLocatorMapView.setVisibility(View.VISIBLE);
						storeLocatorMapView.invalidate();
						InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
						// The keyboard is hidden after the search has started. The catch below
						// logs any failure in these steps instead of letting the click crash the
						// screen.
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						                                   InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}  catch (Exception e) {
					MyLogger.logException(e);
				}
			}
		});        
        
        mainMenuLinkBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Helper.startActivity(storeContext, MainMenuLinkActivity.class);				
			}
		});
        
        favoriteTabBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Helper.callActivity(storeContext, FavoriteActivity.class);				
			}
		});
        
        shoppingCartTabBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Helper.callActivity(storeContext, ShoppingCartLandingActivity.class);				
			}
		});
        
        selectColorTabBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Helper.callActivity(storeContext, MainMenuActivity.class);				
			}
		});
        
        storeList.setOnItemClickListener(new OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				   // Row positions match storeDetails indexes, so the position is passed straight
				   // through as the index.
				   nextIntent("","",position);			      
			   }
		});
        
        listBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listBtn.setBackgroundResource(R.drawable.list_btn_active);
				mapBtn.setBackgroundResource(R.drawable.map_btn_inactive);
				try{					
					// The list appears only when the last reply had stores. Otherwise the
					// no-results panel replaces both the map and the list.
					if(storeDetails.size()>0){	
						storeLocatorMapView.setVisibility(View.GONE);
						storeList.setVisibility(View.VISIBLE);
						storeList.setAdapter(new AdapterForStoreList(StoreLocatorActivity.this));
					} else {
						storeLocatorMapView.setVisibility(View.GONE);
						storeList.setVisibility(View.GONE);
						noResultsLl.setVisibility(View.VISIBLE);
					}
				}catch(Exception e){}			
			}
		});
        
        mapBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listBtn.setBackgroundResource(R.drawable.list_btn_inactive);
				mapBtn.setBackgroundResource(R.drawable.map_btn_active);
				storeLocatorMapView.setVisibility(View.VISIBLE);
				storeList.setVisibility(View.GONE);
				// Besides switching views, this restores the search bar and hides the no-results
				// panel left by the list branch.
				enterZipEtAndSearchBtnLl.setVisibility(View.VISIBLE);
				noResultsLl.setVisibility(View.GONE);
			}
		});
        
	}
	
	/**
	 * Shake the view 
	 * @param view
	 * @return
	 */
	private boolean shake(View view) {		
		// Focus moves to the field so the user can type right away. The false return value is
		// ignored by the caller.
		view.requestFocus();
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
		view.startAnimation(anim);
		return false;
	}
	
	/**
	 * initialize attributes from layout
	 */
	private void initializeAttributes() {
		enterZipCodeEt = (EditText) findViewById(R.id.enterZipCityEt);
		searchTextTv = (TextView) findViewById(R.id.searchTextTv);
		mapBtn = (Button) findViewById(R.id.mapBtn);
		listBtn = (Button) findViewById(R.id.listBtn);
		zipCitySearchBtn = (Button) findViewById(R.id.zipCodeCitySearchBtn);
		storeLocatorMapView = (MapView) findViewById(R.id.mapview);		
		enterZipEtAndSearchBtnLl = (LinearLayout) findViewById(R.id.enterZipCodeEtBtnLl);
		noResultsLl = (LinearLayout) findViewById(R.id.noResultsFoundLl);
		storeList = (ListView) findViewById(R.id.storelist);
		mainMenuLinkBtn = (Button)findViewById(R.id.menuLinkBtn);		
		favoriteTabBtn = (Button)findViewById(R.id.favoritesTabBtn);			
		shoppingCartTabBtn = (Button)findViewById(R.id.shoppingCartTabBtn);			
		selectColorTabBtn = (Button)findViewById(R.id.selectColorTabBtn);	
		// The controller and overlay list are fetched once here. The task fetches the overlay list
		// again before each change.
		mMapController = storeLocatorMapView.getController();
		mapOverlays = storeLocatorMapView.getOverlays();
		// The location manager must exist before onResume calls registerLocationListeners.
		mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		enterZipCodeEt.setTypeface(font);
	}
	
	/**
	 * Display the current location
	 * @param currentLatitude
	 * @param currentLongitude
	 */
	private void showCurrentLocation(double currentLatitude, double currentLongitude) {
		try {
			// The coordinates are stored even when no search runs, so later centering and the
			// details screen use the latest fix.
			mCurrentLatitude = currentLatitude;
			mCurrentLongitude = currentLongitude;
			
			if (mapFlag) {				
				// The coordinates travel as "lat,lon" text in the same address parameter as a zip
				// code. For example, 40.5 and -74.25 become "40.5,-74.25", which the task then
				// URL-encodes.
				callStoreService(currentLatitude + "," + currentLongitude);
				mapFlag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected boolean isRouteDisplayed() {
	
		return false;
	}
	
	/**
	 * Register location listeners
	 */
	private void registerLocationListeners() {
		// getBestProvider is asked for the best enabled provider under each accuracy, so the two
		// listeners may be bound to different providers.
		Criteria defFine = new Criteria();
		defFine.setAccuracy(Criteria.ACCURACY_FINE);
		Criteria defCoarse = new Criteria();
		defCoarse.setAccuracy(Criteria.ACCURACY_COARSE);
		try{
			/*Get last known location*/
			mCurrentLocation = mLocationManager.getLastKnownLocation(mLocationManager.getBestProvider(defFine, true));
			// The listeners exist only after a first registration. On a later resume, the cached
			// fix is shown at once. On the first call, the listeners are created and the cached
			// fix is not shown.
			if (listenerFine != null && listenerCoarse != null) {
				/*Show last known location*/
				if (mCurrentLocation != null)
					showCurrentLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());	
			} else {
				/*Register a location listeners*/
				createLocationListeners();
			}
			// Both listeners are requested with a minimum time of 0 and a minimum distance of 0,
			// so they get every update their provider sends. If there is no enabled provider,
			// getBestProvider returns null, and requestLocationUpdates then throws
			// IllegalArgumentException.
			mLocationManager.requestLocationUpdates(mLocationManager.getBestProvider(defCoarse, true), 0, 0, listenerCoarse);
			mLocationManager.requestLocationUpdates(mLocationManager.getBestProvider(defFine, true), 0, 0 , listenerFine);
		} catch(IllegalArgumentException e){
			// Both catches warn the user and fall back to callGPS, which searches around the
			// stored coordinates.
			Toast.makeText(getBaseContext(), "Please enable wireless network service from mobile settings", Toast.LENGTH_LONG).show();
			callGPS();
		} catch(Exception e){
			Toast.makeText(getBaseContext(), "Please enable wireless network service from mobile settings", Toast.LENGTH_LONG).show();
			callGPS();
		}
		
	}
	
	/**
	 * Reset to the map view and search stores around the current location
	 */
	private void callGPS(){
		// These are the same steps as the "Yes" handler in onCreate: clear the field, show the
		// map, re-arm mapFlag and search around the stored coordinates.
		enterZipCodeEt.setText("");
		mapBtn.setBackgroundResource(R.drawable.map_btn_active);
		listBtn.setBackgroundResource(R.drawable.list_btn_inactive);
		storeList.setVisibility(View.GONE);				
		mapFlag = true;		
		mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);			
		showCurrentLocation(mCurrentLatitude,mCurrentLongitude);
		storeList.setAdapter(new AdapterForStoreList(this));
		storeLocatorMapView.setVisibility(View.VISIBLE);
		storeLocatorMapView.invalidate();			
	}
	
	/**
	 * Create location listeners
	 */
	private void createLocationListeners() {

		// Each listener stores its fix and passes it to showCurrentLocation, which searches only
		// while mapFlag is set. A fix whose accuracy radius is over 1000 m stops that listener
		// alone.
		listenerCoarse = new LocationListener() {
							
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				
			}
			
			@Override
			public void onProviderEnabled(String provider) {
				
			}
			
			@Override
			public void onProviderDisabled(String provider) {
				
			}
			
			@Override
			public void onLocationChanged(Location location) {
				
				mCurrentLocation = location;
				if (location != null) 
					showCurrentLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());		    	
				// Accuracy is in meters. For example, a 1500 m coarse fix removes the coarse
				// listener, while the fine one stays registered.
				if (location.getAccuracy()> 1000 && location.hasAccuracy()  )
					mLocationManager.removeUpdates(this);		    	
				}					
			};
		
			listenerFine = new LocationListener() {
							
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				
			}
			
			@Override
			public void onProviderEnabled(String provider) {
				
			}
			
			@Override
			public void onProviderDisabled(String provider) {
				
			}
			
			@Override
			public void onLocationChanged(Location location){
				mCurrentLocation = location;
				if (location != null) 
					showCurrentLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());		    	
				if (location.getAccuracy()> 1000 && location.hasAccuracy()  )
					mLocationManager.removeUpdates(this);		    	
				}					
		};		
	}	

	/**
	 * 
	 * @param addressStr Keyword
	 */
	private void callStoreService(String addressStr) {		
		drawable = this.getResources().getDrawable(R.drawable.start);
		// A new task is created for each search because an AsyncTask instance can run only once.
		StoreLocatorService storeService = new StoreLocatorService(addressStr);
		storeService.execute();			
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    try{
	    	// The network check only shows a warning. The listeners below are registered either
	    	// way.
	    	if(!checkNetworkStatus())	    	
	    		Toast.makeText(this, "Please Turn on your Internt connection!",Toast.LENGTH_SHORT).show();	    		
	    } catch(Exception e) {
	    	MyLogger.logException(e);
	    }
	    zipCitySearchBtn.setEnabled(true);
		/*Register location listeners, again after onPause removed them*/
		registerLocationListeners();
	}
	
	/**
	 * Check Network status
	 * @return boolean 
	 */
	private boolean  checkNetworkStatus(){
		// The result is true if any network reports CONNECTED. The loop does not stop early, but
		// later entries cannot change a true result.
		boolean connected=false;
		ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {            
            connected = false;
        } else {
	        NetworkInfo[] info = connectivity.getAllNetworkInfo();
	        if (info != null) {
	            for (int i = 0; i < info.length; i++) {
	                if (info[i].getState() == NetworkInfo.State.CONNECTED) 	                   
	                   connected= true;
	            }
	        }
	   }
        return connected;
	}
	  
	@Override
	protected void onPause() {	    
	    // Updates stop while the screen is paused. onResume registers the same listener objects
	    // again.
	    super.onPause();
	    /*Removing location updates*/
	    if (listenerCoarse != null)
	    	mLocationManager.removeUpdates(listenerCoarse);
	    if (listenerFine != null)
	    	mLocationManager.removeUpdates(listenerFine);
	}
	    
	/**
	 * 
	 * Custom Adapter for populating the list view with details from service 
	 *
	 */
    private class AdapterForStoreList extends BaseAdapter {
    			 	
    	private LayoutInflater mInflater;
    	
    	
    	/**
    	 * The adapter reads the storeDetails field on every getCount and getView call, so it
    	 * always shows whatever list the field holds at that moment.
    	 */
    	public AdapterForStoreList(Context context) {    	   		
    		mInflater = LayoutInflater.from(context);
    	}
	 
		@Override
		public int getCount() {			
			return storeDetails.size();
		}
    	
		@Override
		public Object getItem(int position) {
			// This returns the position itself, not a store. Callers fetch the store with
			// storeDetails.get(position).
			return position;
			
		}

		@Override
		public long getItemId(int position) {
			return position;			
		}

		/**
		 * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {
			TextView storeHomeImpTextView;
			TextView storeStreetAddressTextView;
			TextView countryTextView;
			TextView phoneTextView;
			TextView distanceTextView;			
		}
   	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DecimalFormat df = null;
			ViewHolder holder;
			// A null convertView means a new row must be inflated. Otherwise the recycled row's
			// holder is reused.
			if (convertView == null) {				
				convertView = mInflater.inflate(R.layout.storelocatorlistitem, null);
				holder = new ViewHolder();
				holder.storeHomeImpTextView = (TextView) convertView.findViewById(R.id.storeHomeImpTv);					
				holder.storeStreetAddressTextView = (TextView) convertView.findViewById(R.id.storeStreetAddTv);
				holder.countryTextView = (TextView) convertView.findViewById(R.id.storeCountryZipTv);
				holder.phoneTextView = (TextView) convertView.findViewById(R.id.storePhoneNoTv);				
				holder.distanceTextView = (TextView) convertView.findViewById(R.id.storeDistanceTv);
								
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			
			Hashtable<String, String> storeDetailsHashTable = storeDetails.get(position);
			// If a field is missing or the distance does not parse, filling stops at that point.
			// The exception is swallowed and the row is still returned.
			try {				
				holder.storeHomeImpTextView.setText(Helper.initCap(storeDetailsHashTable.get("dealername").toString()));
				/*setting store Street Address*/
				holder.storeStreetAddressTextView.setText(Helper.initCap(storeDetailsHashTable.get("address").toString()));				
				holder.countryTextView.setText(Helper.initCap(storeDetailsHashTable.get("city").toString()) + " " + storeDetailsHashTable.get("state") + " " + storeDetailsHashTable.get("country"));
				
				
				// "#0.0" gives one decimal place and at least one whole digit. For example, 3.456
				// shows as "3.5 mi" and 0.04 as "0.0 mi".
				df = new DecimalFormat("#0.0");
				holder.distanceTextView.setText(df.format(Double.parseDouble(storeDetailsHashTable.get("distance"))) + " mi");	
				holder.phoneTextView.setText(storeDetailsHashTable.get("phone").toString());

			} catch (Exception e) {
			}
			// The name and the distance use the bold font. The other fields use the regular font
			// loaded in onCreate.
			Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaLTStd-Blk.otf");
			holder.storeHomeImpTextView.setTypeface(boldFont);
			holder.storeStreetAddressTextView.setTypeface(font);
			holder.countryTextView.setTypeface(font);
			holder.phoneTextView.setTypeface(font);
			holder.distanceTextView.setTypeface(boldFont);
			return convertView;
    	}		
	}
    
    public void nextIntent(String titleStr, String addressStr, int intVal) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		// An index of -1 means a balloon tap. Hashtable.contains checks values, so the loop stops
		// at the first store whose values include both the title and the address text.
		if (intVal == -1) {
			for (int i = 0; i < storeDetails.size(); i++) {
				table = storeDetails.get(i);
				if (table.contains(titleStr) && table.contains(addressStr))
					break;
			}
		} else {
			// A non-negative index is a list row position.
			table = storeDetails.get(intVal);
		}
		 
		Intent intent = new Intent(storeContext, DisplayStoreDetailsActivity.class);
		intent.putExtra("dealername",  table.get("dealername"));			
		intent.putExtra("address",  table.get("address"));
		intent.putExtra("city",  table.get("city"));
		intent.putExtra("state", table.get("state"));
		intent.putExtra("country",  table.get("country"));
		intent.putExtra("phone",  table.get("phone"));
		// The stored keys are capitalized as "Latitude" and "Longitude". The extras use lowercase
		// names.
		intent.putExtra("latitude",  table.get("Latitude"));
		intent.putExtra("longitude",  table.get("Longitude"));
		intent.putExtra("currentLocation", mCurrentLatitude + "," + mCurrentLongitude);
		startActivity(intent);
	}
	
	/**
	 * Runs one search. onPreExecute shows a modal progress dialog. doInBackground fetches and
	 * parses the reply, then applies it on the UI thread and waits. onPostExecute closes the
	 * dialog and shows an alert when no store was found.
	 */
	class StoreLocatorService extends AsyncTask<Void, Void, Void> {
		ProgressDialog pDialog = null; 
		String addressStr = "";
		/**
		 * This is 0 when the reply had stores and 1 when it was empty. The UI-thread runnable sets
		 * it before doInBackground returns, because the background thread waits on that runnable.
		 */
		int noStoreFound = 0;
		StoreLocatorService(String address) {
			pDialog = new ProgressDialog(StoreLocatorActivity.this);
			this.addressStr = address;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				HttpClient client = new HttpClient();
		    	// Only the {ZIPCODE} token changes between searches. The radius and the other
		    	// query parameters are fixed.
		    	String getMethodQueryStr = "https://dealer-service.example/StoreLocator/getDealerByAddress?address={ZIPCODE}&radius=50&brandName=VOCMOBILE&isLowes=0&securityKey=YOUR_SECURITY_KEY";
		    	// The one-argument URLEncoder.encode encodes spaces as "+" and commas as "%2C".
		    	// For example, "New York, NY" becomes "New+York%2C+NY".
		    	getMethodQueryStr = getMethodQueryStr.replace("{ZIPCODE}", URLEncoder.encode(addressStr));
				GetMethod get = new GetMethod(getMethodQueryStr);							
				HttpConnectionParams ht = client.getHttpConnectionManager().getParams();				
				// Only the connect timeout is set, to 3000 ms. A connection that takes longer ends
				// in ConnectTimeoutException, which is caught below.
				ht.setConnectionTimeout(3000);				
				client.executeMethod(get);					
				// Each publishProgress runs onProgressUpdate on the UI thread, which cancels the
				// task if no network is connected at that moment.
				publishProgress();				
				InputStream response = get.getResponseBodyAsStream();
				publishProgress();
				// Get the XMLReader of the SAXParser we created
				SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // Do not resolve external entities in the server response
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				StoreLocatorParser storeParser = new StoreLocatorParser();					
				xr.setContentHandler(storeParser);									
				// Apply the parser to the response stream
				InputSource is = new InputSource(response);				
				xr.parse(is);							
				// The connection is released only after parsing, because the parser reads the body
				// straight from the connection.
				get.releaseConnection();
				// Retrieve the data
				storeDetails = storeParser.getStoreInfo();
				// The map and the list are the UI thread's: the reply is shown there, and a failure
				// in showing it still reaches the catches below
				FutureTask<Void> showStores = new FutureTask<Void>(new Runnable() {
				public void run() {
					// The overlay list is fetched again from the view instead of trusting the
					// field.
					mapOverlays = storeLocatorMapView.getOverlays();	
					// This reply's pins replace those of the search before
					mapOverlays.remove(myCurrentPointOverlay);
					MyLogger.log("in storelocator call webservice", "" + storeList.getCount());
					if ( storeDetails.size() > 0) {
						double tempLat = 0.0, tempLong = 0.0;					
						myCurrentPointOverlay = new MyItemizedOverlay(drawable, storeLocatorMapView);					
						for (int i = 0; i < storeDetails.size(); i++) {
							// GeoPoint takes microdegrees, and the int cast truncates toward zero.
							// For example, -74.0060005 × 1E6 = -74006000.5, which becomes
							// -74006000.
							GeoPoint  newpoint = new GeoPoint((int)(Double.parseDouble(storeDetails.get(i).get("Latitude"))*1E6),
									(int)(Double.parseDouble(storeDetails.get(i).get("Longitude"))*1E6));					
							// The title is dealername and the snippet is address. The nine info
							// strings follow in this order: address, city, state, country, phone,
							// Longitude, Latitude, current latitude, current longitude. Longitude
							// comes before Latitude.
							myCurrentPointOverlay.addOverlay(new OverlayItem(newpoint , storeDetails.get(i).get("dealername"), 
									storeDetails.get(i).get("address")), storeDetails.get(i).get("address"), 
									storeDetails.get(i).get("city"),storeDetails.get(i).get("state"), 
									storeDetails.get(i).get("country"),storeDetails.get(i).get("phone"), 
									storeDetails.get(i).get("Longitude"),storeDetails.get(i).get("Latitude"), 
									mCurrentLatitude + "", mCurrentLongitude + "");
							// Only the first store's coordinates are kept, as the center for typed
							// searches.
							if (i == 0) {
								tempLat = Double.parseDouble(storeDetails.get(i).get("Latitude"));
								tempLong = Double.parseDouble(storeDetails.get(i).get("Longitude"));
							}
						}				
						// A typed search centers on the first store. An empty field means a
						// location search, so the map centers on the device.
						if (!enterZipCodeEt.getText().toString().equalsIgnoreCase(""))
							mGeoPoint = new GeoPoint((int) (tempLat * 1E6), (int)(tempLong * 1E6));
						else {
							mGeoPoint = new GeoPoint((int) (mCurrentLatitude * 1E6), (int)(mCurrentLongitude * 1E6));
						}					
						storeLocatorMapView.getController().setCenter(mGeoPoint);
						mMapController.animateTo(mGeoPoint);
						mMapController.setZoom(10);					
						mapOverlays.add(myCurrentPointOverlay);
						noStoreFound = 0;
					} else {
						mGeoPoint = new GeoPoint((int) (mCurrentLatitude * 1E6), (int)(mCurrentLongitude * 1E6));					
						storeLocatorMapView.getController().setCenter(mGeoPoint);
						mMapController.animateTo(mGeoPoint);
						mMapController.setZoom(10);
						myCurrentPointOverlay = new MyItemizedOverlay(pushPinDrawable, storeLocatorMapView);
						myCurrentPointOverlay.addOverlay(new OverlayItem(mGeoPoint, "", "Here I am!"), "", "", "", "", "", "", "", "", "");
						mapOverlays.add(myCurrentPointOverlay);	
						noStoreFound = 1;					
					}
				}
				}, null);
				// get() blocks this background thread until the runnable has run. Anything the
				// runnable throws comes back wrapped in ExecutionException. A Runnable can throw
				// only unchecked throwables, so the cause is rethrown to the catches below.
				runOnUiThread(showStores);
				try {
					showStores.get();
				} catch (ExecutionException e) {
					throw (RuntimeException) e.getCause();
				}
			} catch (ConnectTimeoutException e) {
				pDialog.cancel();
				Helper.showToast(StoreLocatorActivity.this, "Please turn on your Internet connection!");
				MyLogger.logException(e);
			} catch (SocketTimeoutException e) {
				pDialog.cancel();
				Helper.showToast(StoreLocatorActivity.this, "Connection to server failed!");
				MyLogger.logException(e);
			} catch (UnknownHostException e) {	
				pDialog.cancel();
				Helper.showToast(StoreLocatorActivity.this, "Please turn on your Internet connection!");
				MyLogger.logException(e);
			} catch (IOException e) {
				pDialog.cancel();
				MyLogger.logException(e);
				Helper.showToast(StoreLocatorActivity.this, "Please turn on your Internet connection!");
			} catch (Exception e) {
				pDialog.cancel();
				runOnUiThread(new Runnable() {
				public void run() {
					mGeoPoint = new GeoPoint((int) (mCurrentLatitude * 1E6), (int)(mCurrentLongitude * 1E6));					
					storeLocatorMapView.getController().setCenter(mGeoPoint);
					mMapController.animateTo(mGeoPoint);
					mMapController.setZoom(10);
					mapOverlays.remove(myCurrentPointOverlay);
					myCurrentPointOverlay = new MyItemizedOverlay(pushPinDrawable, storeLocatorMapView);
					myCurrentPointOverlay.addOverlay(new OverlayItem(mGeoPoint, "", "Here I am!"), "", "", "", "", "", "", "", "", "");
					mapOverlays.add(myCurrentPointOverlay);
				}
				});
				Helper.showToast(StoreLocatorActivity.this, "No result found");
				MyLogger.logException(e);
			}						
			return null;
		}
		
		@Override
		protected void onPreExecute() {		
			super.onPreExecute();
			// The dialog is not cancelable, so the user cannot dismiss it while the search runs.
			pDialog.setCancelable(false);
			pDialog.setMessage("Finding nearest Store location!");
			pDialog.show();
		}					
		
		@Override
		protected void onProgressUpdate(Void... values) {			
			// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, which is
			// why onCancelled closes the dialog too.
			if(!checkNetworkStatus())
				this.cancel(true);
		}
		
		@Override
		protected void onCancelled() {
			pDialog.cancel();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog may already be closed by one of the catches in doInBackground.
			if (pDialog.isShowing()) {
				pDialog.cancel();
			}
			if (noStoreFound == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(StoreLocatorActivity.this);
				builder.setTitle("Message");
				builder.setMessage("No store found within 50 miles of current location")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int id) {
								di.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();					    			
			}
		}
	}
	
	/**
	 * Draws straight segments between consecutive points in gp, on the non-shadow pass only. mode
	 * is stored and only read back through getMode.
	 */
	class MyOverLay extends Overlay {
		private Vector<GeoPoint> gp = new Vector<GeoPoint>();		
		private int mode = 0;
		private int defaultColor;
		
		public MyOverLay(Vector<GeoPoint> gp, int mode) {
			this.gp = gp;
			this.mode = mode;
			defaultColor = 999; // 999 means the default red color
		}

		public MyOverLay(Vector<GeoPoint> gp, int mode, int defaultColor) {

			this.gp = gp;
			this.mode = mode;
			this.defaultColor = defaultColor;
		}

		public int getMode() {
			return mode;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			Projection projection = mapView.getProjection();
			if (shadow == false) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				if (defaultColor == 999) {
					paint.setColor(Color.RED);
				} else {
					paint.setColor(defaultColor);
				}
				
				// n points give n − 1 segments, and fewer than two points draw nothing.
				// setAlpha(120) runs after the color is set, so every line is drawn about half
				// transparent.
				for (int i = 0; i < gp.size() - 1; i++) {
					Point point = new Point();
					projection.toPixels(gp.get(i), point);
					Point point2 = new Point();
					projection.toPixels(gp.get(i + 1), point2);
					paint.setStrokeWidth(5);
					paint.setAlpha(120);
					canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);
				}
				return false;
			}
			return false;
		}
	}
	
	/**
	 * Holds the pins for one reply. mInfo entry i holds the nine info strings for item i in
	 * m_overlays.
	 */
	class MyItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
		private  ArrayList<ArrayList<String>> mInfo = new  ArrayList<ArrayList<String>>();
		private Context c;
		public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
			super(boundCenter(defaultMarker), mapView);
			c = mapView.getContext();
		}
		
		public void addOverlay(OverlayItem overlay, String info,  String info1,  String info2,  String info3,  String info4,  String info5, String info6,  String info7,  String info8) {
		    m_overlays.add(overlay);
		    ArrayList<String> temp = new ArrayList<String>();
		    temp.add(info);
		    temp.add(info1);
		    temp.add(info2);
		    temp.add(info3);
		    temp.add(info4);
		    temp.add(info5);
		    temp.add(info6);
		    temp.add(info7);
		    temp.add(info8);
		    
		    mInfo.add(temp);
		    // ItemizedOverlay reads its items only through size and createItem when populate runs,
		    // so populate is called after every add.
		    populate();
		}
		
		@Override
		protected OverlayItem createItem(int i) {
		  return m_overlays.get(i);
		}
		
		@Override
		public int size() {
		  return m_overlays.size();
		}
		
		@Override
		protected boolean onBalloonTap(int index) {
		  // Balloon taps are accepted here without further action. The touch listener ignores the
		  // return value.
		  return true;
		}
	}
	
	/**
	 * Shows one pop-up balloon view per overlay, anchored at the tapped item. The balloon is built
	 * on the first tap and then reused.
	 */
	abstract class BalloonItemizedOverlay<Item> extends ItemizedOverlay<OverlayItem> {
	
		private MapView mapView;
		private BalloonOverlayView balloonView;
		private View clickRegion;
		/**
		 * The bottom padding of the balloon. It affects only a balloon not yet built, so it must
		 * be set before the first tap.
		 */
		private int viewOffset;
		final MapController mc;
	
		public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker);
			this.mapView = mapView;
			viewOffset = 0;
			mc = mapView.getController();
		}
		
		public void setBalloonBottomOffset(int pixels) {
			viewOffset = pixels;
		}
		
		protected boolean onBalloonTap(int index) {
			return false;
		}
	
		/**
		 * Hides the balloon while refilling it, closes balloons owned by other overlays, fills it
		 * from the item and places it at the item's point. The first tap adds the view to the map;
		 * later taps only give it new layout params. Returning true consumes the tap.
		 */
		protected final boolean onTap(final int index) {
		
			boolean isRecycled;
			final GeoPoint point = createItem(index).getPoint();
		
			if (balloonView == null) {
				balloonView = new BalloonOverlayView(mapView.getContext(), viewOffset);
				clickRegion = balloonView.findViewById(R.id.ballooninnerlayout);
				isRecycled = false;
				
			} else {
				isRecycled = true;
			}
		
			balloonView.setVisibility(View.GONE);
		
			List<Overlay> mapOverlays = mapView.getOverlays();
			if (mapOverlays.size() > 1) {
				hideOtherBalloons(mapOverlays);
			}
		
			balloonView.setData(createItem(index));
		
			MapView.LayoutParams params = new MapView.LayoutParams(
																	MapView.LayoutParams.WRAP_CONTENT,
																	MapView.LayoutParams.WRAP_CONTENT,
																	point, MapView.LayoutParams.BOTTOM_CENTER);
			// MODE_MAP pins the balloon to the geographic point, so it moves with the map when
			// panned.
			params.mode = MapView.LayoutParams.MODE_MAP;
		
			// The touch listener is attached again on every tap, so it carries the index of the
			// item just tapped.
			setBalloonTouchListener(index);
									
			balloonView.setVisibility(View.VISIBLE);
			
			if (isRecycled) {
				balloonView.setLayoutParams(params);
			} else {
				mapView.addView(balloonView, params);
			}
			mc.animateTo(point);
			return true;
		}
	
		private void hideBalloon() {
			if (balloonView != null) {
				balloonView.setVisibility(View.GONE);
			}
		}
	
		/**
		 * Only other balloon overlays are hidden. This overlay's own balloon is handled by onTap.
		 */
		private void hideOtherBalloons(List<Overlay> overlays) {
		for (Overlay overlay : overlays) {
			if (overlay instanceof BalloonItemizedOverlay<?> && overlay != this) {
				((BalloonItemizedOverlay<?>) overlay).hideBalloon();
			}
		}
	
	}
	
	/**
	 * The reflection lookup checks the runtime class for its own onBalloonTap declaration. If the
	 * class does not declare one, NoSuchMethodException skips the listener, and balloon taps reach
	 * the map instead. MyItemizedOverlay declares it, so its balloons get the listener.
	 */
	private void setBalloonTouchListener(final int thisIndex) {
	
		try {
			@SuppressWarnings("unused")
			Method m = this.getClass().getDeclaredMethod("onBalloonTap", int.class);
	
			clickRegion.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
	
					// The main layout's background shows the pressed state on touch down and
					// clears it on touch up, giving a press highlight. It is redrawn only when
					// setState reports a change.
					View l =  ((View) v.getParent()).findViewById(R.id.balloonmainlayout); 
					Drawable d = l.getBackground(); 
					boolean retValue=false;
	
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int[] states = {android.R.attr.state_pressed}; 
						if (d.setState(states)) {
							d.invalidateSelf();
						}
						retValue = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						int newStates[] = {};
						
						if (d.setState(newStates)) {
							d.invalidateSelf();
						}
						// A tap counts on release, after the highlight is cleared.
						onBalloonTap(thisIndex);
						retValue = true;
	
					}
					return retValue;
				}
	
		});
	
		} catch (SecurityException e) { // ok - you'll just have to treat taps on
		// the balloon itself as taps on the underlying map
		MyLogger.logException(e);
		} catch (NoSuchMethodException e) { // ok - you'll just have to treat taps on
		// the balloon itself as taps on the underlying map
		MyLogger.logException(e);
		}
	}
	}
	
	/**
	 * A frame that wraps the inflated balloon layout. The close icon hides only the inner layout,
	 * and tapping the title opens the store's details.
	 */
	class BalloonOverlayView extends FrameLayout {

		private LinearLayout layout;
		private TextView titleTV, addressTV;
		
		
		public BalloonOverlayView(Context context, int balloonBottomOffset) {
		
			super(context);
			
			// 10 px of side padding. The bottom offset lifts the balloon above the marker.
			setPadding(10, 0, 10, balloonBottomOffset);
			
			layout = new LinearLayout(context);
			layout.setVisibility(VISIBLE);
		
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.balloonmapoverlay, layout);
			
			titleTV = (TextView) v.findViewById(R.id.balloonitemtitleTv); 
			addressTV = (TextView) v.findViewById(R.id.balloonitemsnippetTv); 
		
			ImageView close = (ImageView) v.findViewById(R.id.closeimgBtn);
			close.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					layout.setVisibility(GONE);
				}
			});
	
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
																			LayoutParams.WRAP_CONTENT,
																			LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.NO_GRAVITY;
			addView(layout, params);
			
			titleTV.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					if (titleTV.getText().length() != 0) {						
						nextIntent(titleTV.getText().toString(), addressTV.getText().toString(), -1);				
					}
				}
			});
			
		}
	
		/**
		 * The inner layout is shown again because the close button may have hidden it. A null
		 * title or snippet hides that TextView.
		 */
		public void setData(OverlayItem item) {
			layout.setVisibility(VISIBLE);
			
			if (item.getTitle() != null) {
				titleTV.setVisibility(VISIBLE);
				titleTV.setText(item.getTitle());
			} else {
				titleTV.setVisibility(GONE);
			}
			
			if (item.getSnippet() != null) {
				addressTV.setVisibility(VISIBLE);
				addressTV.setText(item.getSnippet());
			} else {
				addressTV.setVisibility(GONE);
			}						
		}
	}
}
