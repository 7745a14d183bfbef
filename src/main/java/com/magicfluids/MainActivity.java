package com.magicfluids;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * The fluid's screen. A plain view stands in for the native renderer's view. Started with the
 * boolean extra "openSettings", it opens the settings screen over itself.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View fluidView = new View(this);
        fluidView.setBackgroundColor(Color.BLACK);
        setContentView(fluidView);

        if (getIntent().getBooleanExtra("openSettings", false)) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }
}
