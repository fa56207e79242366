/*
 * Stand-in for the floating action menu library: the round button that opens and closes the menu.
 * It is placed in a corner of the activity's content view.
 */
package com.b.a.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class a_2 extends FrameLayout implements View.OnClickListener {
    private static final int[] CORNERS = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT};
    d menu;

    a_2(Activity activity, View content, int corner) {
        super(activity);
        addView(content);
        setOnClickListener(this);
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        root.addView(this, new FrameLayout.LayoutParams(size, size, CORNERS[(corner + 3) % 4]));
    }

    @Override
    public void onClick(View view) {
        if (menu != null) menu.setVisible(!menu.isOpen());
    }
}
