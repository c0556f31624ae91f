/*
 * Shows one colour filling the screen with its name, number, a five-dot popularity rating and
 * buttons to close, add to the shopping cart or add to favourites. onCreate reads a colour number
 * from the launching intent, binds views, wires the button listeners, then loads the colour's row
 * through DBHelper and hands it to checkForExistInFavCart. That method fills the bgColor,
 * colorName and colorNumber fields that the listeners read later, when clicked. Every text and
 * icon choice depends on one test: an HSV value above 0.5 gives black, otherwise white.
 */
package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratato.voc.R;
import com.dratato.voc.constants.Constants;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Show color shade in fullscreen
 * 
 */
public class ShowColorFullScreenActivity extends Activity{
	
	private RelativeLayout baseLayout;
	
	private TextView colorNameTv;
	private TextView colorNumberTv;
	private TextView popularityTv;
	
	private Button closeBtn;
	private Button shopCartBtn;
	private Button favBtn;
	
	/**
	 * Holds the five rating dots in on-screen order; dot i is drawn solid when i is below the
	 * rating.
	 */
	private ArrayList<ImageView> popularityView=new ArrayList<ImageView>();
	
	// Background color we need to set
	private int bgColor;
	// Text color what the user will see
	private int textColor;
	/**
	 * Filled from the database row, not from the intent, and used as the key for cart and
	 * favourites writes.
	 */
	private String colorNumber;
	private String colorName;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showcolorfullscreen);
		
		// Used only as the lookup key passed to getColorInfoForFavorites below.
		String colorVal=this.getIntent().getStringExtra(Constants.COLORNUMBER_FULLSCREEN);
		
		// Must run before the listeners are attached, since the button fields stay null until it
		// does.
		initalizeView();
		
		closeBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		shopCartBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				DBHelper myDb=null;
				try{
					/***Add selected color to the shopping cart				       
					*Open the database and add the selected color into the shopping cart table*/
					myDb=new DBHelper(ShowColorFullScreenActivity.this);						
					myDb.open();

					/*Add detail into the shopping cart table*/
					ContentValues shopCartConVal=new ContentValues();
					// orderId and emailId are stored as the literal text "null", not as SQL NULL.
					shopCartConVal.put("colorNumber",colorNumber);
					shopCartConVal.put("orderId","null");
					shopCartConVal.put("emailId","null");
																													
					boolean colorAdded=myDb.addIntoShoppingCartDetails(shopCartConVal);
					
					/*Close Database Connection*/
					myDb.close();
					
					// The code treats a false result as the cart being full and leaves the button
					// icon unchanged.
					if(!colorAdded){
						Toast.makeText(ShowColorFullScreenActivity.this, "Maximum of 24 colors can be added to shopping cart!", Toast.LENGTH_SHORT).show();
					}
					else{
						// If background color is light, change image to black
						float[] hsv = new float[3];
						// HSV value is the largest RGB channel over 255, so pure blue (0,0,255)
						// scores 1.0 and gets the black icon, while (30,30,120) scores about 0.47
						// and gets the white one.
						Color.colorToHSV(bgColor, hsv);
						if (hsv[2] > 0.5f) {
							v.setBackgroundResource(R.drawable.fullscreen_cart_black);					
						// If background color is dark, change image to white	
						} else {
							v.setBackgroundResource(R.drawable.fullscreen_cart_white);
						}
					}													
				}catch(Exception ex){
					// The close inside the try is skipped when open or the insert throws, so the
					// connection is closed here instead.
					MyLogger.logException(ex);
					if(myDb!=null)
						myDb.close();
				}
			}
		});
			
		favBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {				
				DBHelper myDB = null;
				try {
					myDB = new DBHelper(ShowColorFullScreenActivity.this);
					myDB.open();
					myDB.insertIntoFavourites(colorNumber,colorName, "");
					myDB.close();
					
					// If background color is light, change image to black
					float[] hsv = new float[3];
					Color.colorToHSV(bgColor, hsv);
					if (hsv[2] > 0.5f) {
						v.setBackgroundResource(R.drawable.fullscreen_star_black);					
					// If background color is dark, change image to white	
					} else {
						v.setBackgroundResource(R.drawable.fullscreen_star_white);
					}
				} catch (Exception ex) {
					myDB.close();
					MyLogger.logException(ex);
				}
			}			
		});
		
		// Order must match popularityIv01 to 05, because the rating loop addresses the dots by
		// index 0 to 4.
		popularityView.add((ImageView) findViewById(R.id.popularityIv01));
		popularityView.add((ImageView) findViewById(R.id.popularityIv02));
		popularityView.add((ImageView) findViewById(R.id.popularityIv03));
		popularityView.add((ImageView) findViewById(R.id.popularityIv04));
		popularityView.add((ImageView) findViewById(R.id.popularityIv05));

		// Get color information
		DBHelper db = new DBHelper(this);
		db.open();
		Hashtable<String, String> colorInfo = db.getColorInfoForFavorites(colorVal, "");
		
		// Must run before db.close, since it queries the cart and favourites tables on the same
		// open connection.
		checkForExistInFavCart(colorInfo, db);
		db.close();			
	}
	
	private void initalizeView(){
		baseLayout=(RelativeLayout)findViewById(R.id.colorContentRl);
		colorNameTv=(TextView)findViewById(R.id.colorNameTv);
		colorNumberTv=(TextView)findViewById(R.id.selectColorNumberTv);
		popularityTv=(TextView)findViewById(R.id.popularityLabelTv);
		
		closeBtn=(Button)findViewById(R.id.closeBtn);
		favBtn=(Button)findViewById(R.id.saveToFavBtn);
		shopCartBtn=(Button)findViewById(R.id.saveToCartBtn);
	}
	
	/**
	 * Applies the colour row: sets the background, the text colour, the cart and favourite icons
	 * (the fullscreen_ variant marks a colour already saved) and the rating dots. Integer.parseInt
	 * throws NumberFormatException if r, g, b or rating is missing or not numeric.
	 */
	private void checkForExistInFavCart(Hashtable<String,String> colorInfo,DBHelper db){
				
		// Extract color information out of DB output		
		bgColor=Color.rgb(Integer.parseInt(colorInfo.get("r")), Integer.parseInt(colorInfo.get("g")), Integer.parseInt(colorInfo.get("b")));
		// No range check is made: a rating above 5 lights all five dots, and zero or less lights
		// none.
		int popularity=Integer.parseInt(colorInfo.get("rating"));
		colorName=colorInfo.get("name");
		colorNumber=colorInfo.get("number");
		
		// Set background color to the one user selected
		baseLayout.setBackgroundColor(bgColor);		
		
		int cartDrawable;
		int favDrawable;
		
		// If background color is light, change text and image to black
		float[] hsv = new float[3];
		Color.colorToHSV(bgColor, hsv);
		if (hsv[2] > 0.5f) {
			textColor=Color.BLACK;					
			
			if(db.colorExistsInShoppingCart(colorNumber))
				cartDrawable=R.drawable.fullscreen_cart_black;
			else
				cartDrawable=R.drawable.cart_black;
				
			if(db.colorExistInFavourites(colorNumber))
				favDrawable=R.drawable.fullscreen_star_black;

			else
				favDrawable=R.drawable.black;
		
		// If background color is dark, change text and image to white	
		} else {
			textColor=Color.WHITE;
			
			if(db.colorExistsInShoppingCart(colorNumber))
				cartDrawable=R.drawable.fullscreen_cart_white;
				
			else
				cartDrawable=R.drawable.cart_white;
				
			if(db.colorExistInFavourites(colorNumber))
				favDrawable=R.drawable.fullscreen_star_white;
				
			else
				favDrawable=R.drawable.white;
		}
		
		
		// Set all text color according to background color
		colorNameTv.setTextColor(textColor);
		colorNumberTv.setTextColor(textColor);
		colorNameTv.setText(Helper.initCap(colorName));
		colorNumberTv.setText(colorNumber);
		
		popularityTv.setTextColor(textColor);		
		
		for (int i=0;i<5;i++){
			int drawValue;
			int drawFaded;
			if (hsv[2] > 0.5f) {
				drawValue=R.drawable.black_circle;
				drawFaded=R.drawable.semitransparent_black_circle;
			}else {
				drawValue=R.drawable.white_circle;
				drawFaded=R.drawable.semitransparent_white_circle;
			}
			// With popularity 3, dots 0 to 2 get the solid circle and dots 3 and 4 the
			// semitransparent one.
			if (i<popularity){
				popularityView.get(i).destroyDrawingCache();
				popularityView.get(i).setBackgroundResource(drawValue);
			}
			else{
				popularityView.get(i).destroyDrawingCache();
				popularityView.get(i).setBackgroundResource(drawFaded);
			}
		}
		
		shopCartBtn.destroyDrawingCache();
		shopCartBtn.setBackgroundResource(cartDrawable);
		
		favBtn.destroyDrawingCache();
		favBtn.setBackgroundResource(favDrawable);
	}
}
