/*
 * Email login window: once BaseWindow has inflated the fp__account_email_login layout, the
 * constructor looks up the email and password fields and the login button by resource name and
 * attaches a click handler. On each click the handler reads both fields. If the email is empty or
 * does not match Patterns.EMAIL_ADDRESS, or the password is shorter than MIN_PASSWORD_LEN, it
 * shows a toast and stops; otherwise it passes both values to CGAccount's email login.
 */
package com.caltanix.sdk.account.views;

import android.app.Activity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGAccountType;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Email login form, opened from the main window's login link: checks the email and the password
 * length, then logs in with them.
 */
public class EmailLoginWindow extends BaseWindow {

    /**
     * Counted in UTF-16 chars of the raw input with no trimming: "abc12" (5) is refused and
     * "abc123" (6) passes.
     */
    private static final int MIN_PASSWORD_LEN = 6;

    public EmailLoginWindow() {
        super(WindowId.EmailLogin, "fp__account_email_login");

        // The activity is the one current at construction; it is kept for resolving ids here and
        // for the toasts.
        final Activity activity = ContextUtils.getCurrentActivity();
        final EditText emailField = view.findViewById(ResourceUtils.getId(activity, "fp__account_email_field"));
        final EditText passwordField = view.findViewById(ResourceUtils.getId(activity, "fp__account_password_field"));
        final Button loginButton = view.findViewById(ResourceUtils.getId(activity, "fp__account_login_button"));

        loginButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = emailField.getText().toString();
                        String password = passwordField.getText().toString();
                        // The email is checked first, so when both inputs are bad only the email
                        // toast shows.
                        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            Toast.makeText(activity, CGSdk.getStringBean().fp__account_error_invalid_email, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (password.length() < MIN_PASSWORD_LEN) {
                            Toast.makeText(activity, CGSdk.getStringBean().fp__account_error_min_password_len, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The keys "email" and "password" are what login receives for
                        // CGAccountType.Email.
                        Map<String, String> data = new HashMap<>();
                        data.put("email", email);
                        data.put("password", password);
                        CGAccount.getInstance().login(CGAccountType.Email, data);
                    }
                }
        );
    }
}
