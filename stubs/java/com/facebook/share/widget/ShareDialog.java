/*
 * Stand-in for the Facebook share dialog: hands the link to the system share sheet.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static void show(Activity activity, ShareLinkContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        activity.startActivity(Intent.createChooser(send, null));
    }
}
