/*
 * Shows file-browser entries (Annotation objects) as rows with an icon, a title and a checkbox.
 * Row views are recycled through a ViewHolder kept as the view's tag. A checkbox is checked when
 * the entry's getAuthor value is in the fragment's selected paths, and FileCheckListener changes
 * that set on each tap. The icon follows the entry's getText value.
 */
package com.minodex.ektab.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.FileExplorerFragment;
import com.minodex.ektab.epub.ViewHolder;
import com.minodex.ektab.highlight.Annotation;
import com.minodex.ektab.util.AelUtils;

import java.util.ArrayList;

public class FileRowAdapter extends ArrayAdapter {
    /**
     * Package-visible so FileCheckListener can reach the selected set and store the tapped row's
     * holder.
     */
    FileExplorerFragment selection;
    ViewHolder holder;
    private LayoutInflater inflater;
    private Context context;
    private SharedPreferences prefs;
    boolean arabic;

    public FileRowAdapter(Context context, FileExplorerFragment selection,
                          ArrayList listcontent, int fileBrowserItem) {
        super(context, fileBrowserItem, listcontent);
        this.context = context;
        this.selection = selection;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View vi = convertView;
        final Annotation annot = (Annotation) getItem(position);
        ImageView logo;
        TextView filenamelabel;
        CheckBox check;
        if (convertView == null) {
            prefs = AelUtils.getPrefs(context);
            arabic = prefs.getBoolean("arabic", false);
            vi = inflater.inflate(R.layout.view_file_row, null);
            logo = (ImageView) vi.findViewById(R.id.imgViewLogo);
            filenamelabel = (TextView) vi
                    .findViewById(R.id.txtViewTitle);
            check = (CheckBox) vi.findViewById(R.id.CheckBox01);

            vi.setTag(new ViewHolder(logo, filenamelabel, check));
        } else {
            holder = (ViewHolder) vi.getTag();
            check = holder.getCheckBox();
            filenamelabel = holder.getTextView();
            logo = holder.getImageView();
            // A recycled row is first reset to unchecked so the previous entry's check does not
            // carry over; the selection test below checks it again if needed.
            check.setChecked(false);
        }

        check.setTag(annot);
		// A fresh listener on every bind ties the checkbox to the entry and row now shown.
		check.setOnClickListener(new FileCheckListener(this, annot, vi));

        if (selection.getSelectedPaths().contains(annot.getAuthor())) {
            check.setChecked(true);
        }
        filenamelabel.setText(annot.getTitle());
        // A getText matching none of epub, pdf or folder leaves the icon as inflated, or as the
        // previous entry left it on a recycled row.
        if ("epub".equalsIgnoreCase(annot.getText())) {
            logo.setImageResource(R.drawable.epub_icon);

        } else if ("pdf".equalsIgnoreCase(annot.getText())) {
            logo.setImageResource(R.drawable.pdf_icon);

        } else if ("folder".equalsIgnoreCase(annot.getText())) {
            logo.setImageResource(R.drawable.folder_icon);

        }


        return vi;

    }

}
