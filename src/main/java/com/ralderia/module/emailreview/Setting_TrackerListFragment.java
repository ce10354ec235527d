package com.ralderia.module.emailreview;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * The review tracker (an Activity despite its name): one line per row of the shared-review table,
 * with the document, the reviewer, the type and the count. No table means no rows.
 */
public class Setting_TrackerListFragment extends ListActivity {
	private static final String TABLE = "ShareReviewModule";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_tracker_label);
		ArrayList<String> rows = new ArrayList<String>();
		DatabaseHelper db = AppContext.getInstance().getDatabaseHelper();
		if (db.tableExists(TABLE)) {
			Cursor c = db.getDatabase().rawQuery("SELECT docName, name, email, type, count FROM \"" + TABLE + "\"", null);
			try {
				while (c.moveToNext()) {
					rows.add(c.getString(0) + "\n" + c.getString(1) + " (" + c.getString(2) + ")  " + c.getString(3) + "  " + c.getString(4));
				}
			} finally {
				c.close();
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
