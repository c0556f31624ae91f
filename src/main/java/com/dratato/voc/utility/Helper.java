/*
 * Static helpers for launching activities, showing toasts from any thread, and title-casing text.
 */
package com.dratato.voc.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Helper {
	
	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the activity in the task to
	 * the front instead of starting another.
	 */
	public static void callActivity( Context context, Class classname ) {
		Intent intent = new Intent(context, classname );
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	
	/**
	 * No flags are set, so the target's manifest launch mode decides whether a new instance is
	 * created.
	 */
	public static void startActivity( Context context, Class classname ) {
		Intent intent = new Intent(context, classname );
		context.startActivity(intent);
	}
	
	/** Shows a long toast on the activity's main thread; a background task may call it. */
	public static void showToast(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity.getBaseContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Adds a space after each comma, lowercases, then uppercases the first letter of each
	 * space-separated word, so "RED,BLUE  sky" gives "Red, Blue  Sky". Trailing spaces are lost
	 * because split drops trailing empty strings, and for null input the catch returns the string
	 * "null".
	 */
	public static String initCap(String str) {
		StringBuffer newStr = new StringBuffer();
		String chkStr = null;
		try {
			str = str.replaceAll(",", ", ");
			str = str.toLowerCase();
			String word[] = str.split(" ");
			for (int i = 0; i < word.length; i++) {
				// empty words come from repeated spaces and are kept as they are
				if (word[i].length() > 0) {
					chkStr = word[i].substring(0, 1);
					newStr.append(chkStr.toUpperCase() + word[i].substring(1));
				}
				if (i < word.length-1)
				newStr.append(" ");
			}
		} catch (Exception e) {
			newStr = new StringBuffer().append(str);
		}
		return newStr.toString();
	}
	
}
