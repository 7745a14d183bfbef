/*
 * Shows a list dialog of promoted apps on the main thread after a delay; tapping a row opens that
 * entry's download URL with a view intent. The one shared instance keeps no state, so each show
 * call builds a new adapter and dialog from the list and flag it is given.
 */
package lib.common.app.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import lib.common.app.config.model.AppEntry;

import java.util.List;

/**
 * Shows the promoted apps after a delay; picking one opens its download page.
 */
public class PromoDialogManager {
    private static final PromoDialogManager INSTANCE = new PromoDialogManager();

    public static PromoDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * builtIn entries carry a drawable resource id in iconRes and show it beside the title.
     */
    public void show(final Activity activity, final List<AppEntry> entries, final boolean builtIn, long delayMs) {
        // Posting to the main looper lets callers run off the UI thread; the delay counts from
        // this call and nothing cancels the post.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // These checks run when the post fires, not when it is scheduled, so an activity that
            // starts finishing during the delay gets no dialog.
            if (activity.isFinishing() || entries == null || entries.isEmpty()) {
                return;
            }
            ArrayAdapter<AppEntry> adapter = new ArrayAdapter<AppEntry>(activity, android.R.layout.simple_list_item_1, entries) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The stock one-line layout yields a TextView, so the cast holds; its text is
                    // then set to the title instead of the entry's toString.
                    TextView row = (TextView) super.getView(position, convertView, parent);
                    AppEntry entry = getItem(position);
                    row.setText(entry.title);
                    if (builtIn) {
                        // For built-in entries iconRes is parsed as a decimal resource id and
                        // drawn left of the title; a non-numeric value throws
                        // NumberFormatException here.
                        row.setCompoundDrawablesWithIntrinsicBounds(Integer.parseInt(entry.iconRes), 0, 0, 0);
                    }
                    return row;
                }
            };
            // which is the tapped row's index, and the adapter shows the same list, so it picks
            // the matching entry.
            new AlertDialog.Builder(activity)
                    .setAdapter(adapter, (dialog, which) -> activity.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(entries.get(which).downloadUrl))))
                    .show();
        }, delayMs);
    }
}
