package com.dratato.voc.userinterface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dratato.voc.R;
import com.dratato.voc.utility.Helper;

/**
 * @note:> This class is used to display main menu screen and do operation on
 *         that screen
 * 
 */
public class MainMenuActivity extends Activity implements OnClickListener {

	/** declare shoppingCart Tab btn **/
	private Button shoppingCartTabBtn;

	/** declare store Locator Tab button **/
	private Button storeLocatorTabBtn;

	/** declare favorites Tab button **/
	private Button favoriteTabBtn;

	/** declare  menu link button **/
	private Button mainMenuLinkBtn;

	/** declare grab a color relative layout**/
	private RelativeLayout grabAColorLl;

	/** declare view collection relative layout **/
	private RelativeLayout viewCollectionLl;

	/** declare view color family relative layout **/
	private RelativeLayout viewColorFamilyLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** hide the title bar **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setContentView must follow requestWindowFeature, because a window feature cannot be
		// requested once content has been added.
		setContentView(R.layout.mainmenuscreen);
		// This runs after setContentView, since findViewById only finds views in the inflated
		// mainmenuscreen layout.
		initializeAttributes();

	}

	/**
	 * @Description: This is used for initialization of layout's components and
	 *               to set the listener on button and relative layout
	 * @param:null
	 * @return:null
	 */
	private void initializeAttributes() {

		/** initialize buttons and set on click listener **/
		mainMenuLinkBtn = (Button) findViewById(R.id.menuLinkBtn);
		// Each id must exist in mainmenuscreen; a missing one makes findViewById return null and
		// this call throw.
		mainMenuLinkBtn.setOnClickListener(this);

		favoriteTabBtn = (Button) findViewById(R.id.favoritesTabBtn);
		favoriteTabBtn.setOnClickListener(this);

		shoppingCartTabBtn = (Button) findViewById(R.id.shoppingCartTabBtn);
		shoppingCartTabBtn.setOnClickListener(this);

		/** initialize relative layouts and set onclick listener on them **/
		grabAColorLl = (RelativeLayout) findViewById(R.id.grabColorLl);
		grabAColorLl.setOnClickListener(this);

		viewCollectionLl = (RelativeLayout) findViewById(R.id.collectionLl);
		viewCollectionLl.setOnClickListener(this);

		viewColorFamilyLl = (RelativeLayout) findViewById(R.id.colorfamilyLl);
		viewColorFamilyLl.setOnClickListener(this);

		storeLocatorTabBtn = (Button) findViewById(R.id.storeLocatorTabBtn);
		storeLocatorTabBtn.setOnClickListener(this);

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// One listener serves all seven views, so the view type is checked first and then which
		// field the view is. No finish() follows any launch here.
		if (view instanceof Button) {
			/** Main Menu Link **/
			if (view.equals(mainMenuLinkBtn)) {
				Helper.callActivity(MainMenuActivity.this,
						MainMenuLinkActivity.class);

			}

			else if (view.equals(favoriteTabBtn)) {
				Helper.callActivity(this, FavoriteActivity.class);

			} else if (view.equals(shoppingCartTabBtn)) {
				Helper.callActivity(MainMenuActivity.this,
						ShoppingCartLandingActivity.class);
			} else if (view.equals(storeLocatorTabBtn)) {
				Helper.startActivity(MainMenuActivity.this,
						StoreLocatorActivity.class);
			}

		} else if (view instanceof RelativeLayout) {
			/** grab a color layout **/
			if (view.equals(grabAColorLl)) {
				Helper.callActivity(MainMenuActivity.this,
						SelectImageMenuActivity.class);
			}

			else if (view.equals(viewColorFamilyLl)) {
				Helper.startActivity(this, ColorFamilyActivity.class);

			} else if (view.equals(viewCollectionLl)) {
				Helper.callActivity(this, CollectionMainActivity.class);

			}

		}
	}

}
