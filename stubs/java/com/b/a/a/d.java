/*
 * Stand-in for the floating action menu library: the menu. Opening it places the items on the arc
 * around the centre of its button, in the button's parent; closing removes them.
 */
package com.b.a.a;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rating.dialog.view.AlertDialog;

import java.util.List;

public class d implements AlertDialog {
    private final List<m> items;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private final a_2 button;
    private boolean open = false;

    d(List<m> items, int startAngle, int endAngle, int radius, a_2 button) {
        this.items = items;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        this.button = button;
    }

    boolean isOpen() {
        return open;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible == open) return;
        ViewGroup root = (ViewGroup) button.getParent();
        float centerX = button.getLeft() + button.getWidth() / 2f;
        float centerY = button.getTop() + button.getHeight() / 2f;
        for (int i = 0; i < items.size(); i++) {
            m item = items.get(i);
            if (!visible) {
                root.removeView(item);
                continue;
            }
            double angle = Math.toRadians(items.size() == 1 ? startAngle
                    : startAngle + (endAngle - startAngle) * i / (double) (items.size() - 1));
            ViewGroup.LayoutParams size = item.getLayoutParams();
            FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(size.width, size.height, Gravity.TOP | Gravity.LEFT);
            place.leftMargin = Math.max(0, (int) (centerX + radius * Math.cos(angle) - size.width / 2f));
            place.topMargin = Math.max(0, (int) (centerY + radius * Math.sin(angle) - size.height / 2f));
            root.addView(item, place);
        }
        open = visible;
    }
}
