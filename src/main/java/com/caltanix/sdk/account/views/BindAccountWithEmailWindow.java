/*
 * Builds the form for binding an email login to the current account: the three fields are cleared
 * and the email field takes focus. On tap the entries are checked in order: email format, password
 * length, then whether the confirmation matches. The first failed check shows its own toast and
 * stops. When all three pass, the email and password go to CGAccount.bind with the Email account
 * type.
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

public class BindAccountWithEmailWindow extends BaseWindow {

    /**
     * Shortest accepted password; a five-character entry such as "12345" fails and shows the
     * length message.
     */
    private static final int MIN_PASSWORD_LEN = 6;

    public BindAccountWithEmailWindow() {
        // The super call inflates the named layout into the inherited view, so every findViewById
        // below depends on it running first.
        super(WindowId.BindAccountWithEmail, "fp__account_bind_account_with_email");

        final Activity activity = ContextUtils.getCurrentActivity();
        final EditText emailField = view.findViewById(ResourceUtils.getId(activity, "fp__account_email_field"));
        final EditText passwordField = view.findViewById(ResourceUtils.getId(activity, "fp__account_password_field"));
        final EditText confirmPasswordField = view.findViewById(ResourceUtils.getId(activity, "fp__account_confirm_password_field"));
        final Button bindButton = view.findViewById(ResourceUtils.getId(activity, "fp__account_bind_with_email_button"));

        // The three fields start empty and the email field takes focus, so each new window opens
        // with a blank form.
        emailField.setText("");
        passwordField.setText("");
        confirmPasswordField.setText("");
        emailField.requestFocus();

        bindButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String email = emailField.getText().toString();
                        String password = passwordField.getText().toString();
                        String confirmPassword = confirmPasswordField.getText().toString();

                        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            activity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, CGSdk.getStringBean().fp__account_error_invalid_email, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                            );
                            return;
                        }
                        if (password.length() < MIN_PASSWORD_LEN) {
                            activity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, CGSdk.getStringBean().fp__account_error_min_password_len, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                            );
                            return;
                        }
                        // The confirmation must equal the password exactly, case included; an
                        // empty confirmation fails here too.
                        if (confirmPassword.isEmpty() || !confirmPassword.equals(password)) {
                            activity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, CGSdk.getStringBean().fp__account_error_password_not_match, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                            );
                            return;
                        }

                        // Credentials go to CGAccount as a map under the keys "email" and
                        // "password"; this window does nothing further with the outcome of bind.
                        Map<String, String> data = new HashMap<>();
                        data.put("email", email);
                        data.put("password", password);

                        CGAccount.getInstance().bind(CGAccountType.Email, data);
                    }
                }
        );
    }

}
