package lib.common.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers the user agreement and the privacy policy; each choice opens its page.
 */
public class AgreementHelper {
    public static void showAgreement(final Activity activity, final String userUrl, final String privacyUrl) {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setItems(new String[]{"用户协议", "隐私政策"}, (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(which == 0 ? userUrl : privacyUrl))))
                .show();
    }
}
