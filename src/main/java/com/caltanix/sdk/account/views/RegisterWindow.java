/*
 * Builds the email sign-up window and wires its button. A tap reads the three fields and stops at
 * the first failed check with a short toast. Otherwise it hands the email and password to
 * CGAccount.register. The checks run in a fixed order, so each tap shows at most one error.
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
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.ResourceUtils;

/**
 * Email sign-up form, opened from the main window's register link: the same three checks as the
 * bind form, then the account is created with the email and password.
 */
public class RegisterWindow extends BaseWindow {

    /**
     * Passwords shorter than this fail, so a five-character password is rejected and a
     * six-character one passes.
     */
    private static final int MIN_PASSWORD_LEN = 6;

    public RegisterWindow() {
        super(WindowId.Register, "fp__account_register");

        // The ids are looked up by name against the current activity, which is also the context
        // the toasts use.
        final Activity activity = ContextUtils.getCurrentActivity();
        final EditText emailField = view.findViewById(ResourceUtils.getId(activity, "fp__account_email_field"));
        final EditText passwordField = view.findViewById(ResourceUtils.getId(activity, "fp__account_password_field"));
        final EditText confirmPasswordField = view.findViewById(ResourceUtils.getId(activity, "fp__account_confirm_password_field"));
        final Button registerButton = view.findViewById(ResourceUtils.getId(activity, "fp__account_register_button"));

        registerButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = emailField.getText().toString();
                        String password = passwordField.getText().toString();
                        String confirmPassword = confirmPasswordField.getText().toString();
                        String error = null;
                        // An empty email and one that does not match the platform's email pattern
                        // get the same message.
                        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            error = CGSdk.getStringBean().fp__account_error_invalid_email;
                        } else if (password.length() < MIN_PASSWORD_LEN) {
                            // The length is taken as typed, without trimming, so six spaces pass
                            // this check.
                            error = CGSdk.getStringBean().fp__account_error_min_password_len;
                        } else if (!confirmPassword.equals(password)) {
                            // The match is only compared once the length check has passed, so a
                            // short pair that matches still gets the length message.
                            error = CGSdk.getStringBean().fp__account_error_password_not_match;
                        }
                        if (error != null) {
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                            // Returning here keeps an invalid form from reaching register, and the
                            // window stays open so the player can correct it.
                            return;
                        }
                        CGAccount.getInstance().register(email, password);
                    }
                }
        );
    }
}
