/*
 * Inflates the account-bind data-binding layout, sets a StringValuesBean and checks which texts
 * the views show. texts walks the view tree depth first and collects every non-empty TextView text
 * in layout order. Setting the bean to null must empty all four texts.
 */
package com.caltanix.sdk.account.databinding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.caltanix.sdk.account.R;
import com.caltanix.sdk.db.bean.StringValuesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindingTextsTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    /**
     * Parents come before their children and children go in index order, so the list follows the
     * order in which the views sit in the layout.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void bindShowsTheFourBindTextsAndANullBeanEmptiesThem() {
        DdAccountBindBinding binding = DataBindingUtil.inflate(inflater, R.layout.dd__account_bind, null, false);
        StringValuesBean bean = new StringValuesBean();
        bean.fp__account_bind_alert = "alert";
        bean.fp__account_bind_email_to_continue = "email";
        bean.fp__account_bind_your_account = "yours";
        bean.fp__account_bind_with_sns = "sns";
        binding.setStringBean(bean);
        // Bindings apply on the next frame, so they are run at once before the views are read.
        binding.executePendingBindings();
        assertEquals("email", binding.fpAccountBindEmailClickable.getText().toString());
        assertEquals("sns", binding.fpAccountBindWithSns.getText().toString());
        // The screen order (yours, alert, sns, email) differs from the order in which the fields
        // were set.
        assertEquals(List.of("yours", "alert", "sns", "email"), texts(binding.getRoot(), new ArrayList<>()));

        binding.setStringBean(null);
        binding.executePendingBindings();
        // A null bean leaves every bound text empty, so the walk finds nothing.
        assertEquals(List.of(), texts(binding.getRoot(), new ArrayList<>()));
    }
}
