/*
 * Stand-in for the SweetAlert dialog library: a plain Dialog with an icon for its type, a title,
 * a content text and up to three buttons (cancel, neutral, confirm). A button without a listener
 * closes the dialog.
 */
package cn.pedant.SweetAlert.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;

    private static final int[] TYPE_COLORS = {Color.TRANSPARENT, Color.rgb(192, 57, 43),
            Color.rgb(39, 174, 96), Color.rgb(230, 126, 34)};

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final ImageView icon;
    private final TextView title;
    private final TextView content;
    private final Button confirmButton;
    private final Button cancelButton;
    private final Button neutralButton;
    private int alertType;
    private int customImage;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;
    private OnSweetClickListener neutralListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(32, 32, 32, 32);
        root.setBackgroundColor(Color.WHITE);
        icon = new ImageView(context);
        root.addView(icon, new LinearLayout.LayoutParams(120, 120));
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        root.addView(title);
        content = new TextView(context);
        content.setTextColor(Color.DKGRAY);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = addButton(buttons, Color.GRAY);
        neutralButton = addButton(buttons, Color.rgb(41, 128, 185));
        confirmButton = addButton(buttons, Color.rgb(39, 174, 96));
        confirmButton.setVisibility(View.VISIBLE);
        root.addView(buttons);
        setContentView(root);
        changeAlertType(alertType);
    }

    private Button addButton(LinearLayout parent, int color) {
        Button button = new Button(getContext());
        button.setBackgroundColor(color);
        button.setTextColor(Color.WHITE);
        button.setVisibility(View.GONE);
        button.setOnClickListener(this);
        parent.addView(button);
        return button;
    }

    public SweetAlertDialog changeAlertType(int alertType) {
        this.alertType = alertType;
        if (alertType == CUSTOM_IMAGE_TYPE) {
            icon.setImageResource(customImage);
        } else {
            // Every non-custom type gets a plain coloured circle, while the library draws its own
            // error, success and warning graphics.
            ShapeDrawable shape = new ShapeDrawable(new OvalShape());
            shape.getPaint().setColor(TYPE_COLORS[alertType]);
            icon.setImageDrawable(shape);
        }
        icon.setVisibility(alertType == NORMAL_TYPE ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCustomImage(int resourceId) {
        customImage = resourceId;
        if (alertType == CUSTOM_IMAGE_TYPE) icon.setImageResource(resourceId);
        return this;
    }

    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setNeutralText(String text) {
        neutralButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog showNeutralButton(boolean show) {
        neutralButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public SweetAlertDialog setNeutralClickListener(OnSweetClickListener listener) {
        neutralListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        OnSweetClickListener listener = view == confirmButton ? confirmListener
                : view == cancelButton ? cancelListener : neutralListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            // A button without a listener dismisses at once here, whereas the library runs its
            // exit animation before dismissing.
            dismiss();
        }
    }
}
