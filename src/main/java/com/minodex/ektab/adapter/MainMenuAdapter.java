/*
 * Builds the rows of an expandable side menu from two tables: a group row per entry of groupTitles
 * and a child row per string in the matching childTitles row. Group rows get a fixed icon by
 * position and a green background when they match selectedGroup, which is forced to 2 whenever
 * MainActivity.selectedIndex is not -1. Child rows show a tick icon when their position equals the
 * index saved in the preference "Main_Group_" plus the group number. Every row is inflated fresh
 * on each call.
 */
package com.minodex.ektab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.util.AelUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MainMenuAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Holds 7 entries, so getGroupCount is 7 unless this public array is replaced; it starts as
	 * nulls until a caller fills it.
	 */
	public String[] groupTitles = new String[7];
	/**
	 * Indexed as [group][child]; the row for a group sets both its child count and the child
	 * labels, so it must have a row for every group position shown.
	 */
	public final String[][] childTitles;
	HashMap itemMap = new HashMap();
	ArrayList childViews = new ArrayList();

	private ImageView selectedIcon;
	private View lastRow;

	public MainMenuAdapter(Context context) {
		
		this.context = context;
		childViews = new ArrayList();

		childTitles = new String[][] { { "books.example" }, { "" },
				{
						context.getResources().getString(R.string.childAllBooks),
						context.getResources().getString(R.string.childLocal),
						context.getResources().getString(R.string.childCloud)
                },
				{
						context.getResources().getString(R.string.childTitle),
						context.getResources().getString(R.string.childAuthor)
                },
				{
						context.getResources().getString(R.string.childAll),
						context.getResources().getString(R.string.childPDF),
						context.getResources().getString(R.string.childEPub)
                },
				{
						context.getResources().getString(R.string.childArabic),
						"English" }, { "" }, { "" }, { " " }, { "" } };

	}

	/**
	 * Only ever shows the icon, never hides it, so the caller must hide it first. With no saved
	 * preference the default 0 marks the first child; for example, a saved value of 1 for group 3
	 * marks the childAuthor entry.
	 */
	private void showIfSelected(int groupPos, int childPos, ImageView selectIcon) {
		int selectedIndex = AelUtils.getIntPref(context, "Main_Group_"
				+ groupPos, 0);
		if (selectedIndex == childPos) {
			selectIcon.setVisibility(View.VISIBLE);
		}
	}

	private int selectedGroup;

	public int getSelectedGroup() {
		return selectedGroup;
	}

	public void setSelectedGroup(int selectedGroup) {
		this.selectedGroup = selectedGroup;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childTitles[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids repeat across groups, since only the child position is used, and hasStableIds
		// reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row rather than reusing one.
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.view_child_row, null);
		final TextView childTextView = (TextView) rowView
				.findViewById(R.id.tvChildName);
		childTextView.setClickable(false);
		final ToggleButton toggle = (ToggleButton) rowView
				.findViewById(R.id.rtlToggle);
		// The toggle in the shared child layout is kept hidden but still takes up space, because
		// it is INVISIBLE rather than GONE.
		toggle.setVisibility(View.INVISIBLE);
		selectedIcon = (ImageView) rowView.findViewById(R.id.ivSelectIcon);
		selectedIcon.setVisibility(View.INVISIBLE);

		showIfSelected(groupPosition, childPosition, selectedIcon);
		childTextView.setText((String) childTitles[groupPosition][childPosition]);
		// Every inflated child row is appended here, and selectedIcon and lastRow are left
		// pointing at the most recently built row.
		childViews.add(rowView);
		lastRow = rowView;
		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childTitles[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position itself, boxed as an Integer, rather than the title.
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
		View rowView = inflater.inflate(R.layout.view_group_row, null);
		// Any value other than -1 overwrites selectedGroup with 2, the group with the library
		// icon, so a group set through setSelectedGroup is only honoured while the index is -1.
		if (MainActivity.selectedIndex != -1) {
			setSelectedGroup(2);
			if (getSelectedGroup() == groupPosition) {
				rowView.setBackgroundColor(context.getResources().getColor(
						R.color.ektab_green));
			}
		} else {
			if (getSelectedGroup() == groupPosition) {
				rowView.setBackgroundColor(context.getResources().getColor(
						R.color.ektab_green));
			}
		}
		ImageView iv = (ImageView) rowView.findViewById(R.id.ivGroupIcon);
		TextView gName = (TextView) rowView.findViewById(R.id.tvGroupName);
		gName.setText(groupTitles[groupPosition]);
		// The cases run from 0 to 9, but with 7 group titles only positions 0 to 6 are ever asked
		// for; any other position keeps the layout's default icon.
		switch (groupPosition) {
		case 0:
			iv.setImageResource(R.drawable.ic_user);
			break;
		case 1:
			iv.setImageResource(R.drawable.add_books_icon);
			break;
		case 2:
			iv.setImageResource(R.drawable.ic_library);
			break;
		case 3:
			iv.setImageResource(R.drawable.ic_sort);
			break;
		case 4:
			iv.setImageResource(R.drawable.ic_file_type);
			break;
		case 5:
			iv.setImageResource(R.drawable.ic_language);
			break;
		case 6:
			iv.setImageResource(R.drawable.ic_help);
			break;
		case 7:
			iv.setImageResource(R.drawable.ic_feedback);
			break;
		case 8:
			iv.setImageResource(R.drawable.about_icon);
			break;
		case 9:
			iv.setImageResource(R.drawable.ic_logout);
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
		return true;
	}

}
