/*
 * Flips the "rtl_settings" preference on each click of the RTL toggle, sets the button to match
 * and shows a toast with the new state.
 */
package com.minodex.ektab.adapter;

import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.minodex.ektab.util.AelUtils;

class RtlToggleListener implements android.view.View.OnClickListener {

    final ReaderSettingsAdapter adapter;
    private final ToggleButton toggle;

    RtlToggleListener(ReaderSettingsAdapter adapter, ToggleButton togglebutton) {
        this.adapter = adapter;
        toggle = togglebutton;
    }

    @Override
    public void onClick(View view) {
        // Reads the saved preference, not the button's state, so the preference decides the new
        // value.
        if (AelUtils.getBooleanPref(adapter.activity, "rtl_settings", false)) {
            // A ToggleButton flips its own checked state before its click listener runs; setting
            // it here keeps the button equal to the saved value, even if the two had drifted
            // apart.
            toggle.setChecked(false);
            AelUtils.setBooleanPref(adapter.activity, "rtl_settings", false);
            Toast.makeText(adapter.activity, "RTL Disable", Toast.LENGTH_LONG).show();
        } else {
            toggle.setChecked(true);
            AelUtils.setBooleanPref(adapter.activity, "rtl_settings", true);
            Toast.makeText(adapter.activity, "RTL Enable", Toast.LENGTH_LONG).show();
        }
    }
}
