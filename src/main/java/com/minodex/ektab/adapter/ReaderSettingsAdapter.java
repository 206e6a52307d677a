/*
 * Fills the reader's expandable settings menu. Group rows get an icon and arrow; child rows are a
 * brightness seek bar in group 2, a font-size seek bar in group 3, or else a text row with a tick
 * and a toggle. Four menu layouts exist, chosen by AppConfig.isLargeScreen and by whether the
 * "bookType" preference equals "cloud". The constructor fixes childTitles for one layout, while
 * the view methods re-check both conditions on every call, so title tables, key arrays and icon
 * switches must list groups in the same order. Separate listener classes handle the bars and
 * toggles.
 */
package com.minodex.ektab.adapter;

import android.content.Context;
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
import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

/**
 * Group positions are plain indexes into childTitles and the key arrays; a position past the last
 * row of childTitles throws ArrayIndexOutOfBoundsException in getChild, getChildrenCount and
 * getChildView.
 */
public class ReaderSettingsAdapter extends BaseExpandableListAdapter {

    /**
     * One row of child labels per group, indexed [group][child]. Groups 0 to 3 hold one empty
     * label each, and for groups 2 and 3 getChildView draws a seek bar instead of text.
     */
    public final String[][] childTitles;
    /**
     * Starts as seven null labels, so the menu lists groups 0 to 6 until another array is assigned
     * to this public field; getGroupCount uses its length and getGroupView reads its entries as
     * labels.
     */
    public String[] groupTitles = new String[7];
    /**
     * Written by BrightnessSeekBarListener on each progress change and saved by it when a drag
     * ends. It holds 0.3 only until the first change.
     */
    float brightness = 0.3f;
    /**
     * The context passed to the constructor, cast to the reader activity. The listeners use it for
     * the window, preferences and toasts, and a context of any other class fails the cast with
     * ClassCastException.
     */
    EpubReaderActivity activity;

