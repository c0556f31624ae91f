/*
 * Drives the shopping-cart screens as a user would: colours are added through the full-screen
 * colour activity's button, then the landing, edit, order form, quantity list, review and
 * order-sent activities are built one at a time, each from the Intent the screen before it
 * started, so extras travel as they would on a device. The database is the state shared between
 * screens and assertions: DBHelper.createDataBase runs before every test, and cart() reads the
 * saved numbers back after each step. The order server from StubServers is started once for the
 * class. Tests that stop it restart it in a finally block, and its recorded orders are compared
 * with what the review screen showed. Posted work is run by idling the main looper, and where
 * Order Now is clicked, AsyncTasks are made to run on the calling thread.
 */
package com.dratato.voc.userinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratato.voc.R;
import com.dratato.voc.constants.Constants;
import com.dratato.voc.dbhandler.DBHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.OrderServer;
import stubs.server.StubServers;

/** Jobs 15-18: the cart, its edit screen, the order form, quantities, review and Order Now. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

	/**
	 * Application context, set before each test and used for every DBHelper and Intent the helpers
	 * build.
	 */
	private Context ctx;

	@BeforeClass
	public static void startOrderServer() throws Exception {
		// Runs once for the whole class, so any test that stops the server must start it again
		// before it returns, or later tests would find it down.
		StubServers.start();
	}

	@Before
	public void copyDatabase() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Each test counts on a cart with no saved colours at its start; the empty-cart test
		// depends on that.
		new DBHelper(ctx).createDataBase();
	}

	/** Adds colours the way a user does: the full-screen colour's add-to-cart button. */
	private void addToCart(String... numbers) {
		// Every number gets its own full-screen activity and click, so colours are saved in the
		// order given; cart() later returns them in that same order, e.g. "101-1", "101-2",
		// "101-3".
		for (String number : numbers) {
			Intent i = new Intent(ctx, ShowColorFullScreenActivity.class).putExtra(Constants.COLORNUMBER_FULLSCREEN, number);
			Robolectric.buildActivity(ShowColorFullScreenActivity.class, i).setup().get()
					.findViewById(R.id.saveToCartBtn).performClick();
		}
	}

	/**
	 * Opens a new DBHelper and closes it again, so the read sees whatever the activities wrote;
	 * after a successful order it yields null, not an empty list.
	 */
	private ArrayList<String> cart() {
		DBHelper db = new DBHelper(ctx).open();
		ArrayList<String> list = db.getShoppingCartDetails();
		db.close();
		return list;
	}

	/**
	 * Runs the tasks queued on the main looper, such as list layout and AsyncTask results;
	 * ListView children are read only after this.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each call sees the next
	 * started screen; the screen must have started one, of exactly the expected class.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(View parent, int id) {
		// EditText is a TextView, so this reads form fields as well as labels.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches the whole window through its decor view, so any view of the activity is found.
		return text(a.getWindow().getDecorView(), id);
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * All nine fields get non-empty values; the country spinner is left alone, so its default
	 * stays, which the review shows as "United States".
	 */
	private static void fillForm(Activity a, String email) {
		type(a, R.id.firstNameEt, "Ann");
		type(a, R.id.lastNameEt, "Lee");
		type(a, R.id.emailEt, email);
		type(a, R.id.companyEt, "Paint & Co");
		type(a, R.id.addressEt, "1 Main St");
		type(a, R.id.cityEt, "Springfield");
		type(a, R.id.stateEt, "IL");
		type(a, R.id.zipCodeEt, "62701");
		type(a, R.id.phoneEt, "555-0100");
	}

	@Test
	public void emptyCartSaysSoAndHidesEditAndContinue() {
		// With no colours saved, setup alone is enough to put up the empty-cart dialog.
		Activity landing = Robolectric.buildActivity(ShoppingCartLandingActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No colors saved in Shopping Cart", shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, landing.findViewById(R.id.editShoppingCartBtn).getVisibility());
		assertEquals(View.GONE, landing.findViewById(R.id.shoppingCartContinueBtn).getVisibility());
	}

	@Test
	public void cartShowsTwoColoursARowOddLastRowOnlyLeft() {
		// Three colours give two rows: row 0 holds 101-1 and 101-2, and row 1 holds only 101-3.
		addToCart("101-1", "101-2", "101-3");
		ActivityController<ShoppingCartLandingActivity> controller = Robolectric.buildActivity(ShoppingCartLandingActivity.class).setup();
		Activity landing = controller.get();
		idle();
		ListView lv = landing.findViewById(R.id.shopingCartLv);
		assertEquals(View.VISIBLE, landing.findViewById(R.id.editShoppingCartBtn).getVisibility());
		// The adapter counts rows, not colours: three colours at two a row round up to 2.
		assertEquals(2, lv.getAdapter().getCount());
		View row0 = lv.getChildAt(0), row1 = lv.getChildAt(1);
		assertEquals("Cinder Whisper", text(row0, R.id.shopCartleftColorTv));
		assertEquals("101-1", text(row0, R.id.shopCartleftNumberTv));
		assertEquals("Cinder Mist", text(row0, R.id.shopCartColorrightTv));
		assertEquals("101-2", text(row0, R.id.shopCartRightNumberTv));
		assertEquals(View.VISIBLE, row0.findViewById(R.id.shopcartlistrighttRL).getVisibility());
		assertEquals("Cinder Veil", text(row1, R.id.shopCartleftColorTv));
		// An odd last row hides its right half entirely (GONE), so no empty slot can be tapped.
		assertEquals(View.GONE, row1.findViewById(R.id.shopcartlistrighttRL).getVisibility());

		// The right half of row 0 is 101-2, so its number is the one passed to the full-screen
		// screen.
		row0.findViewById(R.id.shopcartlistrighttRL).performClick();
		assertEquals("101-2", next(landing, ShowColorFullScreenActivity.class).getStringExtra(Constants.COLORNUMBER_FULLSCREEN));
		landing.findViewById(R.id.editShoppingCartBtn).performClick();
		next(landing, ShoppingCartEditActivity.class);

		// emptied as the edit screen does it, the cart comes back as an empty list
		controller.pause();
		// The numbers are read into a list first and then deleted one by one with
		// editShoppingCartTable, so the cart is not read while it is being emptied.
		ArrayList<String> numbers = cart();
		DBHelper db = new DBHelper(ctx).open();
		for (String number : numbers)
			db.editShoppingCartTable(number);
		db.close();
		// The pause above and this resume make the landing screen come back to the foreground; the
		// ListView found before the pause must then have no rows.
		controller.resume();
		assertEquals(0, lv.getChildCount());
	}

	@Test
	public void editDeletesAColourAfterYesKeepsItAfterNo() {
		addToCart("101-1", "101-2", "101-3");
		// The edit screen pairs colours in rows as the landing screen does, so three colours make
		// two rows.
		Activity edit = Robolectric.buildActivity(ShoppingCartEditActivity.class).setup().get();
		idle();
		ListView lv = edit.findViewById(R.id.shopingCartLv);
		assertEquals(2, lv.getChildCount());

		// Row 0's right-hand delete button belongs to 101-2.
		lv.getChildAt(0).findViewById(R.id.shopCartRightDeleteBtn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// No, the negative button, must leave all three numbers saved.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("101-1", "101-2", "101-3"), cart());

		// After Yes the same button removes 101-2; the remaining 101-1 and 101-3 then fit in one
		// row, so 101-3 moves to row 0's right half.
		lv.getChildAt(0).findViewById(R.id.shopCartRightDeleteBtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("101-1", "101-3"), cart());
		assertEquals(1, lv.getChildCount());
		assertEquals("Cinder Veil", text(lv.getChildAt(0), R.id.shopCartColorrightTv));

		edit.findViewById(R.id.doneShoppingCartBtn).performClick();
		// Done closes the edit screen by finishing it; no other screen is started.
		assertTrue(edit.isFinishing());
	}

	@Test
	public void formRequiresEveryFieldAndAGoodEmailThenKeepsTheDetails() {
		// The form is built on its own; it does not need a cart or an incoming Intent.
		Activity form = Robolectric.buildActivity(ShoppingCartUserActivity.class).setup().get();
		fillForm(form, "ann@example.com");
		// A single space counts as an empty field: the toast appears, that field gets a shake
		// animation, and nothing is started.
		type(form, R.id.companyEt, " ");
		form.findViewById(R.id.shopCartFormContinueBtn).performClick();
		assertEquals("All Fields are required", ShadowToast.getTextOfLatestToast());
		assertNotNull(form.findViewById(R.id.companyEt).getAnimation());
		assertNull(shadowOf(form).getNextStartedActivity());

		type(form, R.id.companyEt, "Paint & Co");
		// An address with no dot after the @ is rejected with its own toast and a shake on the
		// email field.
		type(form, R.id.emailEt, "ann@example");
		form.findViewById(R.id.shopCartFormContinueBtn).performClick();
		assertEquals("Invalid email format!", ShadowToast.getTextOfLatestToast());
		assertNotNull(form.findViewById(R.id.emailEt).getAnimation());
		assertNull(shadowOf(form).getNextStartedActivity());

		type(form, R.id.emailEt, "ann@example.com");
		((Spinner) form.findViewById(R.id.countrySpnr)).setSelection(1);
		// Spinner index 1 is chosen just before Continue; it is saved as the country name
		// "Canada".
		form.findViewById(R.id.shopCartFormContinueBtn).performClick();
		next(form, ShoppingCartListActivity.class);

		// A newly built form fills its fields from the details saved by the first one, so each
		// field must match what was typed there.
		Activity again = Robolectric.buildActivity(ShoppingCartUserActivity.class).setup().get();
		for (int id : new int[] { R.id.firstNameEt, R.id.lastNameEt, R.id.emailEt, R.id.companyEt, R.id.addressEt,
				R.id.cityEt, R.id.stateEt, R.id.zipCodeEt, R.id.phoneEt })
			assertEquals(text(form, id), text(again, id));
		DBHelper db = new DBHelper(ctx).open();
		// The country is stored by name, not by spinner position.
		assertEquals("Canada", db.getUserDetails().getAsString("country"));
		db.close();
	}

	@Test
	public void emptyOrZeroQuantityBecomesOne() {
		addToCart("101-1", "101-2");
		Activity list = Robolectric.buildActivity(ShoppingCartListActivity.class).setup().get();
		idle();
		ListView lv = list.findViewById(R.id.shoppingCartConfirmOrderLv);
		// Row 1's name is checked below to show that the list has one colour per row, in cart
		// order.
		EditText q0 = lv.getChildAt(0).findViewById(R.id.enterQuantityEt);
		EditText q1 = lv.getChildAt(1).findViewById(R.id.enterQuantityEt);
		assertEquals("Cinder Mist", text(lv.getChildAt(1), R.id.shoppingcartColorNameTv));
		// A quantity is fixed when its field loses focus: "0" becomes "1" when q1 takes focus, and
		// the empty q1 becomes "1" when q0 takes focus back.
		q0.requestFocus();
		q0.setText("0");
		q1.requestFocus();
		q1.setText("");
		q0.requestFocus();
		assertEquals("1", q0.getText().toString());
		assertEquals("1", q1.getText().toString());
		// "4" is a valid value, so it stays as typed once q1 takes the focus.
		q0.setText("4");
		q1.requestFocus();

		list.findViewById(R.id.continueBtn).performClick();
		// Quantities reach the review screen as the "quantity" string list in cart order; only the
		// first two entries are compared.
		List<String> quantities = next(list, ShoppingCartReviewinfoActivity.class).getStringArrayListExtra("quantity");
		assertEquals(Arrays.asList("4", "1"), quantities.subList(0, 2));
	}

	@Test
	public void orderNowSendsTheOrderThenEmptiesTheCartAndClosesTheOrderScreens() throws Exception {
		// Two colours, one per row; only the second row's quantity is changed, to 3.
		addToCart("101-1", "101-3");
		Activity landing = Robolectric.buildActivity(ShoppingCartLandingActivity.class).setup().get();
		landing.findViewById(R.id.shoppingCartContinueBtn).performClick();
		// Each screen is built from the Intent its predecessor started, so the review gets the
		// same extras it would on a device.
		Activity form = Robolectric.buildActivity(ShoppingCartUserActivity.class, next(landing, ShoppingCartUserActivity.class)).setup().get();
		fillForm(form, "ann@example.com");
		form.findViewById(R.id.shopCartFormContinueBtn).performClick();
		Activity list = Robolectric.buildActivity(ShoppingCartListActivity.class, next(form, ShoppingCartListActivity.class)).setup().get();
		idle();
		EditText q1 = ((ListView) list.findViewById(R.id.shoppingCartConfirmOrderLv)).getChildAt(1).findViewById(R.id.enterQuantityEt);
		// the last quantity typed is kept though its field still has the focus
		q1.requestFocus();
		q1.setText("3");
		list.findViewById(R.id.continueBtn).performClick();
		Activity review = Robolectric.buildActivity(ShoppingCartReviewinfoActivity.class, next(list, ShoppingCartReviewinfoActivity.class)).setup().get();

		// The full name is the first and last names joined with a space, and the country is the
		// spinner's default.
		assertEquals("Ann Lee", text(review, R.id.fullNameTv));
		assertEquals("ann@example.com", text(review, R.id.emailTv));
		assertEquals("Paint & Co", text(review, R.id.companyTv));
		assertEquals("United States", text(review, R.id.countryTv));
		assertEquals("555-0100", text(review, R.id.phoneTv));
		LinearLayout lines = review.findViewById(R.id.colorNameNumberQuantityLl);
		assertEquals(2, lines.getChildCount());
		// Each line reads "name, number, quantity"; the first row was never touched, so its
		// quantity is 1.
		assertEquals("Cinder Whisper, 101-1, 1", ((TextView) lines.getChildAt(0)).getText().toString());
		assertEquals("Cinder Veil, 101-3, 3", ((TextView) lines.getChildAt(1)).getText().toString());

		// with the server down, Order Now reports it and keeps the cart and the screens
		int before = OrderServer.orders().size();
		// AsyncTasks now run on the thread that starts them, so a click followed by idle()
		// completes the whole order attempt before the checks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The server is down only for this one click, and finally starts it again even if the
		// click throws.
		StubServers.stop();
		try {
			review.findViewById(R.id.orderNowBtn).performClick();
			idle();
		} finally {
			StubServers.start();
		}
		assertEquals("Please turn on your Internet connection!", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Error occured while ordering shopping cart, No server found!", shadowOf(dialog).getMessage().toString());
		// Dismissing the error with OK must leave both the cart and the review screen as they
		// were.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("101-1", "101-3"), cart());
		assertFalse(review.isFinishing());

		// Order Now again, with the server up
		review.findViewById(R.id.orderNowBtn).performClick();
		idle();
		List<OrderServer.Order> orders = OrderServer.orders();
		// "before" was taken ahead of the failed attempt, so exactly one new order means that
		// attempt recorded nothing.
		assertEquals(before + 1, orders.size());
		OrderServer.Order order = orders.get(before);
		// Details are keyed by lower-case field names; each colour is a string array of name,
		// number and quantity.
		assertEquals("Paint & Co", order.details.get("company"));
		assertEquals("62701", order.details.get("zipcode"));
		assertEquals(2, order.colors.size());
		assertEquals(Arrays.asList("Cinder Whisper", "101-1", "1"), Arrays.asList(order.colors.get(0)));
		assertEquals(Arrays.asList("Cinder Veil", "101-3", "3"), Arrays.asList(order.colors.get(1)));

		Intent sent = next(review, ShoppingCartOrderSentActivity.class);
		// A sent order finishes the review, form and list screens alike, so Back cannot return
		// into the order flow.
		assertTrue(review.isFinishing());
		assertTrue(form.isFinishing());
		assertTrue(list.isFinishing());
		Robolectric.buildActivity(ShoppingCartOrderSentActivity.class, sent).setup();
		// By the time the order-sent screen is set up, the cart reads as null, i.e. empty.
		assertNull(cart());
		assertFalse(ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void orderNowWithTheCartEmptiedMeanwhileIsReportedAndTheScreensStay() {
		addToCart("101-1");
		Activity form = Robolectric.buildActivity(ShoppingCartUserActivity.class).setup().get();
		fillForm(form, "ann@example.com");
		form.findViewById(R.id.shopCartFormContinueBtn).performClick();
		Activity list = Robolectric.buildActivity(ShoppingCartListActivity.class, next(form, ShoppingCartListActivity.class)).setup().get();
		list.findViewById(R.id.continueBtn).performClick();
		// The Intent is kept while the review screen is not built yet, so the cart can be emptied
		// in between.
		Intent toReview = next(list, ShoppingCartReviewinfoActivity.class);
		// The cart is emptied (e.g. on the edit screen, through the tab bar) before the review: no order can be sent.
		DBHelper db = new DBHelper(ctx).open();
		db.editShoppingCartTable("101-1");
		db.close();
		// The review is built only after its single colour is gone.
		Activity review = Robolectric.buildActivity(ShoppingCartReviewinfoActivity.class, toReview).setup().get();
		int before = OrderServer.orders().size();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		review.findViewById(R.id.orderNowBtn).performClick();
		idle();

		// Nothing reaches the server, yet the dialog is the same one a stopped server gives.
		assertEquals(before, OrderServer.orders().size());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Error occured while ordering shopping cart, No server found!", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(review).getNextStartedActivity());
		// No screen in the flow is finished and none is started, so the user stays on the review.
		assertFalse(review.isFinishing() || form.isFinishing() || list.isFinishing());
	}
}
