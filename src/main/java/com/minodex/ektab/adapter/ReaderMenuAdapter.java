/*
 * Backs the reader's expandable menu. Group rows show a title from groupTitles and an icon chosen
 * by position (contents, brightness, share, sync). Child rows are either a brightness seek bar for
 * group 1 or a text row from childTitles. The child table depends on the saved "bookType": "cloud"
 * gets a fourth group of sync choices, while other types stop at three. Brightness drags go
 * through PdfBrightnessListener, which updates the brightness field and writes it to prefs.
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
import com.minodex.ektab.activity.PDFReaderActivity;
import com.minodex.ektab.util.ReaderUtils;

public class ReaderMenuAdapter extends BaseExpandableListAdapter {

    /**
     * Seven slots, so getGroupCount reports seven groups; entries start null and getGroupView
     * shows whatever is stored in them.
     */
    public String[] groupTitles = new String[7];

    /**
     * One row per group index; the first two rows hold a single empty string, so groups 0 and 1
     * each report one child.
     */
    public final String[][] childTitles;

    /**
     * Current brightness as a fraction set by PdfBrightnessListener; it starts at 0.3.
     */
    float brightness = 0.3f;
    
    private Context context;

    /**
     * Compared with the position in getGroupView to shade the expanded group.
     */
    private int selectedGroup;

    SharedPreferences prefs;

    public ReaderMenuAdapter(Context context) {
        this.context = context;
        prefs = ReaderUtils.getPrefs(context);
        // Books with no saved type count as "cloud" and get the extra sync group.
        if (ReaderUtils.getSavedString(this.context, "bookType", "cloud").equals("cloud")) {
            childTitles = new String[][] {
                    new String[] {
                        ""
            }, new String[] {
                ""
            }, new String[] {
                    "Facebook", "Twitter"
            }, new String[] {
                    context.getResources().getString(R.string.childAuto),
                    context.getResources().getString(R.string.childManual),
                    context.getResources().getString(R.string.childNever)
            },

            };
        } else {
            childTitles = new String[][] {
                    new String[] {
                        ""
            }, new String[] {
                ""
            }, new String[] {
                    "Facebook", "Twitter"
            }

            };
        }

    }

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
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View view, ViewGroup parent) {
        // The view argument is never reused, so every call inflates a fresh child row.
        TextView childTextView;
        View child = null;
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Group 1 is the brightness group, whose single child is a seek bar instead of text.
        if (groupPosition == 1) {
            // The context must be a PDFReaderActivity, or this cast throws ClassCastException.
            PDFReaderActivity myActivity = (PDFReaderActivity) context;
            child = infalInflater.inflate(R.layout.dialog_brightness, null);
            SeekBar seekBar = (SeekBar) child.findViewById(R.id.seekBar1);
            seekBar.setMax(100);
            WindowManager.LayoutParams layout = myActivity.getWindow().getAttributes();
            // Starts from the saved fraction, falling back to the window's value, scaled to 0-100;
            // e.g. 0.45 shows as 45.
            seekBar.setProgress((int) (prefs.getFloat("brightness", layout.screenBrightness)*100));
            seekBar.setOnSeekBarChangeListener(new PdfBrightnessListener(this, seekBar, myActivity));

        } else {
            child = infalInflater.inflate(R.layout.view_child_row, null);
            childTextView = (TextView) child.findViewById(R.id.tvChildName);
            childTextView.setClickable(false);
            ImageView selectImage = (ImageView) child.findViewById(R.id.ivSelectIcon);
            ToggleButton toggle = (ToggleButton) child.findViewById(R.id.rtlToggle);

            // The toggle and tick start hidden; only the saved sync choice in group 3 gets a
            // visible tick.
            toggle.setVisibility(View.INVISIBLE);
            selectImage.setVisibility(View.INVISIBLE);
            // SYNC_ANNOTATION holds a child index, e.g. 1 ticks the childManual row; with nothing
            // saved the first row is ticked.
            if (groupPosition == 3 && ReaderUtils.getSavedInt(context, "SYNC_ANNOTATION", 0) == childPosition) {
                selectImage.setVisibility(View.VISIBLE);
            }
            childTextView.setText(childTitles[groupPosition][childPosition]);
        }

        return child;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the childTitles row for the group, so group indexes must stay within the three or
        // four rows built in the constructor.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        TextView parentTextView;

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = infalInflater.inflate(R.layout.view_group_row, null);
        // Only an expanded group that matches selectedGroup gets the dark background.
        if (isExpanded && getSelectedGroup() == groupPosition) {
            parentView.setBackgroundColor(Color.parseColor("#252525"));
        }
        parentTextView = (TextView) parentView.findViewById(R.id.tvGroupName);
        parentTextView.setText(groupTitles[groupPosition]);
        ImageView parentImage = (ImageView) parentView.findViewById(R.id.ivGroupIcon);

        // Positions 4 to 6 get no icon here and keep whatever the layout provides.
        switch (groupPosition) {
            case 0:
                parentImage.setImageResource(R.drawable.ic_toc);
                break;
            case 1:
                parentImage.setImageResource(R.drawable.ic_brightness);
                break;
            case 2:
                parentImage.setImageResource(R.drawable.ic_share);
                break;
            case 3:
                parentImage.setImageResource(R.drawable.ic_sync);
                break;
        }

        return parentView;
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
