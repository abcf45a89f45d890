/*
 * Help screen filled from its launching intent: the four string extras title, caption, help_title
 * and help_desc go into four text views. The action bar gets a fixed title and colour, and after
 * creation its home button goes up.
 */
package com.raltenor.uszipcode.lite.phone;

import android.os.Bundle;
import android.widget.TextView;

import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.ui.BaseActivity;

/**
 * Help on one row of the ZIP details: the row's title and value, then its help title and text.
 */
public class ICDHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		((TextView) findViewById(R.id.session_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.session_subtitle)).setText(getIntent().getStringExtra("caption"));
		((TextView) findViewById(R.id.lblTitle)).setText(getIntent().getStringExtra("help_title"));
		((TextView) findViewById(R.id.data)).setText(getIntent().getStringExtra("help_desc"));
		// Unlike the other sub-screens, the bar title here is the constant "Help" rather than a
		// "Title" extra.
		getActivityHelper().setupActionBar("Help", 0xFFA4C639);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}
