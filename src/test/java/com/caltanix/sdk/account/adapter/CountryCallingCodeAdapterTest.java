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

    @Test
    public void oneRowPerCodeShowingNamePlusCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountryCallingCodeAdapter adapter = new CountryCallingCodeAdapter(Arrays.asList(
                new CountryCallingCodeBean("Japan", "81"), new CountryCallingCodeBean("France", "33")), activity);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, null);
        assertEquals("France+33", ((TextView) row.findViewById(R.id.fp__countrycalling_code_tv)).getText().toString());
        // a recycled row is filled again, not inflated anew
        assertSame(row, adapter.getView(0, row, null));
        assertEquals("Japan+81", ((TextView) row.findViewById(R.id.fp__countrycalling_code_tv)).getText().toString());
        assertEquals(0, new CountryCallingCodeAdapter(null, activity).getCount());
    }
}
