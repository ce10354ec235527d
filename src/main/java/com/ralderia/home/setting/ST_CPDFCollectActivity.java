/*
 * Single-choice list activity for one of six settings, chosen by the intent extra settingItemName.
 * Parallel tables, indexed by the setting's position in ITEMS, give its title, its stored values
 * and the string ids of their labels. getValue and setValue map the same index to the matching
 * Settings getter and setter. On create, the row holding the current value is checked; a tap
 * stores that row's value and finishes. A missing or unknown name finishes the activity at once.
 */
package com.ralderia.home.setting;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.Settings;

import java.util.Arrays;
import java.util.List;

/**
 * A single-choice list for the setting named by the extra "settingItemName". The current value is
 * marked; a tap stores the pick in Settings and closes the list.
 */
public class ST_CPDFCollectActivity extends ListActivity {
	/**
	 * Order matters: the index here selects the entry in TITLES, VALUES and LABELS and the case in
	 * getValue and setValue, so all of them must change together.
	 */
	private static final List<String> ITEMS = Arrays.asList("volume_key_mode", "page_layout_mode",
			"setting_cpdf_collect_type", "setting_cloud_sync_collection", "setting_cloud_sync_size", "setting_cpdf_permission");
	private static final int[] TITLES = {R.string.setting_volume_key_label, R.string.setting_page_mode_label,
			R.string.setting_collect_label, R.string.setting_cloud_sync_collection_label,
			R.string.setting_cloud_sync_size_label, R.string.setting_permission_label};
	/**
	 * One stored value per row: row i of the list stores VALUES[item][i], so each value's position
	 * must match its label's position in LABELS.
	 */
	private static final int[][] VALUES = {{0, 1, 2}, {1, 2, 3}, {1, 2, 3}, {1, 2, 3}, {10, 20, 50, 100}, {0, 1, 2}};
	private static final int[] NETWORK = {R.string.setting_cpdf_collect_disable, R.string.setting_cpdf_collect_wifi,
			R.string.setting_cpdf_collect_wifi_cell};
	/** Labels by item; the sizes have none, they show as megabytes. */
	private static final int[][] LABELS = {
			{R.string.fx_string_none, R.string.setting_volume_key_action_page_flipping, R.string.setting_volume_key_action_zoom},
			{R.string.setting_page_mode_description_single_page, R.string.setting_page_mode_description_continue_page,
					R.string.setting_page_mode_description_reflow_page},
			NETWORK, NETWORK, null,
			{R.string.setting_permission_anyone, R.string.setting_permission_invited, R.string.setting_permission_owner}};
	/**
	 * Index into ITEMS, set in onCreate; it is -1 only when the activity finishes straight away.
	 */
	private int item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// indexOf returns -1 for a null or unknown extra.
		item = ITEMS.indexOf(getIntent().getStringExtra("settingItemName"));
		if (item < 0) {
			finish();
			return;
		}
		setTitle(TITLES[item]);
		int[] values = VALUES[item];
		String[] labels = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// For the size item the label is built from the value, so 20 becomes "20M".
			labels[i] = LABELS[item] == null ? values[i] + "M" : getString(LABELS[item][i]);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, labels));
		ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		int current = getValue(AppContext.getInstance().getSettings());
		// If the stored value matches none of the rows, no row is checked.
		for (int i = 0; i < values.length; i++) {
			if (values[i] == current) {
				list.setItemChecked(i, true);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position is the row index, which lines up with VALUES because the adapter was built from
		// the same array.
		setValue(AppContext.getInstance().getSettings(), VALUES[item][position]);
		finish();
	}

	private int getValue(Settings settings) {
		switch (item) {
			case 0:
				return settings.getVolumeKeyMode();
			case 1:
				return settings.getPageMode();
			case 2:
				return settings.getCollectType();
			case 3:
				return settings.getCloudSyncCollection();
			case 4:
				return settings.getCloudSyncSize();
			// Index 5, the permission item, falls to the default case.
			default:
				return settings.getDefaultPermission();
		}
	}

	private void setValue(Settings settings, int value) {
		switch (item) {
			case 0:
				settings.setVolumeKeyMode(value);
				break;
			case 1:
				settings.setPageMode(value);
				break;
			case 2:
				settings.setCollectType(value);
				break;
			case 3:
				settings.setCloudSyncCollection(value);
				break;
			case 4:
				settings.setCloudSyncSize(value);
				break;
			default:
				settings.setDefaultPermission(value);
		}
	}
}
