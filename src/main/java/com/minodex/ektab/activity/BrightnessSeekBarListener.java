/*
 * Applies a seek bar value as the reader window's brightness while the user drags, and saves it
 * when the drag ends. onProgressChanged maps progress to activity.backLightValue and to the
 * window's screenBrightness. onStopTrackingTouch then writes that same field to preferences under
 * "brightness" and closes the dialog, so the stored value is whatever the last progress change
 * set.
 */
package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.SeekBar;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final EpubReaderActivity activity;
    private final AlertDialog dialog;
    private final SeekBar seekBar;

    BrightnessSeekBarListener(EpubReaderActivity epubReaderActivity, AlertDialog alertDialog, SeekBar seekBar) {
        activity = epubReaderActivity;
        dialog = alertDialog;
        this.seekBar = seekBar;
    }
    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        if (progress>=15){
            seekBar.setProgress(progress);
        }
        // Progress is divided by 100 as a float, so 60 gives 0.6 and 5 gives 0.05, which the floor
        // below raises to 0.1.
        activity.backLightValue =(float)progress/100;
        // Floored at 0.1, as the menu's brightness slider does, so the window never goes dark.
        if (activity.backLightValue < 0.1F)
            activity.backLightValue = 0.1F;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = activity.backLightValue;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onStartTrackingTouch(SeekBar sb) {

    }
    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        SharedPreferences.Editor editor=activity.preferences.edit();
        editor.putFloat("brightness",activity.backLightValue);
        editor.commit();
        dialog.dismiss();
    }
}
