/*
 * Builds the change-password form: the old-password field is masked and all three fields are
 * cleared. On tap the entries pass through three checks in order: none empty, each at least six
 * characters, new password equal to its confirmation. Each failed check shows a toast and stops.
 * When all pass, only the old and new passwords go to CGAccount.changePassword.
 */
package com.caltanix.sdk.account.views;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.ResourceUtils;

public class ChangePasswordWindow extends BaseWindow {

    /**
     * Applied alike to the old password, the new password and the confirmation field.
     */
    private static final int MIN_PASSWORD_LEN  = 6;

    public ChangePasswordWindow() {
        super(WindowId.ChangePassword, "fp__account_change_password");

        final Activity activity = ContextUtils.getCurrentActivity();
        final EditText oldPasswordField   = view.findViewById(ResourceUtils.getId(activity, "fp__account_old_password_field"));
        final EditText newPasswordField         = view.findViewById(ResourceUtils.getId(activity, "fp__account_new_password_field"));
        final EditText confirmPasswordField = view.findViewById(ResourceUtils.getId(activity, "fp__account_re_enter_new_password_field"));
        final Button changePasswordButton   = view.findViewById(ResourceUtils.getId(activity, "fp__account_change_password_button"));

        // The old password field is masked like the other two fields.
        oldPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // All three fields are cleared each time the window is built, so no earlier entry carries
        // over.
        oldPasswordField.setText("");
        newPasswordField.setText("");
        confirmPasswordField.setText("");

        changePasswordButton.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String oldPassword = oldPasswordField.getText().toString();
                        String newPassword = newPasswordField.getText().toString();
                        String confirmPassword = confirmPasswordField.getText().toString();

                        // Any empty field stops here with the same minimum-length message the next
                        // check uses, so the user sees no separate "required" text.
                        if (oldPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty()) {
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
                        // The old password must also have at least six characters, so a current
                        // password shorter than that is rejected before it reaches CGAccount. For
                        // example old "abcdef" with new "12345" stops here.
                        if (oldPassword.length() < MIN_PASSWORD_LEN || newPassword.length() < MIN_PASSWORD_LEN || confirmPassword.length() < MIN_PASSWORD_LEN) {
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
                        // Only the new password is compared with its confirmation. Old "abcdef",
                        // new "123456", confirm "123457" passes both checks above and fails here.
                        if (confirmPassword.isEmpty() || !confirmPassword.equals(newPassword)) {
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

                        // Only the old and new values are handed on. This window does not clear
                        // the fields afterwards.
                        CGAccount.getInstance().changePassword(oldPassword, newPassword);
                    }
                }
        );
    }

}
