/*
 * Stand-in for the rate prompt library. send(n) shows a 1 to 5 star prompt on the n-th counted
 * call (calls are counted across starts), or at once for 0. A rating from setType's number up
 * opens the store page; a lower one writes an email to the given address, with the device's
 * model and Android version when includeDeviceInfo(true).
 */
package com.email;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.RatingBar;

public class Email implements RatingBar.OnRatingBarChangeListener {
    private static final String PREFS = "com.email.Email";
    private static final String CALLS = "calls";

    private final Activity activity;
    private final String address;
    private boolean deviceInfo = false;
    private int storeFrom = 5;
    private Dialog dialog;

    public Email(Activity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    public Email includeDeviceInfo(boolean include) {
        deviceInfo = include;
        return this;
    }

    public Email setType(int storeFrom) {
        this.storeFrom = storeFrom;
        return this;
    }

    public void send(int n) {
        if (n > 0) {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
            int calls = prefs.getInt(CALLS, 0) + 1;
            prefs.edit().putInt(CALLS, calls).commit();
            if (calls != n) return;
        }
        RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        stars.setOnRatingBarChangeListener(this);
        dialog = new Dialog(activity);
        dialog.setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        dialog.setContentView(stars);
        dialog.show();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating < 1) return;
        dialog.dismiss();
        if (rating >= storeFrom) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
            return;
        }
        String body = "Rating: " + (int) rating;
        if (deviceInfo) {
            body += "\nDevice: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE;
        }
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        mail.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        mail.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(mail);
    }
}
