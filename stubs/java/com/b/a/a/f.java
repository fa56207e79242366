/*
 * Stand-in for the floating action menu library: builds the menu from its items, the arc they open
 * on (start and end angle in degrees, clockwise on screen from the right) and its radius in pixels.
 */
package com.b.a.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class f {
    private final Activity activity;
    private final List<m> items = new ArrayList<>();
    private int startAngle = 180;
    private int endAngle = 270;
    private int radius = 100;
    private a_2 button;

    public f(Activity activity) {
        this.activity = activity;
    }

    public f a(m item) {
        items.add(item);
        return this;
    }

    public f a(int startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public f b(int endAngle) {
        this.endAngle = endAngle;
        return this;
    }

    public f c(int radius) {
        this.radius = radius;
        return this;
    }

    public f b(a_2 button) {
        this.button = button;
        return this;
    }

    public d a() {
        d menu = new d(items, startAngle, endAngle, radius, button);
        button.menu = menu;
        return menu;
    }
}
