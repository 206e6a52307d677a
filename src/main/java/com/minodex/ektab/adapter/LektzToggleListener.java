/*
 * Flips the lektz_style boolean preference on each tap, sets the toggle to the new value and shows
 * a toast naming it. The stored preference decides the direction, not the button's own state, so
 * button and preference are brought back in step on every tap.
 */
package com.minodex.ektab.adapter;

import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.minodex.ektab.util.AelUtils;

class LektzToggleListener implements View.OnClickListener {
    final ReaderSettingsAdapter host;
    private final ToggleButton toggle;

    LektzToggleListener(ReaderSettingsAdapter host, ToggleButton toggle) {
        this.host = host;
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        if(AelUtils.getBooleanPref(host.activity, "lektz_style", false)){
            toggle.setChecked(false);
            AelUtils.setBooleanPref(host.activity, "lektz_style", false);
            Toast.makeText(host.activity, "Lektz Style Disabled", Toast.LENGTH_LONG).show();

        }else{
            toggle.setChecked(true);
            AelUtils.setBooleanPref(host.activity, "lektz_style", true);
            Toast.makeText(host.activity, "Lektz Style Enabled", Toast.LENGTH_LONG).show();
        }
    }
}
