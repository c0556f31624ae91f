/*
 * Two static slots each keep one Activity for the life of the process. Each setter replaces the
 * earlier value, and each getter returns the last one stored, or null if none was set.
 */
package com.dratato.voc.constants;

import android.app.Activity;

/**
 * SaveObject: keeps the order form and quantity screens so the review screen can finish both
 * once the order is sent.
 */
public class SaveObject {

	private static Activity shopCartUser;
	private static Activity shopCartList;

	public static void setClassShopCartUser(Activity activity) {
		shopCartUser = activity;
	}

	public static void setClassShopCartList(Activity activity) {
		shopCartList = activity;
	}

	public static Activity getshopCartUser() {
		return shopCartUser;
	}

	public static Activity getshopCartList() {
		return shopCartList;
	}
}
