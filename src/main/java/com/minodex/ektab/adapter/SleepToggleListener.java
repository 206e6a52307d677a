/*
 * Flips the "sleep" preference on each click and adds or clears FLAG_KEEP_SCREEN_ON on the reader
 * window to match. It also sets the toggle to the new value and shows a toast.
 */
package com.minodex.ektab.adapter;

import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.minodex.ektab.util.AelUtils;

class SleepToggleListener implements android.view.View.OnClickListener {
    final ReaderSettingsAdapter adapter;
    private final ToggleButton toggle;

    SleepToggleListener(ReaderSettingsAdapter adapter, ToggleButton togglebutton) {
        this.adapter = adapter;
        toggle = togglebutton;
    }

    @Override
    public void onClick(View view) {
        // As in RtlToggleListener, the branch follows the stored preference rather than the
        // button's already-flipped state.
        if (AelUtils.getBooleanPref(adapter.activity, "sleep", false)) {
            toggle.setChecked(false);
            AelUtils.setBooleanPref(adapter.activity, "sleep", false);
            // Clears the same flag the other branch adds, so the screen may turn off again.
            adapter.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Toast.makeText(adapter.activity, " Not Disable Sleep", Toast.LENGTH_LONG).show();
        } else {
            toggle.setChecked(true);
            AelUtils.setBooleanPref(adapter.activity, "sleep", true);
            // The flag belongs to this window only; the saved "sleep" value is what outlasts it.
            adapter.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Toast.makeText(adapter.activity, " Disable Sleep", Toast.LENGTH_LONG).show();
        }
    }
}
