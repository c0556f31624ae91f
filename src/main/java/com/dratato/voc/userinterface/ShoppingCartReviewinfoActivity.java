/*
 * Shows a read-only review of the buyer details and cart entries kept in the local database, then
 * submits them as one order. onResume loads the user record and cart colors through DBHelper into
 * conval, colorDetails and colorInfoList. The Order Now button starts ShoppingCartWebService,
 * which reads those same fields on a background thread, so a submission depends on onResume having
 * filled them first. The task builds an XML document, URL-encodes it as the POST body and parses
 * the reply with ShoppingCartParser. On success it finishes this screen and the earlier form and
 * list screens held by SaveObject, then opens the confirmation screen.
 */
package com.dratato.voc.userinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratato.voc.R;
import com.dratato.voc.constants.SaveObject;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.parser.ShoppingCartParser;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ShoppingCartReviewinfoActivity extends Activity{
	private TextView nameTv,emailTv,addressTv,companyTv,phoneNoTv,cityTv,stateTv,countryTv,zipcodeTv;
	private Button orderNowBtn,mainMenuLinkBtn,storeLocatorTabBtn,selectAColorTabBtn,shoppingCartTabBtn,favoriteTabBtn;
	private LinearLayout quantityll;
	/**
	 * Replaced in onCreate by the "quantity" intent extra; entry i is the quantity for cart row i,
	 * so its order must match the order of colorInfoList.
	 */
	private ArrayList<String> quantityList = new ArrayList<String>();
	private ArrayList<String> colorDetails = new ArrayList<String>();
	/**
	 * One list per cart entry, where index 3 is shown and sent as the color name and index 4 as
	 * the color number; stays null until onResume loads it.
	 */
	private ArrayList<ArrayList<String>> colorInfoList = null;
	/**
	 * User details keyed firstName, lastName, email, company, address, city, state, country,
	 * phoneNo and zipcode; read by onResume for display and again by the background task when it
	 * builds the order XML.
	 */
	ContentValues conval = null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingcartordersheet);
		// Quantities come from the launching intent rather than the database, and are matched to
		// database rows only by position.
		quantityList = getIntent().getStringArrayListExtra("quantity");
		initalizeView();
		orderNowBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A new task is created on every click because an AsyncTask instance can be
				// executed only once.
				ShoppingCartWebService shopCartService = new ShoppingCartWebService();
				shopCartService.execute();
			}
		});
		mainMenuLinkBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Helper.callActivity(ShoppingCartReviewinfoActivity.this, MainMenuLinkActivity.class);
			}
		});
		storeLocatorTabBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Helper.startActivity(ShoppingCartReviewinfoActivity.this, StoreLocatorActivity.class);
			}
			
		});
		selectAColorTabBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Helper.callActivity(ShoppingCartReviewinfoActivity.this, MainMenuActivity.class);
			}
		});
		shoppingCartTabBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Helper.callActivity(ShoppingCartReviewinfoActivity.this, ShoppingCartLandingActivity.class);
			}
		});
		favoriteTabBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Helper.callActivity(ShoppingCartReviewinfoActivity.this, FavoriteActivity.class);
			}
		});
	}
	protected void onResume() {
		super.onResume();
		// All loading shares one try block, so any failure, such as fewer quantities than cart
		// rows, stops the remaining steps and is only logged; fields already set keep their text.
		try {
			DBHelper db = new DBHelper(this);
			db.open();
			conval = db.getUserDetails();
			colorDetails = db.getShoppingCartDetails();
			// colorInfoList is derived from colorDetails, so both are reloaded together and stay
			// aligned by index.
			colorInfoList = db.getSingleColorInfo(colorDetails);
			nameTv.setText(conval.getAsString("firstName")+" "+conval.getAsString("lastName"));
			emailTv.setText(conval.getAsString("email"));
			addressTv.setText(conval.getAsString("address"));
			companyTv.setText(conval.getAsString("company"));
			cityTv.setText(conval.getAsString("city"));
			stateTv.setText(conval.getAsString("state"));
			countryTv.setText(conval.getAsString("country"));
			phoneNoTv.setText(conval.getAsString("phoneNo"));
			zipcodeTv.setText(conval.getAsString("zipcode"));
			// The row count comes from the database size, and each index i is used in both
			// colorInfoList and quantityList.
			int count = db.getShoppingCartSize();
			// Clearing first keeps rows from piling up when onResume runs again after returning to
			// this screen.
			quantityll.removeAllViews();
			for(int i=0;i<count;i++){
				TextView tv = new TextView(this);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp);
				// Each row reads as name, number, quantity, with the name passed through
				// Helper.initCap, for example a number of 2041 and a quantity of 3 give a row
				// ending in ", 2041, 3".
				tv.setText(Helper.initCap(colorInfoList.get(i).get(3))+", "+colorInfoList.get(i).get(4)+", "+quantityList.get(i));
				tv.setTextColor(Color.BLACK);
				quantityll.addView(tv);
			}
			db.close();
		} catch (Exception e) {
			MyLogger.logException(e);
		}
	}

	private void initalizeView(){
		nameTv = (TextView)findViewById(R.id.fullNameTv);
		emailTv = (TextView)findViewById(R.id.emailTv);
		addressTv = (TextView)findViewById(R.id.addressTv);
		companyTv = (TextView)findViewById(R.id.companyTv);
		phoneNoTv = (TextView)findViewById(R.id.phoneTv);
		cityTv = (TextView)findViewById(R.id.cityTv);
		stateTv = (TextView)findViewById(R.id.stateTv);
		zipcodeTv = (TextView)findViewById(R.id.zipTv);
		countryTv = (TextView)findViewById(R.id.countryTv);
		orderNowBtn = (Button)findViewById(R.id.orderNowBtn);
		mainMenuLinkBtn = (Button)findViewById(R.id.menuLinkBtn);
		storeLocatorTabBtn = (Button)findViewById(R.id.storeLocatorTabBtn);
		selectAColorTabBtn = (Button)findViewById(R.id.selectColorTabBtn);
		shoppingCartTabBtn = (Button)findViewById(R.id.shoppingCartTabBtn);
		favoriteTabBtn = (Button)findViewById(R.id.favoritesTabBtn);
		quantityll = (LinearLayout)findViewById(R.id.colorNameNumberQuantityLl);
	}
	/** Escapes XML special characters; null stays null. */
	private String escapeXml(String text){
		if(text == null)
			return null;
		// The ampersand must be replaced first, otherwise the ampersands added by later
		// replacements would be escaped again: "A<B" becomes "A&lt;B", not "A&amp;lt;B".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	/**
	 * Sends the order off the UI thread; the progress dialog is created with the activity as its
	 * context and shown in onPreExecute before doInBackground runs.
	 */
	class ShoppingCartWebService extends AsyncTask<Void, Void, Void> {
		ProgressDialog pDialog = null;
		/**
		 * Holds either the value parsed from the server reply or the marker "Error!", which
		 * onPostExecute uses to choose success or failure.
		 */
		String value = "";
		ShoppingCartWebService() {
			pDialog = new ProgressDialog(ShoppingCartReviewinfoActivity.this);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Non-cancelable so the user cannot dismiss the dialog and act on the screen while the
			// request is running.
			pDialog.setCancelable(false);
			pDialog.setMessage("Saving shopping cart...");
			pDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				StringBuffer colorDetailsString = new StringBuffer();
				HttpClient client = new HttpClient(); 
				colorDetailsString.append("<colorDetails>");
				// The loop runs to colorDetails.size() but indexes colorInfoList and quantityList,
				// so both must have at least that many entries.
				for(int i=0;i<colorDetails.size();i++)
					colorDetailsString.append("<color Name=\"").append(escapeXml(colorInfoList.get(i).get(3))).append("\" colorNum=\"").append(escapeXml(colorInfoList.get(i).get(4))).append("\" quantity=\"").append(escapeXml(quantityList.get(i))).append("\" />");
				colorDetailsString.append("</colorDetails>");
				// Every text value goes through escapeXml; a null value becomes the text "null"
				// through string concatenation.
				String shoppingCartXml = "<shoppingcart><firstName>" + escapeXml(conval.getAsString("firstName")) + "</firstName><lastName>" + escapeXml(conval.getAsString("lastName"))+ "</lastName><email>" +escapeXml(conval.getAsString("email"))
						+ "</email><company>" + escapeXml(conval.getAsString("company")) + "</company><address>" +escapeXml(conval.getAsString("address"))
						+ "</address><city>" + escapeXml(conval.getAsString("city")) + "</city><state>" + escapeXml(conval.getAsString("state"))
						+ "</state><zipcode>" + escapeXml(conval.getAsString("zipcode")) + "</zipcode><country>" + escapeXml(conval.getAsString("country"))
						+ "</country><phone>" + escapeXml(conval.getAsString("phoneNo")) + "</phone>"+colorDetailsString.toString()+"</shoppingcart>";
				String postMethodQuryStr = "https://voc.example/VOC/SaveShoppingCart?securityKey=YOUR_SECURITY_KEY";
				// The whole document is URL-encoded and sent as the raw request body, with no form
				// parameter name.
				shoppingCartXml = URLEncoder.encode(shoppingCartXml);
				PostMethod post = new PostMethod(postMethodQuryStr); 
				post.setRequestBody(shoppingCartXml);
				// Allows 5000 ms to establish the connection; a timeout ends in the
				// SocketTimeoutException branch.
				client.setConnectionTimeout(5000);
				client.executeMethod(post);
				// The body is read into a string before the connection is released, because it
				// cannot be read after release.
				String response = post.getResponseBodyAsString();
				post.releaseConnection();
				// The reply carries its XML with angle brackets written as entities; turning only
				// &lt; and &gt; back into markup lets SAX parse it, while other entities are left
				// as they are.
				response = response.replaceAll("&lt;", "<");
				response = response.replaceAll("&gt;", ">");
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// External general and parameter entities are switched off so a DOCTYPE in the
				// reply cannot make the parser load outside content.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				ShoppingCartParser shoppingCartParser = new ShoppingCartParser();
				xr.setContentHandler(shoppingCartParser);
				// getBytes uses the platform default charset, and the parser reads those bytes
				// back.
				InputStream ips = new ByteArrayInputStream(response.getBytes());
				InputSource is = new InputSource(ips);
				xr.parse(is);
				// Any value other than "Error!" counts as success in onPostExecute, including an
				// empty one.
				value = shoppingCartParser.getShoppingCartParsedValue();
			}catch (SocketTimeoutException e) {
				pDialog.cancel();
				value = "Error!";
				Helper.showToast(ShoppingCartReviewinfoActivity.this, "Connection to server failed!");
				MyLogger.logException(e);
			}catch (UnknownHostException e) {
				pDialog.cancel();
				value = "Error!";
				Helper.showToast(ShoppingCartReviewinfoActivity.this, "Please turn on your Internet connection!");
				MyLogger.logException(e);
			}catch (IOException e) {
				pDialog.cancel();
				value = "Error!";
				Helper.showToast(ShoppingCartReviewinfoActivity.this, "Please turn on your Internet connection!");
				MyLogger.logException(e);
			}catch (Exception e) {
				pDialog.cancel();
				value = "Error!";
				MyLogger.logException(e);
			}
			return null;
			
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog may already have been cancelled by one of the catch blocks, so it is
			// cancelled here only if it is still showing.
			if(pDialog.isShowing()){
				pDialog.cancel();
			}
			if(!value.equals("Error!")){
				// Finishes the form and list screens that SaveObject holds, so Back cannot return
				// into the order flow that was just sent; both must have been stored earlier.
				SaveObject.getshopCartUser().finish();
				SaveObject.getshopCartList().finish();
				ShoppingCartReviewinfoActivity.this.finish();
				// finish does not destroy the activity at once, so it can still start the
				// confirmation screen after finishing.
				Helper.callActivity(ShoppingCartReviewinfoActivity.this, ShoppingCartOrderSentActivity.class);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartReviewinfoActivity.this);
				builder.setTitle("Message");
				builder.setMessage("Error occured while ordering shopping cart, No server found!")
						.setCancelable(false).setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface di,
											int id) {
										// Only closes the alert; the review screen stays open so
										// the order can be sent again.
										di.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
}
