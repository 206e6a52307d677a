/*
 * Expandable list adapter for the MuPDF reader's side menu. The group count always comes from
 * groupTitles, which starts as seven null entries. Child rows come from childTitles, which has one
 * row per group from 0 to 2. Both view methods inflate a new row on every call and ignore
 * convertView. The brightness child is a slider set from the saved brightness and wired to a
 * MuPdfBrightnessListener. selectedGroup is set from outside and only changes the background of an
 * expanded group row.
 */
package com.minodex.ektab.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.minodex.ektab.R;
import com.minodex.ektab.sideload.MuPDFActivity;
import com.minodex.ektab.util.AelUtils;

/**
 * Reader side menu: group 0 has a single placeholder child, group 1 a brightness slider, and group
 * 2 share targets. childTitles rows correspond to groups 0 to 2.
 */
public class MuPdfMenuAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * getGroupCount returns this length, so the list always shows seven groups; a slot left null
	 * shows as empty text.
	 */
	public String[] groupTitles = new String[7];
	float defaultBrightness = .3f;
	/**
	 * Fetched once in the constructor; getChildView reads the saved brightness from it.
	 */
	SharedPreferences prefs;

	public MuPdfMenuAdapter(Context context) {
		this.context = context;
		prefs = AelUtils.getPrefs(this.context);
		// The placeholder child of group 1 is never shown as text, because getChildView replaces
		// it with the slider.
		childTitles = new String[][] { { "" }, { "" },
			{ "Facebook", "Twitter" } };
	}

	/**
	 * Only the reference is final; the public rows and strings can still be replaced, as the
	 * drawer listener does for a sibling adapter.
	 */
	public final String[][] childTitles;

	/**
	 * Defaults to 0 until setSelectedGroup is called.
	 */
	private int selectedGroup;

	public int getSelectedGroup() {
		return selectedGroup;
	}

	public void setSelectedGroup(int selectedGroup) {
		this.selectedGroup = selectedGroup;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Throws ArrayIndexOutOfBoundsException for a group above 2 or a child past the end of its
		// row.
		return childTitles[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View rowView;
		// A new row is inflated on every call because convertView is never reused.
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The brightness row needs the host window, so the context must be a MuPDFActivity here.
		if (groupPosition == 1) {
			MuPDFActivity readerActivity = (MuPDFActivity) context;
			rowView = inflater.inflate(R.layout.dialog_brightness, null);
			SeekBar seekBarBrightness = (SeekBar) rowView
					.findViewById(R.id.seekBar1);
			// Progress 0 to 100 maps to window brightness 0.0 to 1.0.
			seekBarBrightness.setMax(100);
			// Read from the live window each time the row is built.
			WindowManager.LayoutParams lp = readerActivity.getWindow()
					.getAttributes();
			// This is -1 (BRIGHTNESS_OVERRIDE_NONE) while the window follows the system setting.
			// If nothing is saved, progress becomes -100, which the SeekBar clamps to 0.
			float currentScreenBrightness = lp.screenBrightness;

			// A saved value takes priority, and the window's current value is only the fallback.
			float saved = prefs.getFloat("brightness", currentScreenBrightness);
			// For example, a saved 0.45 becomes progress 45.
			seekBarBrightness.setProgress((int) (saved * 100));
			// Every new slider gets its own listener, holding this adapter, the slider and the
			// activity.
			seekBarBrightness
					.setOnSeekBarChangeListener(new MuPdfBrightnessListener(
							this, seekBarBrightness, readerActivity));
		} else {
			rowView = inflater.inflate(R.layout.view_child_row, null);
			final TextView childTextView = (TextView) rowView
					.findViewById(R.id.tvChildName);
			childTextView.setClickable(false);
			final ImageView selectedIcon = (ImageView) rowView
					.findViewById(R.id.ivSelectIcon);
			final ToggleButton toggle = (ToggleButton) rowView
					.findViewById(R.id.rtlToggle);
			// The shared row layout's toggle and selection icon are hidden, so only the text
			// shows.
			toggle.setVisibility(View.INVISIBLE);
			selectedIcon.setVisibility(View.INVISIBLE);

			childTextView
					.setText((String) childTitles[groupPosition][childPosition]);
		}
		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childTitles[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return groupTitles.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root's XML layout params are not applied.
		View rowView = inflater.inflate(R.layout.view_group_row, null);
		// A row is highlighted only when it is both expanded and the selected group.
		if (isExpanded) {
			// For example, expanded group 1 with selectedGroup 1 gets #252525, while a collapsed
			// group keeps the layout's background.
			if (getSelectedGroup() == groupPosition) {
				rowView.setBackgroundColor(Color.parseColor("#252525"));
			}
		}
		TextView gName = (TextView) rowView.findViewById(R.id.tvGroupName);
		gName.setText(groupTitles[groupPosition]);
		ImageView iv = (ImageView) rowView.findViewById(R.id.ivGroupIcon);
		// Only groups 0 to 2 set an icon; groups 3 to 6 keep the layout's default image.
		switch (groupPosition) {
		case 0:
			iv.setImageResource(R.drawable.ic_toc);
			break;
		case 1:
			iv.setImageResource(R.drawable.ic_brightness);
			break;
		case 2:
			iv.setImageResource(R.drawable.ic_share);
			break;
		}
		return rowView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Every child reports selectable, including the slider row.
		return true;
	}

}
