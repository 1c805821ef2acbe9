package com.caltanix.sdk.account.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.caltanix.sdk.utils.ResourceUtils;

/**
 * Shared looks of the account windows' buttons and links.
 */
public class WindowDecorate {

    /** Puts the named drawable, width x height pixels, at the start of the view's text. */
    public static void decorateViewDrawable(TextView view, int width, int height, String drawableName) {
        Context context = view.getContext();
        Drawable drawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context, drawableName), context.getTheme());
        drawable.setBounds(0, 0, width, height);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Gives the button a rounded background (radius in dp) in its theme's colorButtonNormal, a
     * darker one while pressed.
     */
    public static void decorButtonStyle(TextView button, int radius) {
        Context context = button.getContext();
        TypedValue value = new TypedValue();
        int color = Color.LTGRAY;
        if (context.getTheme().resolveAttribute(android.R.attr.colorButtonNormal, value, true)) {
            // a colour resource may be a state list: its default colour, else the plain colour's value
            color = value.resourceId != 0
                    ? context.getResources().getColorStateList(value.resourceId, context.getTheme()).getDefaultColor() : value.data;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, rounded(context, Color.HSVToColor(hsv), radius));
        background.addState(new int[0], rounded(context, color, radius));
        button.setBackground(background);
    }

    private static GradientDrawable rounded(Context context, int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    /** Underlines a clickable text. */
    public static void decorViewText(TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
