/*
 * Checks that DataBinderMapperImpl turns each listed layout into its generated binding class,
 * choosing the landscape class from the view's tag, and maps tag strings back to layout ids. It
 * also covers the failure answers: an exception for a wrong or cleared tag, null for a layout it
 * does not know or an empty view array, 0 for an unknown tag, and the names it gives for BR ids.
 */
package com.caltanix.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    /**
     * Layout resource names the mapper must handle; the loop below derives the expected class
     * names and tags from each one, so a name added here needs its generated bindings to exist.
     */
    private static final String[] LAYOUTS = {"dd__account_bind", "dd__account_main_login",
            "dd_reset_password_success_dialog", "fp__account_account_mismatch", "fp__account_bind_account_with_email",
            "fp__account_bound_account", "fp__account_change_password", "fp__account_email_login",
            "fp__account_mobile_login", "fp__account_register", "fp__account_register_mobile",
            "fp__account_reset_password", "fp__account_switch_account", "fp__account_switch_to_bound_account",
            "fp__account_user_center"};

    private final Context context = RuntimeEnvironment.getApplication();
    private final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

    /**
     * Inflates without a parent; the tag is set only when one is given, so a null tag keeps
     * whatever tag the inflated layout carries.
     */
    private View inflate(int layoutId, String tag) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        if (tag != null) {
            view.setTag(tag);
        }
        return view;
    }

    @Test
    public void eachLayoutTagBuildsItsBindingAndMapsBack() {
        for (String name : LAYOUTS) {
            int layoutId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            StringBuilder cls = new StringBuilder();
            // The class name is built by splitting on runs of underscores and capitalising each
            // piece: "dd__account_bind" gives "Dd", "Account" and "Bind", so the expected class is
            // "DdAccountBindBindingImpl". A name starting with an underscore would give an empty
            // first piece, and charAt(0) would throw.
            for (String part : name.split("_+")) {
                cls.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            // the shipped layout carries the default tag; the landscape tag picks the Land binding
            assertEquals(cls + "BindingImpl", mapper.getDataBinder(null, inflate(layoutId, null), layoutId).getClass().getSimpleName());
            assertEquals(cls + "BindingLandImpl", mapper.getDataBinder(null, inflate(layoutId, "layout-land/" + name + "_0"), layoutId).getClass().getSimpleName());
            assertEquals(layoutId, mapper.getLayoutId("layout/" + name + "_0"));
            assertEquals(layoutId, mapper.getLayoutId("layout-land/" + name + "_0"));
        }
    }

    @Test
    public void badTagsUnknownLayoutsAndBrNames() {
        int layoutId = R.layout.fp__account_register;
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, inflate(layoutId, "layout/other_0"), layoutId));
        View untagged = inflate(layoutId, null);
        // Clearing the tag removes the default tag the layout carries, and the mapper rejects that
        // with an exception rather than returning null.
        untagged.setTag(null);
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, untagged, layoutId));
        // dd_webview_dialog is a real layout that the mapper has no binding for, so it gets null
        // here and id 0 for its tag below.
        assertNull(mapper.getDataBinder(null, inflate(R.layout.dd_webview_dialog, null), R.layout.dd_webview_dialog));
        assertNull(mapper.getDataBinder(null, new View[0], layoutId));
        assertEquals(0, mapper.getLayoutId("layout/dd_webview_dialog_0"));
        assertEquals("stringBean", mapper.convertBrIdToString(BR.stringBean));
        // Id 0 names the "_all" entry.
        assertEquals("_all", mapper.convertBrIdToString(0));
    }
}
