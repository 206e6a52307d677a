/*
 * Applies seek bar moves to the PDFReaderActivity window's screen brightness. The level is stored
 * in the ReaderMenuAdapter brightness field and written to its preferences under "brightness" once
 * the drag ends.
 */
package com.minodex.ektab.adapter;

import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.minodex.ektab.activity.PDFReaderActivity;

class PdfBrightnessListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderMenuAdapter adapter;
    private final SeekBar seekBar;
    private final PDFReaderActivity activity;

    PdfBrightnessListener(ReaderMenuAdapter adapter, SeekBar seekBar, PDFReaderActivity activity){
        this.adapter = adapter;
        this.seekBar = seekBar;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Values under 15 are not pushed back to the bar, yet they still reach the window below.
        if(progress >= 15){
            this.seekBar.setProgress(progress);
        }
        // Progress is divided by 100, so a bar at 30 sets 0.3.
        adapter.brightness = (float) progress / 100;
        WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        layout.screenBrightness = adapter.brightness ;
        activity.getWindow().setAttributes(layout);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uses the adapter's prefs, the same store its seek bar reads on the next redraw.
        SharedPreferences.Editor prefEditor = adapter.prefs.edit();
        prefEditor.putFloat("brightness", adapter.brightness);
        prefEditor.commit();
    }
}
