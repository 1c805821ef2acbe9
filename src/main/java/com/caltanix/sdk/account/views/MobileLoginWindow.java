/*
 * Phone login window built on the fp__account_mobile_login layout. The constructor fills the
 * country spinner from the asset list read by readCountryCodes, then wires two buttons. Send-code
 * checks that the phone field is not empty and asks CGAccount to send an SMS code for the number
 * and the selected country code, focusing the code field on success. Login checks that the phone
 * and code fields are not empty and passes phone, country code and code to CGAccount's mobile
 * login.
 */
package com.caltanix.sdk.account.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGAccountType;
import com.caltanix.sdk.account.adapter.CountryCallingCodeAdapter;
import com.caltanix.sdk.account.bean.CountryCallingCodeBean;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone login form: a country calling code from the shipped list, the phone number, the SMS code
 * the passport sends on request, then sign in with them.
 */
public class MobileLoginWindow extends BaseWindow {

    /** The shipped list of country calling codes: [{"country_name": ..., "csc": ...}]. */
    static final String COUNTRY_CODES_ASSET = "country_calling_codes.json";

    /**
     * BaseWindow's constructor runs first and sets view, which every findViewById below depends
     * on.
     */
    public MobileLoginWindow() {
        super(WindowId.MobileLogin, "fp__account_mobile_login");

        final Activity activity = ContextUtils.getCurrentActivity();
        final Spinner countrySpinner = view.findViewById(ResourceUtils.getId(activity, "fp__account_country_code_spinner"));
        final EditText mobileField = view.findViewById(ResourceUtils.getId(activity, "fp__account_mobile_field"));
        final EditText codeField = view.findViewById(ResourceUtils.getId(activity, "fp__account_sms_code_field"));
        final Button sendCodeButton = view.findViewById(ResourceUtils.getId(activity, "fp__account_send_sms_code_button"));
        final Button loginButton = view.findViewById(ResourceUtils.getId(activity, "fp__account_mobile_login_button"));

        // The adapter is set once. An unreadable asset gives an empty list here, which leaves the
        // spinner with no items.
        countrySpinner.setAdapter(new CountryCallingCodeAdapter(readCountryCodes(activity), activity));

        sendCodeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mobile = mobileField.getText().toString();
                        // Only emptiness is checked; any non-empty text is passed on as typed.
                        if (mobile.isEmpty()) {
                            Toast.makeText(activity, CGSdk.getStringBean().fp__account_error_invalid_mobile, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        CGAccount.getInstance().sendSmsCode(mobile, countryCode(countrySpinner), new CGAccount.SendSmsCodeListener() {
                            @Override
                            public void onSuccess() {
                                codeField.requestFocus();
                            }

                            @Override
                            public void onError(CGError error) {
                                // Every error from sendSmsCode shows the invalid-mobile toast,
                                // whatever the CGError holds.
                                Toast.makeText(activity, CGSdk.getStringBean().fp__account_error_invalid_mobile, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
        );

        loginButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mobile = mobileField.getText().toString();
                        String code = codeField.getText().toString();
                        if (mobile.isEmpty()) {
                            Toast.makeText(activity, CGSdk.getStringBean().fp__account_error_invalid_mobile, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (code.isEmpty()) {
                            Toast.makeText(activity, CGSdk.getStringBean().fp__account_error_empty_sms_code, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Map<String, String> data = new HashMap<>();
                        data.put("mobile", mobile);
                        // The country code is read again at click time, so changing the spinner
                        // after the code was sent changes what login receives.
                        data.put("country_code", countryCode(countrySpinner));
                        data.put("code", code);
                        CGAccount.getInstance().login(CGAccountType.Mobile, data);
                    }
                }
        );
    }

    private static String countryCode(Spinner spinner) {
        // getSelectedItem is null when the adapter is empty, which yields "" instead of a
        // NullPointerException. Example: with no readable asset, login sends country_code "". The
        // cast requires the adapter's items to be CountryCallingCodeBean.
        CountryCallingCodeBean bean = (CountryCallingCodeBean) spinner.getSelectedItem();
        return bean == null ? "" : bean.csc;
    }

    private static List<CountryCallingCodeBean> readCountryCodes(Activity activity) {
        // try-with-resources closes the reader whether parsing succeeds or throws. The asset is
        // decoded as UTF-8 regardless of the device's default charset.
        try (Reader reader = new InputStreamReader(activity.getAssets().open(COUNTRY_CODES_ASSET), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<CountryCallingCodeBean>>() { }.getType());
        } catch (Exception e) {
            LogUtil.terminal(LogUtil.LogType.e, e, "MobileLoginWindow", "country calling codes not readable");
            return new ArrayList<>();
        }
    }
}
