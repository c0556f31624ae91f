package com.dratato.voc.userinterface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.dratato.voc.R;

/**
 * @note:> This class is responsible for creating alert for selected link
 * 
 */
public class MainMenuLinkActivity extends Activity implements OnClickListener {
	/** declare button reference **/
	Button voiceOfColorBtn;
	Button facebookBtn;
	Button twitterBtn;
	Button closeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** hide the title bar **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setContentView must follow requestWindowFeature, because a window feature cannot be
		// requested once content has been added.
		setContentView(R.layout.mainmenulink);
		initializeAttributes();
	}

	/**
	 * @Description: This is used for initialization of attributes
	 * @param:null
	 * @return:null
	 */
	private void initializeAttributes() {
		/** initialize all button **/
		voiceOfColorBtn = (Button) findViewById(R.id.voiceOfColorBtn);
		facebookBtn = (Button) findViewById(R.id.facebookBtn);
		twitterBtn = (Button) findViewById(R.id.twitterBtn);
		closeBtn = (Button) findViewById(R.id.closeBtn);
		/** set listener on button **/
		voiceOfColorBtn.setOnClickListener(this);
		facebookBtn.setOnClickListener(this);
		twitterBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Each link opens through ACTION_VIEW in whatever app handles http links. This assumes
		// such an app is installed; otherwise startActivity throws ActivityNotFoundException.
		if (view instanceof Button) {
			Intent browserIntent;

			if (view.equals(voiceOfColorBtn)) {
				/** send user to the brand web site in the browser **/

				browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.brand.example/"));
				startActivity(browserIntent);

			} else if (view.equals(facebookBtn)) {
				/** send user to the facebook page in the browser **/

				browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.facebook.com/examplebrand"));

				startActivity(browserIntent);

			} else if (view.equals(twitterBtn)) {
				/** send user to the twitter page in the browser **/
				browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.twitter.com/examplebrand"));
				startActivity(browserIntent);

			} else if (view.equals(closeBtn)) {
				// Close only finishes this screen, which returns to whichever screen opened it.
				finish();
			}
		}
	}
}