    /**
     * Builds childTitles once, for the layout in force at construction. If screen size or
     * "bookType" changes later, the view methods switch layout but these titles do not.
     */
    public ReaderSettingsAdapter(Context context) {
        this.activity = (EpubReaderActivity) context;
        if (AppConfig.isLargeScreen(activity)) {
            if (AelUtils.getStringPref(activity, "bookType", "cloud").equals("cloud")) {
                // Large screen, cloud book: twelve groups, with a two-item reader-style group at 8
                // and the three-item childAuto/childManual/childNever group at 9, in the same
                // order as cloudMenuKeys.
                childTitles = new String[][]{{""}, {""}, {""}, {""},
                        {activity.getResources().getString(R.string.childPublisherDefault), "Arial", "Courier New",
                                "Times New Roman", "Open Dyslexic", "Akruti"},
                        {activity.getResources().getString(R.string.childPublisherDefault),
                                activity.getResources().getString(R.string.childLeft), activity.getResources().getString(R.string.childRight),
                                activity.getResources().getString(R.string.childJustify)},
                        {activity.getResources().getString(R.string.childPublisherDefault), activity.getResources()
                                .getString(R.string.childSepia), activity.getResources().getString(R.string.childNight)},
                        {activity.getResources().getString(R.string.childNone), activity.getResources().getString(R.string.childPageFade)},
                        {activity.getResources().getString(R.string.childNormal), activity.getResources().getString(R.string.childBook)},
                        {activity.getResources().getString(R.string.childAuto), activity.getResources().getString(R.string.childManual),
                                activity.getResources().getString(R.string.childNever)}, {"Facebook", "Twitter"}, {
                        activity.getResources().getString(R.string.childRTL), activity.getResources().getString(R.string.childSleep)
                }
                };

            } else {
                // Large screen, other book type: eleven groups, the list above without the
                // three-item group, so Facebook/Twitter is group 9 and the RTL/Sleep pair is group
                // 10, as in localMenuKeys.
                childTitles = new String[][]{{""}, {""}, {""}, {""},
                        {activity.getResources().getString(R.string.childPublisherDefault), "Arial", "Courier New",
                                "Times New Roman", "Open Dyslexic", "Akruti"},
                        {activity.getResources().getString(R.string.childPublisherDefault),
                                activity.getResources().getString(R.string.childLeft), activity.getResources().getString(R.string.childRight),
                                activity.getResources().getString(R.string.childJustify)},
                        {activity.getResources().getString(R.string.childPublisherDefault), activity.getResources()
                                .getString(R.string.childSepia), activity.getResources().getString(R.string.childNight)},
                        {activity.getResources().getString(R.string.childNone), activity.getResources().getString(R.string.childPageFade)},
                        {activity.getResources().getString(R.string.childNormal), activity.getResources().getString(R.string.childBook)},
                        {"Facebook", "Twitter"},
                        {
                                activity.getResources().getString(R.string.childRTL), activity.getResources().getString(R.string.childSleep)

                        }
                };
            }
        } else {
            if (AelUtils.getStringPref(activity, "bookType", "cloud").equals("cloud")) {
                // Small screen, cloud book: eleven groups without the reader-style group, so the
                // three-item group moves to 8, as in cloudAltMenuKeys.
                childTitles = new String[][]{{""}, {""}, {""}, {""},
                        {activity.getResources().getString(R.string.childPublisherDefault), "Arial", "Courier New",
                                "Times New Roman", "Open Dyslexic", "Akruti"},
                        {activity.getResources().getString(R.string.childPublisherDefault),
                                activity.getResources().getString(R.string.childLeft), activity.getResources().getString(R.string.childRight),
                                activity.getResources().getString(R.string.childJustify)},
                        {activity.getResources().getString(R.string.childPublisherDefault), activity.getResources()
                                .getString(R.string.childSepia), activity.getResources().getString(R.string.childNight)},
                        {activity.getResources().getString(R.string.childNone), activity.getResources().getString(R.string.childPageFade)},
                        {activity.getResources().getString(R.string.childAuto), activity.getResources().getString(R.string.childManual),
                                activity.getResources().getString(R.string.childNever)}, {"Facebook", "Twitter"}, {
                        activity.getResources().getString(R.string.childRTL), activity.getResources().getString(R.string.childSleep)
                }
                };

            } else {
                // Small screen, other book type: ten groups, with neither the reader-style nor the
                // three-item group, so the RTL/Sleep pair ends at 9, matching altMenuKeys.
                childTitles = new String[][]{{""}, {""}, {""}, {""},
                        {activity.getResources().getString(R.string.childPublisherDefault), "Arial", "Courier New",
                                "Times New Roman", "Open Dyslexic", "Akruti"},
                        {activity.getResources().getString(R.string.childPublisherDefault),
                                activity.getResources().getString(R.string.childLeft), activity.getResources().getString(R.string.childRight),
                                activity.getResources().getString(R.string.childJustify)},
                        {activity.getResources().getString(R.string.childPublisherDefault), activity.getResources()
                                .getString(R.string.childSepia), activity.getResources().getString(R.string.childNight)},
                        {activity.getResources().getString(R.string.childNone), activity.getResources().getString(R.string.childPageFade)},
                        {"Facebook", "Twitter"},
                        {
                                activity.getResources().getString(R.string.childRTL), activity.getResources().getString(R.string.childSleep)
                        }
                };
            }
        }
    }

