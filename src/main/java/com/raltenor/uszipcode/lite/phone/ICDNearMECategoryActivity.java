/*
 * Near Me category picker: when the database validates, it reads the category rows from the
 * nearme_category table through DBManager and shows them in a plain list. A tap opens
 * ICDListActivity with extras built from the picked row. The same categories list feeds both the
 * adapter and the click handler, so one list position indexes both.
 */
package com.raltenor.uszipcode.lite.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.database.Code;
import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.ui.BaseActivity;
import com.raltenor.uszipcode.lite.util.AnalyticsUtils;
import com.raltenor.uszipcode.lite.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The Near Me categories. A pick lists the ZIPs of that category near the current location.
 */
public class ICDNearMECategoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearme_category);
		AnalyticsUtils.getInstance(this).trackPageView("/NearMeCategory");
		getActivityHelper().setupActionBar(getIntent().getStringExtra("Title"), 0xFFFFCF53);
		Util.LoadAds(this);

		// When DBManager.ValidateDatabase fails, an empty list is used instead of querying, so the
		// screen shows no rows rather than failing; DatabaseTest checks this case when there is no
		// room to install.
		final List<Code> categories = DBManager.ValidateDatabase(this)
				? DBManager.GetCodeList(this, "nearme_category", "Code", "Name", "CategoryKey", null)
				: new ArrayList<Code>();
		ListView list = (ListView) findViewById(R.id.listview);
		// simple_list_item_1 shows each Code through its toString.
		list.setAdapter(new ArrayAdapter<Code>(this, android.R.layout.simple_list_item_1, categories));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Code code = categories.get(position);
				Intent intent = new Intent(ICDNearMECategoryActivity.this, ICDListActivity.class);
				// ICDListActivity receives Type 0 and DistanceCondition true, with the row's Name
				// as its title and the row's Code as its condition.
				intent.putExtra("Type", 0);
				intent.putExtra("Title", code.Name);
				intent.putExtra("Condition", code.Code);
				intent.putExtra("DistanceCondition", true);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}
