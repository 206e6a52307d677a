/*
 * Lays out a page-thumbnail strip with two images per row, loading PNGs by page index through
 * ReaderUtils.loadPng. The row count comes from AppConfig.spinePages, while fileCount is recounted
 * from the files in AppConfig.pngBasePath on construction and on every getView call. For "en"
 * books row 0 shows a single page and later rows show pages 2p-1 and 2p; other languages run the
 * rows in reverse. Each row's progress bar is hidden once a bitmap on that row loads.
 */
package com.minodex.ektab.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.minodex.ektab.R;
import com.minodex.ektab.util.ReaderUtils;
import com.minodex.ektab.util.AppConfig;

import java.io.File;

public class ThumbnailAdapter extends BaseAdapter {
    /**
     * Directory entry count minus one; the reversed layout treats it as the last page index.
     */
    int fileCount;

    Context context;

    int thumbHeight;

    int thumbWidth;

    public ThumbnailAdapter(Context context, int thumbH, int thumbW) {
        super();
        this.context = context;
        File dirList = new File(AppConfig.pngBasePath);
        // The directory must exist: listFiles gives null otherwise, and reading its length throws.
        this.fileCount = dirList.listFiles().length - 1;

        this.thumbHeight = thumbH;
        this.thumbWidth = thumbW;

    }

    @Override
    public int getCount() {
        // Half the spinePages size, rounded down, plus one. So 9 entries give 5 rows and 10
        // entries give 6.
        return (int) (AppConfig.spinePages.size() / 2.0f) + 1;

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        File dirList = new File(AppConfig.pngBasePath);
        // Recounted here so the count matches the directory at the time each row is drawn.
        this.fileCount = dirList.listFiles().length - 1;
        ImageView imageViewOne;
        ImageView imageViewTwo;
        Bitmap bmpOne;
        Bitmap bmpTwo;
        View v;
        ProgressBar pb;

        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The convertView argument is ignored; every call inflates a new row.
        v = li.inflate(R.layout.view_fixedlalyout_thumbnail_list_item, null);
        pb = (ProgressBar) v.findViewById(R.id.progressBar);
        imageViewOne = (ImageView) v.findViewById(R.id.ivThumbnailOne);
        imageViewTwo = (ImageView) v.findViewById(R.id.ivThumbnailTwo);
        bmpOne = null;
        bmpTwo = null;

        // Both images share one params object sized to the constructor's thumbnail dimensions.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageViewOne
                .getLayoutParams();
        params.height = this.thumbHeight;
        params.width = this.thumbWidth;
        imageViewOne.setLayoutParams(params);
        imageViewTwo.setLayoutParams(params);

        // Books with no saved language are treated as English.
        if (ReaderUtils.getSavedString(context, "bookLang", "en").equalsIgnoreCase("en")) {

            // Row 0 shows only page 0, on the second image, leaving the first empty.
            if (position == 0) {
                bmpTwo = ReaderUtils.loadPng(position);
                imageViewTwo.setImageBitmap(bmpTwo);
                if (bmpTwo != null) {
                    pb.setVisibility(View.INVISIBLE);
                }
            } else {
                // Row p pairs pages 2p-1 and 2p; e.g. row 3 shows pages 5 and 6.
                bmpOne = ReaderUtils.loadPng(2 * position - 1);
                bmpTwo = ReaderUtils.loadPng(2 * position);
                imageViewOne.setImageBitmap(bmpOne);
                imageViewTwo.setImageBitmap(bmpTwo);
                if (bmpOne != null || bmpTwo != null) {
                    pb.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            // Other languages list the page pairs in reverse order
            if (position == this.getCount() - 1) {
                // On the last row getCount()-position-1 is 0, so the first image asks for page 0
                // and the second for index -1.
                bmpOne = ReaderUtils.loadPng(2 * (this.getCount() - position - 1));
                bmpTwo = ReaderUtils.loadPng((2 * (this.getCount() - position - 1)) - 1);
                imageViewOne.setImageBitmap(bmpOne);
                imageViewTwo.setImageBitmap(bmpTwo);

                if (bmpOne != null || bmpTwo != null) {
                    pb.setVisibility(View.INVISIBLE);
                }
            } else if (2 * (this.getCount() - position - 1) == 0) {
                bmpOne = ReaderUtils.loadPng(this.fileCount);
                bmpTwo = ReaderUtils.loadPng(this.fileCount - 1);
                imageViewOne.setImageBitmap(bmpOne);
                imageViewTwo.setImageBitmap(bmpTwo);

                if (bmpOne != null || bmpTwo != null) {
                    pb.setVisibility(View.INVISIBLE);
                }

            } else {
                // With n rows, row p shows page 2(n-p-1) and the one before it; e.g. with n = 6,
                // row 0 shows 10 and 9 and row 4 shows 2 and 1.
                bmpOne = ReaderUtils.loadPng(2 * (this.getCount() - position - 1));
                bmpTwo = ReaderUtils.loadPng((2 * (this.getCount() - position - 1)) - 1);
                imageViewOne.setImageBitmap(bmpOne);
                imageViewTwo.setImageBitmap(bmpTwo);

                // The spinner hides if either page loads, even when the other is still null.
                if (bmpOne != null || bmpTwo != null) {
                    pb.setVisibility(View.INVISIBLE);
                }

            }
        }

        return v;
    }
}
