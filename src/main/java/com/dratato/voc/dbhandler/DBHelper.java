/*
 * Wraps one SQLite database of paint colors, collections, harmony sets, a shopping cart, saved
 * user details and favorites behind query and update methods. createDataBase copies a bundled
 * asset into the app's database path when no database opens there, and open() must run before any
 * other method, since every query goes through the static db handle it sets. Lookups read cursors
 * into nested string lists or hashtables. getSingleColorInfo turns color numbers found in the
 * collection table into RGB rows. The harmony and neighbor lookups start from
 * getClosestColorNumber, which picks the ColorInfo row with the least squared RGB distance.
 */
package com.dratato.voc.dbhandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

import com.dratato.voc.constants.Constants;
import com.dratato.voc.utility.MyLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class DBHelper {

	// Data base Table name
	private static final String TABLE_COLORINFO = "ColorInfo";
	private static final String TABLE_COLLECTION = "collectionInfo";
	private static final String TABLE_HARMONYINFO = "HarmonyTable";
	/**
	 * The user details table is replaced by one row on each save, while the cart table holds one
	 * row per added color, capped by addIntoShoppingCartDetails.
	 */
	private static final String TABLE_SHOPPINGCART_USERDETAILS = "ShoppingCartUserDetails";
	private static final String TABLE_SHOPPINGCART = "ShoppingCartDetails";
	private static final String TABLE_FAVORITE = "FavoriteDetails";

	public static final String CREATE_COLOR_INFO = "create table ColorInfo ("
			+ "ColorNumber varchar2," // 0
			+ "ColorName varchar2," // 1
			+ "rColor number,"  // 2
			+ "gColor number,"	// 3
			+ "bColor number," // 4
			+ "colorCollection varchar2," // 5
			+ "colorFamily varchar2," // 6
			+ "rating number," // 7
			+ "colorGroup varchar2)"; // 8

	/**
	 * Six columns: the color number followed by five harmony color numbers. getHarmonyColor and
	 * getHarmonyColors read this row by column position, so the order matters.
	 */
	public static final String CREATE_HARMONY_COLOR_TABLE = "create table HarmonyTable ("
			+ "ColorNumber varchar2,"
			+ "harmonycolor1 varchar2,"
			+ "harmonycolor2 varchar2,"
			+ "harmonycolor3 varchar2,"
			+ "harmonycolor4 varchar2,"
			+ "harmonycolor5 varchar2)";

	/**
	 * Serves both as the helper's database name and as the asset file name copyDataBase reads, so
	 * the copied file is the one the helper opens.
	 */
	private String dbName = "VOC_DB";
	private Context myContext = null;
	private MyDBHelper myDBHelper;
	/**
	 * Static, so every DBHelper instance shares one handle: open() on any instance replaces it,
	 * and close() on any instance closes it for all.
	 */
	private static SQLiteDatabase db;

	// VOC Data base helper
	class MyDBHelper extends SQLiteOpenHelper {
		public MyDBHelper(Context context) {
			super(context, dbName, null, 1);
		}

		/**
		 * Left empty, so a file the helper creates itself has no tables; the tables come from the
		 * asset that createDataBase copies in.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	public DBHelper(Context context) {
		myContext = context;
		myDBHelper = new MyDBHelper(myContext);
	}

	/**
	 * On an exception it closes and calls getWritableDatabase once more; an exception from that
	 * second call reaches the caller. Returning this lets a caller chain, as in new
	 * DBHelper(ctx).open().
	 */
	public DBHelper open() {

		try {
			db = myDBHelper.getWritableDatabase();

		} catch (SQLException e) {
			close();
			MyLogger.logException(e);
			db = myDBHelper.getWritableDatabase();
		} catch (Exception e) {
			close();
			db = myDBHelper.getWritableDatabase();
			MyLogger.logException(e);
		}
		return this;
	}

	/**
	 * The shared handle is closed before the helper, and any later query needs open() again.
	 */
	public void close() {
		db.close();
		myDBHelper.close();
	}

	/**
	 * Removes every cart row; the saved user details stay.
	 */
	public void deleteShoppingCartDetails() {
		db.delete(TABLE_SHOPPINGCART, null, null);
	}

	/**
	 * A row is included when any one of name, number, family or collection contains valStr; SQLite
	 * LIKE ignores ASCII case by default. Each row becomes a list of all its columns as strings,
	 * in table order. No match gives an empty list, not null.
	 */
	public ArrayList<ArrayList<String>> getColorfamilySearchValue(String valStr){
		
		ArrayList<ArrayList<String>> colorfamilySearchList=new ArrayList<ArrayList<String>>();
		ArrayList<String> colorDetailsList=null;
		Cursor cur=null;
		try{
		// Example: "Blue" becomes "%Blue%", which also matches a family such as "Deep Blue". A '%'
		// or '_' inside valStr acts as a wildcard too.
		String pattern="%"+valStr+"%";
		cur=db.query(TABLE_COLORINFO, null, "colorName like ? or colorNumber like ? or colorFamily like ? or colorCollection like ?", new String[]{pattern,pattern,pattern,pattern}, null, null, null);
		if( cur!=null &&cur.getCount() != 0)
		{
			cur.moveToFirst();
			do{
				colorDetailsList=new ArrayList<String>();
				for(int columnCount=0;columnCount<cur.getColumnCount();columnCount++)
				{
					colorDetailsList.add(cur.getString(columnCount));
					
				}
				colorfamilySearchList.add(colorDetailsList);
			} while (cur.moveToNext());
			cur.close();
		}else
		{
			cur.close();
			return colorfamilySearchList;
		}
		
	}catch (Exception e) {
		cur.close();
		MyLogger.logException(e);
	}
		return colorfamilySearchList;
	}
	
	
	/**
	 * Exact family match, unlike the substring search above. It also differs in returning null
	 * rather than an empty list when nothing matches, so callers must check for null.
	 */
	public ArrayList<ArrayList<String>> getSelectedFamilyInfo(String familyName){
		ArrayList<ArrayList<String>> colorfamilyList=new ArrayList<ArrayList<String>>();
		ArrayList<String> colorfamilyDetailsList=null;
		Cursor cur=null;
		try{
		cur=db.query(TABLE_COLORINFO, null, "colorFamily = ?", new String[]{String.valueOf(familyName)}, null, null, null);
		if(cur != null && cur.getCount()!= 0)
		{
			cur.moveToFirst();
			do{
				colorfamilyDetailsList=new ArrayList<String>();
				for(int columnCount=0;columnCount<cur.getColumnCount();columnCount++)
				{
					colorfamilyDetailsList.add(cur.getString(columnCount));
					
				}
				colorfamilyList.add(colorfamilyDetailsList);
			} while (cur.moveToNext());
			cur.close();
		}else
		{
			cur.close();
			
			return null;
		}
		
		}catch (Exception e) {
			cur.close();
			MyLogger.logException(e);
		}
		return colorfamilyList;
	}
	
	/* Get Color Information from collection table using ColorNumberList */

	public ArrayList<ArrayList<String>> getWOCollectionInfo(String collectName) {

		// Works in two steps: it collects the first column, the color number, of each collection
		// row whose colorCollection contains collectName, then passes those numbers to
		// getSingleColorInfo for RGB and name. Returns null when no collection row matches.
		ArrayList<ArrayList<String>> collectionList = new ArrayList<ArrayList<String>>();
		ArrayList<String> cartList = new ArrayList<String>();
		Cursor cur = null;
		try {
			cur = db.query(TABLE_COLLECTION, null, "colorCollection like ?",
					new String[] { "%" + collectName + "%" }, null, null, null);
			if (cur != null && cur.getCount() != 0) {
				cur.moveToFirst();
				do {
					cartList.add(cur.getString(0));
				} while (cur.moveToNext());
				cur.close();
				collectionList = getSingleColorInfo(cartList);
			} else {
				cur.close();
				return null;
			}

		} catch (Exception e) {
			cur.close();
			MyLogger.logException(e);
		}

		return collectionList;
	}

	public Hashtable<String, ArrayList<ArrayList<String>>> getSubCollectionColors(
			String collectName, String subcollectionName) {

		// subcollectionName is a ';'-separated list, and each name is searched as "collectName -
		// name" inside colorCollection. Example: "Classic" with "Reds;Blues" searches "%Classic -
		// Reds%" and then "%Classic - Blues%". If any name finds no rows, the whole result is
		// null; otherwise each name maps to its rows from getSingleColorInfo.
		Hashtable<String, ArrayList<ArrayList<String>>> collectionInfoTable = new Hashtable<String, ArrayList<ArrayList<String>>>();

		Hashtable<String, ArrayList<String>> table = new Hashtable<String, ArrayList<String>>();
		Cursor cur = null;
		ArrayList<String> colorInfoList = null;
		String[] subCollectionNames = subcollectionName.split(";");
		try {
			for (int i = 0; i < subCollectionNames.length; i++) {
				String val = collectName + " - " + subCollectionNames[i];
				cur = db.query(TABLE_COLLECTION, null, "colorCollection like ?", new String[] { "%" + val + "%" }, null, null, null);
				if (cur != null && cur.getCount() != 0) {

					colorInfoList = new ArrayList<String>();
					cur.moveToFirst();
					do {
						colorInfoList.add(cur.getString(0));
					} while (cur.moveToNext());
					// Only color numbers are kept at this stage; they are turned into full color
					// rows in the loop after this one.
					table.put(subCollectionNames[i], colorInfoList);
					cur.close();
				} else {
					cur.close();
					return null;
				}
			}
		} catch (Exception e) {
			cur.close();
			MyLogger.logException(e);
		}
		try {
			// Indexing subCollectionNames up to table.size() relies on every name having been put.
			// That holds because any lookup that finds no rows has already returned null.
			for (int i = 0; i < table.size(); i++) {
				collectionInfoTable.put(subCollectionNames[i],
						getSingleColorInfo(table.get(subCollectionNames[i])));

			}
		} catch (Exception e) {
			MyLogger.logException(e);
		}

		return collectionInfoTable;
	}

	/* To add color number and color collection name to the collection table */
	public void addToCollectionTable(ArrayList<String> colorinfolist) {
		// Expects the color number at index 0 and the collection name at index 1. A shorter list
		// throws, the exception is only logged, and nothing is inserted.
		try {
			MyLogger.log("in add to collection table method", "in try");
			ContentValues conVal = new ContentValues();
			conVal.put(Constants.COLORNUMBER_XML,
					colorinfolist.get(0));
			conVal.put(Constants.COLORCOLLECTION_XML,
					colorinfolist.get(1));

			db.insert(TABLE_COLLECTION, null, conVal);
		} catch (Exception e) {
			MyLogger.logException(e);
		}
	}
	
public void updateColorInfoTable(ArrayList<String> colorinfolist){
		
		try {
			// Uses the same list layout as addToCollectionTable: index 1 becomes the
			// colorCollection of every ColorInfo row whose colorNumber equals index 0. The tabs in
			// the SQL are plain whitespace to SQLite.
			String updateQuery = "update ColorInfo SET colorCollection\t= ? where colorNumber\t= ?";
			db.execSQL(updateQuery, new Object[] { colorinfolist.get(1), colorinfolist.get(0) });
	
}catch (Exception e) {
			MyLogger.logException(e);
		}
}

	/*
	 * This is used to get the number of user details added into shopping cart
	 * user details table
	 */

	public int getUserDetailsCount() {
		MyLogger.log("in get user details count", "user details count");
		// Yields 1 whenever any row exists rather than the actual row count;
		// addShoppingCartUserDetails leaves a single row in any case.
		int userDetailCount = 0;
		Cursor cur = db.query(TABLE_SHOPPINGCART_USERDETAILS, null, null, null,
				null, null, null);
		if (cur != null && cur.getCount() != 0) {
			userDetailCount = 1;
		} else {
			userDetailCount = 0;
		}
		cur.close();
		return userDetailCount;
	}

	/*
	 * Get the stored user details from the shopping cart user details table
	 */

	public ContentValues getUserDetails() {
		MyLogger.log("in get user details", "user details");
		// Reads the first row by column index, so the table's columns must run in this order,
		// firstName through phoneNo. Expects at least one row, as reported by getUserDetailsCount.
		ContentValues conUserVal = new ContentValues();

		Cursor cur = db.query(TABLE_SHOPPINGCART_USERDETAILS, null, null, null,
				null, null, null);
		cur.moveToFirst();

		conUserVal.put("firstName", cur.getString(0));
		conUserVal.put("lastName", cur.getString(1));
		conUserVal.put("email", cur.getString(2));
		conUserVal.put("company", cur.getString(3));
		conUserVal.put("address", cur.getString(4));
		conUserVal.put("city", cur.getString(5));
		conUserVal.put("state", cur.getString(6));
		conUserVal.put("zipcode", cur.getString(7));
		conUserVal.put("country", cur.getString(8));
		conUserVal.put("phoneNo", cur.getString(9));

		cur.close();

		return conUserVal;
	}

	/* Add details into Shopping Cart Details tables */
	public boolean addIntoShoppingCartDetails(ContentValues conVal) {

		MyLogger.log("add into shopping cart details", "shop cart user details");
		// Caps the cart at 24 colors. With 23 rows the insert goes ahead and true is returned;
		// with 24 it is skipped and false is returned.
		boolean colorAdded = false;
		try {
			if (getShoppingCartSize() < 24) {
				db.insert(TABLE_SHOPPINGCART, null, conVal);
				colorAdded = true;
			}
		} catch (Exception e) {
			MyLogger.logException(e);
		}

		return colorAdded;
	}

	/* This is to get the number of colors added to the shopping cart */

	public int getShoppingCartSize() {
		// The count comes from a query over all rows; an empty table gives 0.
		int shopCartSize = 0;
		Cursor cur = null;
		try {
			cur = db.query(TABLE_SHOPPINGCART, null, null, null, null, null,
					null);

			if (cur == null || cur.getCount() == 0) {
				cur.close();
				return shopCartSize;
			}

		} catch (Exception e) {
			cur.close();
			MyLogger.logException(e);
		}
		shopCartSize = cur.getCount();
		cur.close();
		return shopCartSize;
	}

	/* This method will return the list of Color numbers */

	public ArrayList<String> getShoppingCartDetails() {

		// Returns the first column of each cart row, taken as the color number. Gives null, not an
		// empty list, when the cart is empty or the query throws.
		ArrayList<String> shopCartList = null;
		Cursor cur = null;
		try {
			cur = db.query(TABLE_SHOPPINGCART, null, null, null, null, null,
					null);

			if (cur != null && cur.getCount() != 0) {
				shopCartList = new ArrayList<String>();
				cur.moveToFirst();
				do {
					shopCartList.add(cur.getString(0));
				} while (cur.moveToNext());
				cur.close();
			} else {
				cur.close();
				return null;
			}

		} catch (Exception e) {
			cur.close();
			MyLogger.logException(e);
			shopCartList = null;
		}
		return shopCartList;
	}

	/* This method is used to insert User Details into User Shopping cart table */
	public void addShoppingCartUserDetails(ContentValues shoppingCartUserConVal) {
		try {
			// Deleting before inserting keeps one user details row, so getUserDetails reads the
			// values saved last through this method.
			db.delete(TABLE_SHOPPINGCART_USERDETAILS, null, null);
			db.insert(TABLE_SHOPPINGCART_USERDETAILS, null,
					shoppingCartUserConVal);
		} catch (Exception e) {
			MyLogger.logException(e);
		}
	}

	// This is to get the color values for each color number from the ColorInfo table

	public ArrayList<ArrayList<String>> getSingleColorInfo(ArrayList<String> cartNumber) {

		// Runs one query per color number, in list order. Each row added is [r, g, b, name,
		// number] as strings, taken from the first matching ColorInfo row. Duplicate numbers in
		// the input give duplicate rows.
		ArrayList<ArrayList<String>> colorList = new ArrayList<ArrayList<String>>();
		
		try {
			for (int i = 0; i < cartNumber.size(); i++) {

				String query = "select rColor,gColor,bColor,ColorName,ColorNumber "
						+ "from ColorInfo where ColorNumber=?";
				Cursor cur = db.rawQuery(query, new String[] { String.valueOf(cartNumber.get(i)) });
				ArrayList<String> singlelist = null;

				if (cur != null ) {
					cur.moveToFirst();
					singlelist = new ArrayList<String>();
					
					for (int colIndex = 0; colIndex < cur.getColumnCount(); colIndex++) {

						singlelist.add(cur.getString(colIndex));
					}
					colorList.add(singlelist);
				}
				 
				cur.close();

			}
			

		}

		catch (Exception e) {
			MyLogger.logException(e);
		}
		return colorList;
	}

	/* Delete the color information from shopping cart details table */

	public void editShoppingCartTable(String colorNumber) {

		try {
			// Removes every cart row with this color number, so a color added twice leaves the
			// cart in one call.
			db.delete(TABLE_SHOPPINGCART, "colorNumber = ?", new String[] { String.valueOf(colorNumber) });

		} catch (Exception e) {
			MyLogger.logException(e);
		}
	}

	public void addHarmonyColors(ContentValues con) {
		try {
			db.insert(TABLE_HARMONYINFO, null, con);
		} catch (Exception e) {
			MyLogger.logException(e);
		}
	}

	

	/**
	 * Inserts each ContentValues as its own row with no enclosing transaction, so SQLite commits
	 * each insert separately.
	 */
	public void addToColorInfoTable(ArrayList<ContentValues> con) {
		for (int i = 0; i < con.size(); i++) {
			db.insert(TABLE_COLORINFO, null, con.get(i));
		}
	}

	/**
	 * Example: "AB-12" becomes the pattern "AB%", which can also return "AB-12" itself. Returns
	 * null when nothing matches.
	 */
	public String[] getNeighboringColors(String s) {

		String[] neighbColors = new String[7];

		// The text before the first '-' becomes a LIKE prefix; without a '-', the whole string is
		// used. The loop below fills up to seven slots, while rows last; the rest stay null.
		String sSplit[] = s.split("-");
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(sSplit[0]);
		strBuff.append("%");

		String query = "Select ColorNumber from " + "ColorInfo "
				+ "where " + "ColorNumber like ?";

		Cursor cur = db.rawQuery(query, new String[] { strBuff.toString() });
		if (cur.getCount() != 0 && cur != null) {
			cur.moveToFirst();
			for (int i = 0; i < neighbColors.length && !cur.isAfterLast(); i++) {

				neighbColors[i] = cur.getString(0);
				cur.moveToNext();
			}
			cur.close();
		} else {
			cur.close();
			return null;
		}
		return neighbColors;
	}

	public String[] getHarmonyColors(String s) {
		// The loop fills slots 0 to 5 from the six HarmonyTable columns, starting with the
		// ColorNumber column itself, so slot 6 stays null. Returns null when the number has no
		// harmony row.
		String[] harmonyColors = new String[7];

		Cursor cur = db.query("HarmonyTable", null, "ColorNumber = ?",
				new String[] { String.valueOf(s) }, null, null, null);
		if (cur.getCount() != 0 && cur != null) {
			cur.moveToFirst();
			for (int i = 0; i < harmonyColors.length - 1; i++) {
				harmonyColors[i] = cur.getString(i);
			}
			cur.close();
		} else {
			cur.close();
			return null;
		}
		return harmonyColors;
	}

	public void insertIntoFavourites(String colorId, String colorName,
			String notes) {

		// The insert is skipped when colorId already has a row, so a given id is saved at most
		// once by this method.
		Boolean answer = isNotInFavourites(colorId);
		if (answer) {
			ContentValues conVal = new ContentValues();
			conVal.put("colorId", colorId);
			conVal.put("colorName", colorName);
			conVal.put("notes", notes);
			db.insert(TABLE_FAVORITE, null, conVal);
		}
	}

	/**
	 * Returns rows of [colorId, colorName, notes] in table order, or null when there are no
	 * favorites.
	 */
	public ArrayList<ArrayList<String>> getFavourites() {
		ArrayList<ArrayList<String>> favoriteList = new ArrayList<ArrayList<String>>();
		ArrayList<String> val = null;
		int i;

		String query = "select colorId,colorName,notes from FavoriteDetails";
		Cursor cursor = db.rawQuery(query, null);

		if (cursor.getCount() != 0 && cursor != null) {

			cursor.moveToFirst();
			do {
				val = new ArrayList<String>();
				for (i = 0; i < cursor.getColumnCount(); i++) {
					val.add(cursor.getString(i));
				}
				favoriteList.add(val);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			return null;
		}
		return favoriteList;
	}

	public int getFavouriteSize() {
		int favSize;
		Cursor cur = db.query(TABLE_FAVORITE, null, null, null, null, null,
				null, null);
		favSize = cur.getCount();
		cur.close();
		return favSize;
	}

	/**
	 * The result depends only on the row count for colorId: zero means true.
	 */
	public boolean isNotInFavourites(String colorId) {
		Boolean notInFavourites = false;
		String query = "select colorId from FavoriteDetails where colorId = ?";

		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(colorId) });
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			notInFavourites = true;
			cursor.close();
		} else {
			cursor.close();
			notInFavourites = false;

		}

		return notInFavourites;
	}

	/**
	 * Gives the opposite answer to isNotInFavourites, using a query over all columns of the
	 * matching rows.
	 */
	public boolean colorExistInFavourites(String colorNo) {
		Cursor cur = null;
		boolean colorInFavourites = false;
		int cnt = 0;
		cur = db.query(TABLE_FAVORITE, null, "colorId=?", new String[] { String.valueOf(colorNo) },
				null, null, null);
		if (cur != null && cur.getCount() != 0) {
			cur.moveToFirst();
			cnt = cur.getCount();
			cur.close();
			if (cnt > 0)
				colorInFavourites = true;
			return colorInFavourites;
		} else {
			cur.close();
			return colorInFavourites;
		}
	}

	/**
	 * Checking first lets the return value report whether a row existed. The delete then removes
	 * every row with that id.
	 */
	public boolean deleteFromFavourites(String colorId) {

		Boolean isItemDeleted = false;
		Boolean answer = isNotInFavourites(colorId);
		if (!answer)
		{
			String query = "delete from FavoriteDetails where colorId = ?";

			db.execSQL(query, new Object[] { String.valueOf(colorId) });
			isItemDeleted = true;
		}
		return isItemDeleted;

	}

	/**
	 * Sets the notes on every favorite row with this color id; when there is no such row, nothing
	 * changes.
	 */
	public void updateNotes(String notes, String colorNumber) {

		ContentValues conVal = new ContentValues();
		conVal.put("notes", notes);
		db.update(TABLE_FAVORITE, conVal, "colorId = ?",
				new String[] { String.valueOf(colorNumber) });
	}

	/**
	 * Combines the ColorInfo row for colorId with the notes passed in by the caller, which are not
	 * read from the favorites table. Returns null when ColorInfo has no such number.
	 */
	public Hashtable<String, String> getColorInfoForFavorites(String colorId,String notes) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		Cursor cursor = null;
		// "rating number" only renames rating to number in the result. Values are read by position
		// 0 to 6, so that name is never used.
		String query = "Select rColor,gColor,bColor,colorCollection,ColorName,"
				+ "rating number,ColorNumber from ColorInfo where colorNumber =?";
		cursor = db.rawQuery(query, new String[] { String.valueOf(colorId) });
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			MyLogger.log("in getcolors for favorites", cursor.getString(0));
			table.put("r", cursor.getString(0));
			table.put("g", cursor.getString(1));
			table.put("b", cursor.getString(2));
			table.put("collection", cursor.getString(3));
			table.put("name", cursor.getString(4));
			table.put("rating", cursor.getString(5));
			table.put("number", cursor.getString(6));
			table.put("notes", notes);
			cursor.close();
		} else {
			cursor.close();
			return null;
		}
		return table;
	}

	public ArrayList<ArrayList<String>> getColorInfo() {

		Cursor cur = null;
		ArrayList<ArrayList<String>> colorList = new ArrayList<ArrayList<String>>();

		try {
			// "ColorName number" is likewise an alias. Each row is read by position as
			// [ColorNumber, r, g, b, rating, ColorName].
			String query = "select ColorNumber,rColor,gColor,bColor,rating,"
					+ "ColorName "
					+ "number from ColorInfo";
			cur = db.rawQuery(query, null);
			if (cur != null) {
				cur.moveToFirst();

				ArrayList<String> singlelist = null;
				do {
					singlelist = new ArrayList<String>();
					singlelist.add(cur.getString(0));
					singlelist.add(cur.getString(1));
					singlelist.add(cur.getString(2));
					singlelist.add(cur.getString(3));
					singlelist.add(cur.getString(4));
					singlelist.add(cur.getString(5));

					colorList.add(singlelist);

				} while (cur.moveToNext());
			}
			cur.close();
		} catch (Exception e) {
			cur.close();
			MyLogger.logException(e);

		}
		return colorList;
	}

	/**
	 * Finds the nearest ColorInfo row by squared RGB distance, computed in SQL, sorted ascending
	 * and limited to one row. Example: input (200, 100, 50) against a row (190, 110, 50) scores
	 * 100 + 100 + 0 = 200. Returns null when the table is empty.
	 */
	public ArrayList<String> getClosestColorFromVOCTable(int rColor,
			int gColor, int bColor) {
		ArrayList<String> val = null;
		Cursor cur = null;
		String qur = "Select "
				+ "rColor, "
				+ "gColor, "
				+ "bColor,ColorName,ColorNumber, "
				+ "rating,"
				+ "(((" + rColor + " - rColor)*(" + rColor + " - rColor))+"
				+ "((" + gColor + " - gColor)*(" + gColor + " - gColor))+"
				+ "((" + bColor + " - bColor)*(" + bColor + " - bColor))) "
				+ "as rgb " + "from ColorInfo "
				+ "order by rgb limit 1";

		cur = db.rawQuery(qur, null);
		if (cur != null && cur.getCount() != 0) {
			cur.moveToFirst();
			val = new ArrayList<String>();
			// Index 0 holds the packed ARGB int as decimal text, with alpha 255, so (255, 0, 0)
			// gives "-65536". Then come r, g, b, name, number and rating.
			val.add(0, Color.rgb(cur.getInt(0), cur.getInt(1), cur.getInt(2))
					+ "");
			val.add(cur.getString(0));
			val.add(cur.getString(1));
			val.add(cur.getString(2));
			val.add(cur.getString(3));
			val.add(cur.getString(4));
			val.add(cur.getString(5));
			cur.close();
		}else
		{
			cur.close();
			return val;
		}
		return val;
	}

	// Harmony 5 Colors

	public Hashtable<Integer, ArrayList<String>> getHarmonyColor(int RGBValue) {
		// Maps the input color to its nearest ColorInfo number and reads that number's
		// HarmonyTable row. It then looks up every column of that row in ColorInfo. Key 0 comes
		// from the first column, the nearest color itself, and keys 1 to 5 from the harmony
		// columns. Each value is [packed RGB, r, g, b, name, number, collection, rating]. If any
		// number has no ColorInfo row, the whole result is null.
		Hashtable<Integer, ArrayList<String>> harmonyValueTable = new Hashtable<Integer, ArrayList<String>>();
		Cursor cur = null;
		try {
			String harmonyvalue = getClosestColorNumber(RGBValue);

			cur = db.query("HarmonyTable", null, "ColorNumber = ?",
					new String[] { String.valueOf(harmonyvalue) }, null, null, null);

			ArrayList<String> harmonyColorNoList = new ArrayList<String>();
			if (cur != null && cur.getCount() != 0) {
				cur.moveToFirst();
				for (int colCount = 0; colCount < cur.getColumnCount(); colCount++) {
					harmonyColorNoList.add(colCount, cur.getString(colCount));
				}
				for (int j = 0; j < harmonyColorNoList.size(); j++) {
					// the HarmonyTable cursor, then each ColorInfo cursor, is closed before the next
					cur.close();
					cur = db.rawQuery(
							"select rColor, gColor, bColor, colorName, "
									+ "colorNumber, colorCollection ,"
									+ "rating from ColorInfo where colorNumber = ?",
							new String[] { String.valueOf(harmonyColorNoList.get(j)) });
					

					ArrayList<String> val = null;

					if (cur != null && cur.getCount() != 0) {
						cur.moveToFirst();

						val = new ArrayList<String>();
						val.add(Color.rgb(cur.getInt(0), cur.getInt(1),
								cur.getInt(2))
								+ "");
						val.add(cur.getString(0));
						val.add(cur.getString(1));
						val.add(cur.getString(2));
						val.add(cur.getString(3));
						val.add(cur.getString(4));
						val.add(cur.getString(5));
						val.add(cur.getString(6));

						harmonyValueTable.put(j, val);

					}else
					{
						cur.close();
						return null;
					}

				}
				cur.close();
			}else
			{
				cur.close();
				return null;
			}

		} catch (Exception e) {
			cur.close();
			MyLogger.logException(e);
		}
		return harmonyValueTable;
	}

	/**
	 * Uses the same distance ranking as getClosestColorFromVOCTable after splitting the packed int
	 * into its channels, so -65536 gives (255, 0, 0). Returns only the color number, or null when
	 * ColorInfo is empty.
	 */
	private String getClosestColorNumber(int RGBValue) {
		String closestColorNumber = null;
		Cursor cur = null;

		int rColor = Color.red(RGBValue);
		int gColor = Color.green(RGBValue);
		int bColor = Color.blue(RGBValue);
		String qur = "Select "
				+ "colorNumber, "
				+ "(((" + rColor + " - rColor)*(" + rColor + " - rColor))+"
				+ "((" + gColor + " - gColor)*(" + gColor + " - gColor))+"
				+ "((" + bColor + " - bColor)*(" + bColor + " - bColor))) "
				+ "as rgb from ColorInfo order by rgb limit 1";

		cur = db.rawQuery(qur, null);
		if (cur != null && cur.getCount() != 0) {
			cur.moveToFirst();
			closestColorNumber = cur.getString(0);

			cur.close();

		}
		else
		{
			cur.close();
			return closestColorNumber;
		}
		return closestColorNumber;

	}

	/*
	 * ********************************* Neighbouring color
	 * *******************************
	 */
	public Hashtable<Integer, ArrayList<String>> getNeighboringColor(
			int RGBValue) {
		// Uses the text before the first '-' of the nearest color number as a LIKE prefix and
		// lists every ColorInfo color sharing it, one row per number because of group by. The
		// nearest number must contain '-', since substring would otherwise receive -1. The value
		// layout matches getHarmonyColor.
		Hashtable<Integer, ArrayList<String>> neighboringValueTable = new Hashtable<Integer, ArrayList<String>>();
		ArrayList<String> singlelist = null;

		String neighboringvalue = getClosestColorNumber(RGBValue);

		String colNum = neighboringvalue.substring(0,
				neighboringvalue.indexOf("-"));
		MyLogger.log("in getneighboring color : colornumber", colNum);
		Cursor cur = db
				.rawQuery(
						"select rColor, gColor, bColor, colorName, colorNumber, colorCollection, rating from ColorInfo where colorNumber like ?"
								+ " group by colorNumber", new String[] { colNum + "%" });

		cur.moveToFirst();

		int j = 1;

		for (int i = 0; i < cur.getCount(); i++) {

			singlelist = new ArrayList<String>();
			singlelist.add(Color.rgb(cur.getInt(0), cur.getInt(1),
					cur.getInt(2))
					+ "");
			singlelist.add(cur.getString(0));
			singlelist.add(cur.getString(1));
			singlelist.add(cur.getString(2));
			singlelist.add(cur.getString(3));
			singlelist.add(cur.getString(4));
			singlelist.add(cur.getString(5));
			singlelist.add(cur.getString(6));

			// Column 4 is colorNumber. Example: nearest "AB-3" with rows AB-1, AB-3 and AB-5 in
			// cursor order gives 0→AB-3, 1→AB-1 and 2→AB-5.
			if (neighboringvalue.equals(cur.getString(4))) {

				neighboringValueTable.put(0, singlelist);
			} else {
				neighboringValueTable.put(j, singlelist);

				j++;
			}

			cur.moveToNext();
		}
		cur.close();

		return neighboringValueTable;
	}

	public void createDataBase() throws IOException {
		// Copies the asset only when checkDataBase cannot open an existing file. Call this before
		// open().
		boolean dbExist = checkDataBase();
		if (!dbExist) {

			try {

				// copy db
				myDBHelper.getReadableDatabase();
				copyDataBase();
				myDBHelper.close();

			} catch (IOException e) {
				// A failed copy is turned into an Error, while other exceptions are only logged.
				throw new Error("Error copying database");
			} catch (Exception e) {
				MyLogger.logException(e);
			}
		}

	}

	public boolean colorExistsInShoppingCart(
			String noCol) {
		Cursor cur = null;
		int cnt = 0;
		boolean colorInCart = false;
		cur = db.query(TABLE_SHOPPINGCART, null, "colorNumber=?", new String[] { String.valueOf(noCol) },
				null, null, null);
		if (cur != null && cur.getCount() != 0) {
			cur.moveToFirst();
			cnt = cur.getCount();
			cur.close();
			if (cnt > 0)
				colorInCart = true;
			return colorInCart;
		} else {
			cur.close();
			return colorInCart;
		}
	}

	/**
	 * Tests for an existing database by opening the file read-write. A missing or unopenable file
	 * raises SQLiteException, which is logged and reported as false; an opened handle is closed at
	 * once.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = myContext.getDatabasePath(dbName).getPath();

			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			MyLogger.logException(e);
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	// Copies the bundled database asset to the path the helper opens

	private void copyDataBase() throws IOException {
		InputStream myInput = myContext.getAssets().open(dbName);
		String outFileName = myContext.getDatabasePath(dbName).getPath();
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1 KB chunks. read returns -1 at the end of the stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Clears all favorites, then re-adds each map through its number, name and notes keys, the
	 * same keys getColorInfoForFavorites produces. When a number appears twice in the list, the
	 * first entry is kept, because insertIntoFavourites skips ids already present.
	 */
	public void replaceFavoriteDetails(
			ArrayList<Hashtable<String, String>> favHashTableList) {
		try {
			db.delete(TABLE_FAVORITE, null, null);
			for (int i = 0; i < favHashTableList.size(); i++) {
				insertIntoFavourites(favHashTableList.get(i).get("number"),
						favHashTableList.get(i).get("name"),
						favHashTableList.get(i).get("notes"));
			}

		} catch (Exception e) {
			MyLogger.logException(e);
		}
	}

}