    // Preference keys of the menu groups, by screen size and book type
    private static final String[] cloudMenuKeys = new String[]{
            "SEARCH", // G0
            "TOC", // G1
            "BRIGHTNESS", // G2
            "FONT_SIZE", // G3
            "FONT_STYLE", // G4
            "ALIGNMENT", // G5
            "THEMES", // G6
            "TRANSITION", // G7
            "READER_STYLE", // G8
            "SYNC_ANNOTATION", // G9
            "SHARE", // G10
            "ADVANCED_SETTING", // G11
    };
    /**
     * Large screen, non-cloud layout: the cloud list without SYNC_ANNOTATION, so SHARE and
     * ADVANCED_SETTING each sit one index earlier.
     */
    private static final String[] localMenuKeys = new String[]{

            "SEARCH", // G0
            "TOC", // G1
            "BRIGHTNESS", // G2
            "FONT_SIZE", // G3
            "FONT_STYLE", // G4
            "ALIGNMENT", // G5
            "THEMES", // G6
            "TRANSITION", // G7
            "READER_STYLE", // G8
            "SHARE", // G9
            "ADVANCED_SETTING", // G10
    };

    /**
     * Small screen, cloud layout: no READER_STYLE, so SYNC_ANNOTATION is at 8.
     */
    private static final String[] cloudAltMenuKeys = new String[]{
            "SEARCH", // G0
            "TOC", // G1
            "BRIGHTNESS", // G2
            "FONT_SIZE", // G3
            "FONT_STYLE", // G4
            "ALIGNMENT", // G5
            "THEMES", // G6
            "TRANSITION", // G7
            "SYNC_ANNOTATION", // G8
            "SHARE", // G9
            "ADVANCED_SETTING" // G10
    };
    /**
     * Small screen, non-cloud layout: neither READER_STYLE nor SYNC_ANNOTATION, giving ten keys
     * for the ten rows of its childTitles table.
     */
    private static final String[] altMenuKeys = new String[]{
            "SEARCH", // G0
            "TOC", // G1
            "BRIGHTNESS", // G2
            "FONT_SIZE", // G3
            "FONT_STYLE", // G4
            "ALIGNMENT", // G5
            "THEMES", // G6
            "TRANSITION", // G7
            "SHARE", // G8
            "ADVANCED_SETTING" // G9
    };

