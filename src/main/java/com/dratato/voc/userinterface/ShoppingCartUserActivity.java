/*
 * Collects the buyer's contact details in a form, checks them, saves them through DBHelper and
 * moves on to the cart list. onResume fills in the form when exactly one saved record exists.
 * Continue runs validateInfo, then the email pattern check, then getTextValues to save the
 * details, then opens ShoppingCartListActivity and registers this activity with SaveObject so the
 * order screen can finish it later. A failed check shakes the field at fault through shake, which
 * always returns false.
 */
package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dratato.voc.R;
import com.dratato.voc.constants.SaveObject;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShoppingCartUserActivity extends Activity {
	private EditText firstNameEt,lastNameEt,emailEt,addressEt,cityEt,zipCodeEt,phoneNoEt,stateEt,companyEt;
	private Spinner countrySpnr;
	private Button continueBtn,mainMenuLinkBtn,storeLocatorTabBtn,selectAColorTabBtn,shoppingCartTabBtn,favoriteTabBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingcartform);
		initializeView();
	}
	/**
	 * Looks up every view once and attaches all click handlers, so it must run after
	 * setContentView.
	 */
	private void initializeView(){
		firstNameEt = (EditText) findViewById(R.id.firstNameEt);
		lastNameEt = (EditText) findViewById(R.id.lastNameEt);
		emailEt = (EditText) findViewById(R.id.emailEt);
		addressEt = (EditText) findViewById(R.id.addressEt);
		cityEt = (EditText) findViewById(R.id.cityEt);
		zipCodeEt = (EditText) findViewById(R.id.zipCodeEt);
		phoneNoEt = (EditText) findViewById(R.id.phoneEt);
		stateEt = (EditText) findViewById(R.id.stateEt);
		companyEt = (EditText) findViewById(R.id.companyEt);
		countrySpnr = (Spinner) findViewById(R.id.countrySpnr);
		mainMenuLinkBtn = (Button)findViewById(R.id.menuLinkBtn);
		continueBtn = (Button) findViewById(R.id.shopCartFormContinueBtn);
		storeLocatorTabBtn = (Button)findViewById(R.id.storeLocatorTabBtn);
		selectAColorTabBtn = (Button)findViewById(R.id.selectColorTabBtn);
		shoppingCartTabBtn = (Button)findViewById(R.id.shoppingCartTabBtn);
		favoriteTabBtn = (Button)findViewById(R.id.favoritesTabBtn);
		continueBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Emptiness is checked before the email pattern, so an empty email is reported as
				// a missing field.
				if (validateInfo()) {
					if(validateEmailPatternMatch(emailEt.getText().toString())){
						// The details are saved before the list screen opens, because the review
						// screen later reads them back from the database.
						getTextValues();
						Helper.callActivity(ShoppingCartUserActivity.this,ShoppingCartListActivity.class);
						// Stored so that ShoppingCartReviewinfoActivity can finish this form after
						// a successful order.
						SaveObject.setClassShopCartUser(ShoppingCartUserActivity.this);
					}else{
						shake(emailEt);
						Toast.makeText(getBaseContext(), "Invalid email format!", Toast.LENGTH_LONG).show();
					}
				} else
					Toast.makeText(ShoppingCartUserActivity.this,"All Fields are required", Toast.LENGTH_SHORT).show();
			}
		});
		mainMenuLinkBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Helper.callActivity(ShoppingCartUserActivity.this, MainMenuLinkActivity.class);
			}
		});
		storeLocatorTabBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Helper.startActivity(ShoppingCartUserActivity.this, StoreLocatorActivity.class);
			}
			
		});
		selectAColorTabBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Helper.callActivity(ShoppingCartUserActivity.this, MainMenuActivity.class);
			}
		});
		shoppingCartTabBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Helper.callActivity(ShoppingCartUserActivity.this,ShoppingCartLandingActivity.class);
			}
		});
		favoriteTabBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Helper.callActivity(ShoppingCartUserActivity.this, FavoriteActivity.class);
			}
		});
		
	}
	/**
	 * Copies every field into ContentValues under the same keys that onResume and the review
	 * screen read back.
	 */
	protected void getTextValues() {
		ContentValues conVal = new ContentValues();
		conVal.put("firstName", firstNameEt.getText().toString());
		conVal.put("lastName", lastNameEt.getText().toString());
		conVal.put("email", emailEt.getText().toString());
		conVal.put("company", companyEt.getText().toString());
		conVal.put("address", addressEt.getText().toString());
		conVal.put("city", cityEt.getText().toString());
		conVal.put("state", stateEt.getText().toString());
		conVal.put("zipcode", zipCodeEt.getText().toString());
		// Country comes from the spinner's current selection, and onResume never restores it, so
		// it shows the spinner's default again.
		conVal.put("country", countrySpnr.getSelectedItem().toString());
		conVal.put("phoneNo", phoneNoEt.getText().toString());
		DBHelper db = null;
		try {
			db = new DBHelper(ShoppingCartUserActivity.this);
			db.open();
			db.addShoppingCartUserDetails(conVal);
			db.close();
		} catch (Exception e) {
			MyLogger.logException(e);
			db.close();
		}
	}
	protected void onResume() {
		super.onResume();
		DBHelper db = null;
		try{
			db = new DBHelper(this);
			db.open();
			// The form is filled in only when exactly one record exists; with zero or several
			// records the fields keep their current text.
			if(db.getUserDetailsCount() == 1){
				ContentValues conVal = db.getUserDetails();
				firstNameEt.setText(conVal.getAsString("firstName"));
				lastNameEt.setText(conVal.getAsString("lastName"));
				emailEt.setText(conVal.getAsString("email"));
				companyEt.setText(conVal.getAsString("company"));
				addressEt.setText(conVal.getAsString("address"));
				cityEt.setText(conVal.getAsString("city"));
				stateEt.setText(conVal.getAsString("state"));
				zipCodeEt.setText(conVal.getAsString("zipcode"));
				phoneNoEt.setText(conVal.getAsString("phoneNo"));
			}
			db.close();
		}catch(Exception e){
			MyLogger.logException(e);
			if (db != null)
				db.close();
		}
		
	}
	/**
	 * Checks fields in a fixed order and stops at the first one that is empty after trimming, so "
	 * " counts as empty and only that field gets focus and shakes.
	 */
	protected boolean validateInfo() {
		if (firstNameEt.getText().toString().trim().equals(""))
			return shake(firstNameEt);
		else if (lastNameEt.getText().toString().trim().equals(""))
			return shake(lastNameEt);
		else if (zipCodeEt.getText().toString().trim().equals(""))
			return shake(zipCodeEt);
		else if (phoneNoEt.getText().toString().trim().equals(""))
			return shake(phoneNoEt);
		else if (stateEt.getText().toString().trim().equals(""))
			return shake(stateEt);
		else if (emailEt.getText().toString().trim().equals(""))
			return shake(emailEt);
		else if (cityEt.getText().toString().trim().equals(""))
			return shake(cityEt);
		else if (companyEt.getText().toString().trim().equals(""))
			return shake(companyEt);
		else if (addressEt.getText().toString().trim().equals(""))
			return shake(addressEt);
		else
			return true;
	}
	boolean validateEmailPatternMatch(String email){
		Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher m = p.matcher(email);
		return m.matches();
	}
	/**
	 * Returns false so validateInfo can return the result of this call directly.
	 */
	private boolean shake(View view){
		view.requestFocus();
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
		view.startAnimation(anim);
		return false;
	}
}
