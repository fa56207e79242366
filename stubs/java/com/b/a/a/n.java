/*
 * Stand-in for the floating action menu library: builds a menu item around a content view.
 */
package com.b.a.a;

import android.app.Activity;
import android.view.View;

public class n {
    private final Activity activity;
    private View content;

    public n(Activity activity) {
        this.activity = activity;
    }

    public n a(View content) {
        this.content = content;
        return this;
    }

    public m a() {
        return new m(activity, content);
    }
}