    /**
     * Shows the tick when this child is the index saved under the group's key (for example
     * "THEMES" at group 6 in every layout). It then always hides the tick in each layout's last
     * two groups, SHARE and ADVANCED_SETTING.
     */
    private void applyChildVisibility(int groupPosition, int childPosition, ImageView ivImage) {
        // Picks the key array by screen size and the saved "bookType" value. The chosen array
        // needs a key at every group position of the current childTitles, or the lookup throws.
        if (AppConfig.isLargeScreen(activity)) {
            if (AelUtils.getSavedString(activity, "bookType", "cloud").equals("cloud")) {
                if (cloudMenuKeys[groupPosition].equals("SYNC_ANNOTATION")) {
                    // This group reads its saved index with default 2, so with nothing stored the
                    // third label (childNever) is ticked; every other group defaults to child 0.
                    if (AelUtils.getSavedInt(activity, cloudMenuKeys[groupPosition], 2) == childPosition) {
                        ivImage.setVisibility(View.VISIBLE);
                    }
                    if (groupPosition == 10 || groupPosition == 11) {
                        ivImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // With nothing saved, group 5 ("ALIGNMENT") reads 0 and ticks child 0; a
                    // stored 2 ticks child 2 instead.
                    if (AelUtils.getSavedInt(activity, cloudMenuKeys[groupPosition], 0) == childPosition) {
                        ivImage.setVisibility(View.VISIBLE);
                    }
                    // Applied after the saved-choice check, so it wins: 10 and 11 are SHARE and
                    // ADVANCED_SETTING in cloudMenuKeys.
                    if (groupPosition == 10 || groupPosition == 11) {
                        ivImage.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (localMenuKeys[groupPosition].equals("SYNC_ANNOTATION")) {
                    if (AelUtils.getSavedInt(activity, localMenuKeys[groupPosition], 2) == childPosition) {
                        ivImage.setVisibility(View.VISIBLE);
                    }
                    if (groupPosition == 9 || groupPosition == 10) {
                        ivImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (AelUtils.getSavedInt(activity, localMenuKeys[groupPosition], 0) == childPosition) {
                        ivImage.setVisibility(View.VISIBLE);
                    }
                    // 9 and 10 are SHARE and ADVANCED_SETTING in localMenuKeys.
                    if (groupPosition == 9 || groupPosition == 10) {
                        ivImage.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            if (AelUtils.getSavedString(activity, "bookType", "cloud").equals("cloud")) {
                if (cloudAltMenuKeys[groupPosition].equals("SYNC_ANNOTATION")) {
                    if (AelUtils.getSavedInt(activity, cloudAltMenuKeys[groupPosition], 2) == childPosition) {
                        ivImage.setVisibility(View.VISIBLE);
                    }
                    if (groupPosition == 9 || groupPosition == 10) {
                        ivImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (AelUtils.getSavedInt(activity, cloudAltMenuKeys[groupPosition], 0) == childPosition) {
                        ivImage.setVisibility(View.VISIBLE);
                    }
                    if (groupPosition == 9 || groupPosition == 10) {
                        // 9 and 10 are SHARE and ADVANCED_SETTING in cloudAltMenuKeys.
                        ivImage.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (altMenuKeys[groupPosition].equals("SYNC_ANNOTATION")) {
                    if (AelUtils.getSavedInt(activity, altMenuKeys[groupPosition], 2) == childPosition) {
                        ivImage.setVisibility(View.VISIBLE);
                    }
                    if (groupPosition == 8 || groupPosition == 9) {
                        ivImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (AelUtils.getSavedInt(activity, altMenuKeys[groupPosition], 0) == childPosition) {
                        ivImage.setVisibility(View.VISIBLE);
                    }
                    if (groupPosition == 8 || groupPosition == 9) {
                        // 8 and 9 are SHARE and ADVANCED_SETTING in altMenuKeys.
                        ivImage.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows the "rtl_settings" preference (off when unset) on the row's toggle and attaches
     * RtlToggleListener, which flips the preference on each click.
     */
    private void bindRtlToggle(View rowView) {
        ToggleButton toggle = (ToggleButton) rowView.findViewById(R.id.rtlToggle);
        if (AelUtils.getBooleanPref(activity, "rtl_settings", false)) {
            toggle.setChecked(true);
        } else {
            toggle.setChecked(false);
        }

        toggle.setOnClickListener(new RtlToggleListener(this, toggle));
    }

    /**
     * Like bindRtlToggle, but for the "lektz_style" preference and LektzToggleListener, and it
     * takes the toggle itself rather than the row.
     */
    private void bindLektzToggle(ToggleButton aToggle) {
        if (AelUtils.getBooleanPref(activity, "lektz_style", false)) {
            aToggle.setChecked(true);
        } else {
            aToggle.setChecked(false);
        }

        aToggle.setOnClickListener(new LektzToggleListener(this, aToggle));
    }

    /**
     * Uses the same rtlToggle view as bindRtlToggle, since each child row has one toggle; here the
     * toggle reflects and flips the "sleep" preference through SleepToggleListener.
     */
    private void bindSleepToggle(View rowView) {
        ToggleButton toggle = (ToggleButton) rowView.findViewById(R.id.rtlToggle);
        if (AelUtils.getBooleanPref(activity, "sleep", false)) {
            toggle.setChecked(true);
        } else {
            toggle.setChecked(false);
        }

        toggle.setOnClickListener(new SleepToggleListener(this, toggle));
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Returns the label string; groups 2 and 3 still return their empty placeholder, although
        // their rows show seek bars.
        return childTitles[groupPosition][childPosititon];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only child positions, so the same id repeats across groups.
        return childPosition;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so no view is reused. Ticks and
     * toggles take their state from preferences at build time.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        // BRIGHTNESS is at 2 and FONT_SIZE at 3 in all four key arrays, so these two checks need
        // no layout test.
        if (groupPosition == 2) {
            // The brightness bar runs from 0 to 100, where progress p stands for a screen
            // brightness of p/100.
            rowView = inflater.inflate(R.layout.dialog_brightness, null);
            SeekBar sbBrightness = (SeekBar) rowView.findViewById(R.id.seekBar1);
            sbBrightness.setMax(100);
            WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
            // Prefers the saved "brightness" value and falls back to the window's current setting.
            // A saved 0.45 gives progress 45, while a window without a brightness override holds a
            // negative value, which ProgressBar clamps to 0.
            float brightness = AelUtils.getFloatPref(activity, "brightness", layout.screenBrightness);
            AelUtils.logInfo("Brightness : " + brightness);
            sbBrightness.setProgress((int) (brightness*100));
            sbBrightness.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this, sbBrightness));
        } else if (groupPosition == 3) {
            // Copies the field into a final local. It goes to FontSizeSeekBarListener both as the
            // adapter's activity and as its own argument, so both names there point to one object.
            final EpubReaderActivity activity = this.activity;
            rowView = inflater.inflate(R.layout.dialog_font_setting, null);
            SeekBar sbFont = (SeekBar) rowView.findViewById(R.id.sbFont);
            // The bar shows font size minus 14, the inverse of the listener's plus 14. Large
            // screens reach size 59 (max 45) and others 44 (max 30); a size of 20 shows as
            // progress 6.
            if (AppConfig.isLargeScreen(this.activity)){
                sbFont.setMax(45);
                sbFont.setProgress(activity.getFontSize()-14);
            } else {
                sbFont.setMax(30);
                sbFont.setProgress(activity.getFontSize()-14);
            }
            sbFont.setOnSeekBarChangeListener(new FontSizeSeekBarListener(this, activity));
        } else {
            // Any other group gets a text row with a tick icon and a toggle; the checks that
            // follow decide which of the two are shown.
            rowView = inflater.inflate(R.layout.view_child_row, null);
            TextView tvChild = (TextView) rowView.findViewById(R.id.tvChildName);
            ImageView ivImage = (ImageView) rowView.findViewById(R.id.ivSelectIcon);
            ToggleButton rtlToggle = (ToggleButton) rowView.findViewById(R.id.rtlToggle);
            tvChild.setClickable(false);
            // Starts with the tick hidden and the toggle shown. The layout checks below hide the
            // toggle outside the toggle group, and applyChildVisibility may then show the tick.
            ivImage.setVisibility(View.INVISIBLE);
            rtlToggle.setVisibility(View.VISIBLE);

            // Only the last group of each layout, ADVANCED_SETTING in its key array, keeps the
            // toggle; in the large cloud layout that is group 11.
            if (AppConfig.isLargeScreen(activity)) {
                if (AelUtils.getSavedString(activity, "bookType", "cloud").equals("cloud")) {
                    if (groupPosition == 11) {
                        ivImage.setVisibility(View.INVISIBLE);

                        // Child 0 is the childRTL row and child 1 the childSleep row in every
                        // childTitles table, and both reuse the same rtlToggle view.
                        if (childPosition == 0) {
                            bindRtlToggle(rowView);
                        } else if (childPosition == 1) {
                            bindSleepToggle(rowView);
                        } else {
                            bindLektzToggle(rtlToggle);
                        }
                    } else {
                        // Outside the toggle group the toggle is hidden, leaving the tick as the
                        // row's only marker.
                        rtlToggle.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Large non-cloud: the toggle group is 10, the last of localMenuKeys.
                    if (groupPosition == 10) {
                        ivImage.setVisibility(View.INVISIBLE);
                        if (childPosition == 0) {
                            bindRtlToggle(rowView);
                        } else if (childPosition == 1) {
                            bindSleepToggle(rowView);
                        } else {
                            bindLektzToggle(rtlToggle);
                        }
                    } else {
                        rtlToggle.setVisibility(View.INVISIBLE);
                    }
                }
            } else {

                if (AelUtils.getSavedString(activity, "bookType", "cloud").equals("cloud")) {
                    // Small cloud: the toggle group is 10, the last of cloudAltMenuKeys.
                    if (groupPosition == 10) {
                        ivImage.setVisibility(View.INVISIBLE);
                        if (childPosition == 0) {
                            bindRtlToggle(rowView);
                        } else if (childPosition == 1) {
                            bindSleepToggle(rowView);
                        } else {
                            bindLektzToggle(rtlToggle);
                        }
                    } else {
                        rtlToggle.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Small non-cloud: the toggle group is 9, the last of altMenuKeys.
                    if (groupPosition == 9) {
                        ivImage.setVisibility(View.INVISIBLE);
                        if (childPosition == 0) {
                            bindRtlToggle(rowView);
                        } else if (childPosition == 1) {
                            bindSleepToggle(rowView);
                        } else {
                            bindLektzToggle(rtlToggle);
                        }
                    } else {
                        rtlToggle.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // Runs last among the visibility steps, so its choice for the tick stands; in each
            // layout's last two groups it leaves the tick hidden.
            applyChildVisibility(groupPosition, childPosition, ivImage);

            // Both positions index the same table row that getChildrenCount used to size this
            // group.
            tvChild.setText(childTitles[groupPosition][childPosition]);
        }
        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's child count is its row length, e.g. 6 font styles in group 4 and 1 for groups
        // 0 to 3, which is why groups 2 and 3 show exactly one seek bar.
        return childTitles[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the boxed position, not a label; labels live in groupTitles.
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // The count comes from groupTitles, not childTitles, so the two need matching lengths: a
        // group past the last childTitles row throws ArrayIndexOutOfBoundsException when its
        // children are counted.
        return groupTitles.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflates a new group row on each call, labels it from groupTitles and sets the icon and
     * arrow per layout; the switch cases follow the same group orders as the key arrays.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.view_group_row, null);

        // Only expanded rows get the dark #252525 background; a collapsed row keeps the layout's
        // own, since every row is freshly inflated.
        if (isExpanded) {
            rowView.setBackgroundColor(Color.parseColor("#252525"));
        }
        TextView tvName = (TextView) rowView.findViewById(R.id.tvGroupName);
        tvName.setText(groupTitles[groupPosition]);

        ImageView ivGroupIcon = (ImageView) rowView.findViewById(R.id.ivGroupIcon);
        ImageView ivArrow = (ImageView) rowView.findViewById(R.id.ivGroupArrow);
        // Hidden by default, and every case from group 2 on shows it, so groups 0 and 1 (search
        // and table-of-contents icons) never show an arrow.
        ivArrow.setVisibility(View.INVISIBLE);

        // Large cloud layout: ic_book_icon at 8 and ic_sync at 9 pair with READER_STYLE and
        // SYNC_ANNOTATION in cloudMenuKeys; a position with no case keeps the layout's default
        // icon.
        if (AppConfig.isLargeScreen(activity)) {
            if (AelUtils.getStringPref(activity, "bookType", "cloud").equals("cloud")) {
                switch (groupPosition) {
                    case 0:
                        ivGroupIcon.setImageResource(R.drawable.ic_search);
                        break;
                    case 1:
                        ivGroupIcon.setImageResource(R.drawable.ic_toc);
                        break;
                    case 2:
                        ivGroupIcon.setImageResource(R.drawable.ic_brightness);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ivGroupIcon.setImageResource(R.drawable.ic_font);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        ivGroupIcon.setImageResource(R.drawable.ic_font_style);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        ivGroupIcon.setImageResource(R.drawable.ic_alignment);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        ivGroupIcon.setImageResource(R.drawable.ic_themes);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        ivGroupIcon.setImageResource(R.drawable.ic_transition);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        ivGroupIcon.setImageResource(R.drawable.ic_book_icon);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        ivGroupIcon.setImageResource(R.drawable.ic_sync);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        ivGroupIcon.setImageResource(R.drawable.ic_share);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 11:
                        ivGroupIcon.setImageResource(R.drawable.ic_settings);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // Large non-cloud: as above without the sync icon, so share and settings move to 9
                // and 10.
                switch (groupPosition) {
                    case 0:
                        ivGroupIcon.setImageResource(R.drawable.ic_search);
                        break;
                    case 1:
                        ivGroupIcon.setImageResource(R.drawable.ic_toc);
                        break;
                    case 2:
                        ivGroupIcon.setImageResource(R.drawable.ic_brightness);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ivGroupIcon.setImageResource(R.drawable.ic_font);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        ivGroupIcon.setImageResource(R.drawable.ic_font_style);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        ivGroupIcon.setImageResource(R.drawable.ic_alignment);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        ivGroupIcon.setImageResource(R.drawable.ic_themes);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        ivGroupIcon.setImageResource(R.drawable.ic_transition);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        ivGroupIcon.setImageResource(R.drawable.ic_book_icon);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        ivGroupIcon.setImageResource(R.drawable.ic_share);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        ivGroupIcon.setImageResource(R.drawable.ic_settings);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else {
            // Small cloud: no book icon, so sync moves to 8.
            if (AelUtils.getStringPref(activity, "bookType", "cloud").equals("cloud")) {
                switch (groupPosition) {
                    case 0:
                        ivGroupIcon.setImageResource(R.drawable.ic_search);
                        break;
                    case 1:
                        ivGroupIcon.setImageResource(R.drawable.ic_toc);
                        break;
                    case 2:
                        ivGroupIcon.setImageResource(R.drawable.ic_brightness);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ivGroupIcon.setImageResource(R.drawable.ic_font);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        ivGroupIcon.setImageResource(R.drawable.ic_font_style);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        ivGroupIcon.setImageResource(R.drawable.ic_alignment);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        ivGroupIcon.setImageResource(R.drawable.ic_themes);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        ivGroupIcon.setImageResource(R.drawable.ic_transition);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        ivGroupIcon.setImageResource(R.drawable.ic_sync);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        ivGroupIcon.setImageResource(R.drawable.ic_share);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        ivGroupIcon.setImageResource(R.drawable.ic_settings);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // Small non-cloud: neither book nor sync icon, so settings ends at 9.
                switch (groupPosition) {
                    case 0:
                        ivGroupIcon.setImageResource(R.drawable.ic_search);
                        break;
                    case 1:
                        ivGroupIcon.setImageResource(R.drawable.ic_toc);
                        break;
                    case 2:
                        ivGroupIcon.setImageResource(R.drawable.ic_brightness);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ivGroupIcon.setImageResource(R.drawable.ic_font);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        ivGroupIcon.setImageResource(R.drawable.ic_font_style);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        ivGroupIcon.setImageResource(R.drawable.ic_alignment);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        ivGroupIcon.setImageResource(R.drawable.ic_themes);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        ivGroupIcon.setImageResource(R.drawable.ic_transition);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        ivGroupIcon.setImageResource(R.drawable.ic_share);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        ivGroupIcon.setImageResource(R.drawable.ic_settings);
                        ivArrow.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // Sets the arrow image for every group, including 0 and 1, where the arrow stays hidden.
        if (isExpanded) {
            ivArrow.setImageResource(R.drawable.ic_arrow_down);
        } else {
            ivArrow.setImageResource(R.drawable.ic_arrow_right);
        }
        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids here are positions, so returning false tells the list not to treat them as
        // identities across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, the seek bar rows of groups 2 and 3 included.
        return true;
    }
}
