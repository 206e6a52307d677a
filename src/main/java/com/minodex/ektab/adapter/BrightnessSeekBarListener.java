/*
 * Applies the brightness seek bar to the reader window as the thumb moves, mapping progress 0 to
 * 100 onto a screen brightness of 0.1 to 1.0. It saves the value as the float preference
 * "brightness" only when the touch ends.
 */
package com.minodex.ektab.adapter;

import android.view.WindowManager;
import android.widget.SeekBar;

import com.minodex.ektab.util.AelUtils;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderSettingsAdapter adapter;
    private final SeekBar sb;

    BrightnessSeekBarListener(ReaderSettingsAdapter adapter, SeekBar seekbar) {
        this.adapter = adapter;
        sb = seekbar;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if(i >= 15)
            sb.setProgress(i);
        // Progress 45 gives 0.45. Progress 5 gives 0.05, which the check below raises to 0.1
        // before it reaches the window.
        adapter.brightness = (float)i / 100F;
        WindowManager.LayoutParams layoutparams = adapter.activity.getWindow().getAttributes();
        if(adapter.brightness < 0.1F)
            adapter.brightness = 0.1F;
        layoutparams.screenBrightness = adapter.brightness;
        adapter.activity.getWindow().setAttributes(layoutparams);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        if(adapter.brightness < 0.1F)
            adapter.brightness = 0.1F;
        AelUtils.setFloatPref(adapter.activity, "brightness", adapter.brightness);
    }
}
