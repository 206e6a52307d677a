/*
 * Turns seek bar moves into the MuPDFActivity window's screen brightness and keeps the current
 * level in the shared MuPdfMenuAdapter. When the user releases the bar, that level is saved under
 * the "brightness" preference.
 */
package com.minodex.ektab.adapter;

import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.minodex.ektab.sideload.MuPDFActivity;

class MuPdfBrightnessListener implements SeekBar.OnSeekBarChangeListener {
    final MuPdfMenuAdapter adapter;
    private final SeekBar seekBar;
    private final MuPDFActivity activity;

    MuPdfBrightnessListener(MuPdfMenuAdapter adapter, SeekBar seekBar, MuPDFActivity activity){
        this.adapter = adapter;
        this.seekBar = seekBar;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only values of 15 or above are written back to the bar, but lower values still change
        // the brightness below.
        if(progress >= 15){
            this.seekBar.setProgress(progress);
        }
        // Progress becomes a fraction, e.g. 45 gives 0.45, and is applied to the window at once.
        adapter.defaultBrightness = (float) progress / 100;
        WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        layout.screenBrightness = adapter.defaultBrightness;
        activity.getWindow().setAttributes(layout);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves only when a drag ends rather than on every step; commit writes synchronously.
        SharedPreferences.Editor prefEditor = adapter.prefs.edit();
        prefEditor.putFloat("brightness", adapter.defaultBrightness);
        prefEditor.commit();
    }
}
