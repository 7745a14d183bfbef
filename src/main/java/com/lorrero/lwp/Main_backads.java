/*
 * Shows a screen with two buttons: close finishes it, and the other opens MainActivity with
 * task-clearing flags and then finishes this screen. When AdRouter reports the feature enabled, it
 * starts an AdLoadTask, whose three steps return or do nothing.
 */
package com.lorrero.lwp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import lib.policy.app.AdRouter;

public class Main_backads extends Activity {
    public ImageView closeButton;
    public ImageView openMainButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_backads);

        // Any exception from the AdRouter check or from starting the task is swallowed, so the
        // buttons below are still wired.
        try {
                if(AdRouter.isEnabled(getApplicationContext())) {
                    new AdLoadTask().execute();
                }
        } catch (Exception e) {
        }

        closeButton = findViewById(R.id.close_button);
        openMainButton = findViewById(R.id.open_main_button);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        openMainButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main_backads.this, MainActivity.class);
                // setFlags replaces every earlier flag, and addFlags then adds CLEAR_TOP, so the
                // intent carries both flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    public class AdLoadTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strings) {
            return null;
        }

        @Override
        public void onPostExecute(String jsonResponse) {
        }
    }
}
