/*
 * Turns a resource name into its id in the app's own package, one resource type per method.
 */
package com.caltanix.sdk.utils;

import android.content.Context;

/** Looks up the app's resource ids by name (0 when there is none). */
public class ResourceUtils {
    private static int get(Context context, String name, String type) {
        // getIdentifier searches the context's package for type/name; for example,
        // getLayoutId(context, "main") looks up layout/main. An absent name gives 0, which callers
        // must check before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getDimenId(Context context, String name) {
        return get(context, name, "dimen");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }
}
