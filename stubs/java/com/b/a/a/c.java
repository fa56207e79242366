/*
 * Stand-in for the floating action menu library: the size of a menu item.
 */
package com.b.a.a;

import android.widget.FrameLayout;

public class c extends FrameLayout.LayoutParams {
    public c(int width, int height) {
        super(width, height);
    }
}
