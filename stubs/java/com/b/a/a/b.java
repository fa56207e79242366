/*
 * Stand-in for the floating action menu library: builds the menu button. b(int) picks its corner
 * (1 top left, 2 top right, 3 bottom right, 4 bottom left), a(View) its content.
 */
package com.b.a.a;

import android.app.Activity;
import android.view.View;

public class b {
    private final Activity activity;
    private int corner = 3;
    private View content;

    public b(Activity activity) {
        this.activity = activity;
    }

    public b b(int corner) {
        this.corner = corner;
        return this;
    }

    public b a(View content) {
        this.content = content;
        return this;
    }

    public a_2 a() {
        return new a_2(activity, content, corner);
    }
}
