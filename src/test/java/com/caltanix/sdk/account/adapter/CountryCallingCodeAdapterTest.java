/*
 * Checks that CountryCallingCodeAdapter shows one row per bean, with the country name followed by
 * "+" and the calling code. It also checks that a row passed back to getView is reused, and that a
 * null list counts zero.
 */
package com.caltanix.sdk.account.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.caltanix.sdk.account.R;
import com.caltanix.sdk.account.bean.CountryCallingCodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CountryCallingCodeAdapterTest {

    /**
     * Fills only the two fields the row text is built from.
     */
    private static CountryCallingCodeBean bean(String name, String code) {
        CountryCallingCodeBean bean = new CountryCallingCodeBean();
        bean.country_name = name;
        bean.csc = code;
        return bean;
    }

    @Test
    public void oneRowPerCodeShowingNamePlusCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountryCallingCodeAdapter adapter = new CountryCallingCodeAdapter(Arrays.asList(bean("Japan", "81"), bean("France", "33")), activity);
        assertEquals(2, adapter.getCount());
        // Position 1 is the second bean, France with code 33, so the row reads "France+33".
        View row = adapter.getView(1, null, null);
        assertEquals("France+33", ((TextView) row.findViewById(R.id.fp__countrycalling_code_tv)).getText().toString());
        // a recycled row is filled again, not inflated anew
        assertSame(row, adapter.getView(0, row, null));
        assertEquals("Japan+81", ((TextView) row.findViewById(R.id.fp__countrycalling_code_tv)).getText().toString());
        // A null list is treated as empty rather than failing in getCount.
        assertEquals(0, new CountryCallingCodeAdapter(null, activity).getCount());
    }
}
