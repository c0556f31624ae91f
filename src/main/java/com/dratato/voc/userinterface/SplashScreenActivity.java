package com.dratato.voc.userinterface;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dratato.voc.R;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.parser.CollectionParser;
import com.dratato.voc.utility.Helper;
import com.dratato.voc.utility.MyLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * SplashScreenActivity does the database creation using DBHelper
 *
 */
public class SplashScreenActivity extends Activity {
	
	private ArrayList<ImageView> loader=new ArrayList<ImageView>();
	private int shownCount=0;
	
    /**
     * Creates the database if it does not exist, then reveals eight images one per second, then
     * opens the main menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splashscreen);
        
        /*Create Database if it does not exist*/
        DBHelper db = new DBHelper(this);
        try {
			// An IOException is only logged, and the splash sequence still goes on.
			db.createDataBase();
		} catch (IOException e1) {
			MyLogger.logException(e1);
		}
		           
		/*Load Imageviews*/
        loader.add((ImageView)findViewById(R.id.image1));
		loader.add((ImageView)findViewById(R.id.palette1));
		loader.add((ImageView)findViewById(R.id.image2));
		loader.add((ImageView)findViewById(R.id.palette2));
		loader.add((ImageView)findViewById(R.id.image3));
		loader.add((ImageView)findViewById(R.id.palette3));
		loader.add((ImageView)findViewById(R.id.image4));
		loader.add((ImageView)findViewById(R.id.palette4));
        
        /*Thread to show splash screen for 8 seconds, revealing one image per second*/
        Runnable mTask=new Runnable() {  
        	
        	/*Handler to handle messages from thread*/      	
        	private Handler handler = new Handler() {
        		
        		// msg.what is ignored; shownCount counts the reveals. Eight messages match the
        		// eight views, and any further message would throw an index error, which is caught
        		// and logged.
        		public void handleMessage(Message msg) {  
        			try{
        				/*Show the next image*/
        				loader.get(shownCount).setVisibility(View.VISIBLE);
        				/*Increase the count*/
        				shownCount++;
        			} catch (Exception ex) {
        				MyLogger.logException(ex);
        			} 
        		}  
        	}; 
            
            public void run() {  
                try{
                	for(int i=0;i<8;i++){
                		/*Sleep for 1 second*/
                		Thread.sleep(1000);
                		handler.sendEmptyMessage(i);                		
                	}
                	
                	// Call the MainMenuActivity
                	Helper.callActivity(SplashScreenActivity.this, MainMenuActivity.class);
                	finish();              	
                	
                }catch (Exception ex) {
                	MyLogger.logException(ex);
                }              
                 
            }               
        };        
        /*Start the Thread*/
        new Thread(mTask).start();
    }

    /**
   	 * addCollectionInfoToDatabase: Add the list parsed to the database
   	 * @param list
   	 */
   	protected void addCollectionInfoToDatabase(ArrayList<ArrayList<String>> list) {
   		// A single connection is used for the whole list. An exception on any row stops the
   		// remaining rows and is only logged.
   		try {        		
   			// Open database connection
   			DBHelper db = new DBHelper(this);
   			db.open();
   			for (int i = 0; i < list.size(); i++) {
   				db.addToCollectionTable(list.get(i));
   			}
   			// Close database connection
   			db.close();
   		} catch (Exception ex) {
   			MyLogger.logException(ex);
   		}
   	}

   	/**
   	 * parseCollectionXML: Parse the collection XML resource and store it in the database
   	 */
   	protected void parseCollectionXML() {
   		try {
   			/* Get a SAXParser from the SAXPArserFactory. */
   			SAXParserFactory spf = SAXParserFactory.newInstance();
   			SAXParser sp = spf.newSAXParser();

   			/* Get the XMLReader of the SAXParser we created. */
   			XMLReader xr = sp.getXMLReader();
   			/* Create a new ContentHandler and apply it to the XML-Reader*/
   			CollectionParser ccp = new CollectionParser();
   			xr.setContentHandler(ccp);

   			// Parse the xml-data
   			InputStream inputStream = this.getResources().openRawResource(R.raw.voccollection);
   			xr.parse(new InputSource(inputStream));
   			inputStream.close();

   			//Get parsed data and add to database
   			addCollectionInfoToDatabase(ccp.getCollectionList());
   		} catch (Exception ex) {
   			MyLogger.logException(ex);
   		}
   	}

}
