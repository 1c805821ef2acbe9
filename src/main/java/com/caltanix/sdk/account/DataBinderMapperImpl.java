/*
 * Maps the account module's data-binding layouts to their generated binding classes. getDataBinder
 * turns an R.layout id into a small internal id, then uses the view's root tag to choose the
 * portrait or landscape binding class. getLayoutId does the reverse lookup from tag text to
 * R.layout id, and convertBrIdToString names the two binding variables. The lookup tables are
 * filled in static initializers, the two inner ones on first use, and are only read after that.
 */
package com.caltanix.sdk.account;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.account.databinding.DdAccountBindBindingImpl;
import com.caltanix.sdk.account.databinding.DdAccountBindBindingLandImpl;
import com.caltanix.sdk.account.databinding.DdAccountMainLoginBindingImpl;
import com.caltanix.sdk.account.databinding.DdAccountMainLoginBindingLandImpl;
import com.caltanix.sdk.account.databinding.DdResetPasswordSuccessDialogBindingImpl;
import com.caltanix.sdk.account.databinding.DdResetPasswordSuccessDialogBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountAccountMismatchBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountAccountMismatchBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountBindAccountWithEmailBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountBindAccountWithEmailBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountBoundAccountBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountBoundAccountBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountChangePasswordBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountChangePasswordBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountEmailLoginBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountEmailLoginBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountMobileLoginBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountMobileLoginBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountRegisterBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountRegisterBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountRegisterMobileBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountRegisterMobileBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountResetPasswordBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountResetPasswordBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountSwitchAccountBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountSwitchAccountBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountSwitchToBoundAccountBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountSwitchToBoundAccountBindingLandImpl;
import com.caltanix.sdk.account.databinding.FpAccountUserCenterBindingImpl;
import com.caltanix.sdk.account.databinding.FpAccountUserCenterBindingLandImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout does not belong to this mapper.
   */
  private static final int LAYOUT_DDACCOUNTBIND = 1;

  private static final int LAYOUT_DDACCOUNTMAINLOGIN = 2;

  private static final int LAYOUT_DDRESETPASSWORDSUCCESSDIALOG = 3;

  private static final int LAYOUT_FPACCOUNTACCOUNTMISMATCH = 4;

  private static final int LAYOUT_FPACCOUNTBINDACCOUNTWITHEMAIL = 5;

  private static final int LAYOUT_FPACCOUNTBOUNDACCOUNT = 6;

  private static final int LAYOUT_FPACCOUNTCHANGEPASSWORD = 7;

  private static final int LAYOUT_FPACCOUNTEMAILLOGIN = 8;

  private static final int LAYOUT_FPACCOUNTMOBILELOGIN = 9;

  private static final int LAYOUT_FPACCOUNTREGISTER = 10;

  private static final int LAYOUT_FPACCOUNTREGISTERMOBILE = 11;

  private static final int LAYOUT_FPACCOUNTRESETPASSWORD = 12;

  private static final int LAYOUT_FPACCOUNTSWITCHACCOUNT = 13;

  private static final int LAYOUT_FPACCOUNTSWITCHTOBOUNDACCOUNT = 14;

  private static final int LAYOUT_FPACCOUNTUSERCENTER = 15;

  /**
   * Keyed by R.layout id, with the internal ids above as values; both orientations of a layout
   * share one R.layout id, so these 15 entries cover 30 tags.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Runs once when the class loads, before any getDataBinder call can read the table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dd__account_bind, LAYOUT_DDACCOUNTBIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dd__account_main_login, LAYOUT_DDACCOUNTMAINLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dd_reset_password_success_dialog, LAYOUT_DDRESETPASSWORDSUCCESSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_account_mismatch, LAYOUT_FPACCOUNTACCOUNTMISMATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_bind_account_with_email, LAYOUT_FPACCOUNTBINDACCOUNTWITHEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_bound_account, LAYOUT_FPACCOUNTBOUNDACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_change_password, LAYOUT_FPACCOUNTCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_email_login, LAYOUT_FPACCOUNTEMAILLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_mobile_login, LAYOUT_FPACCOUNTMOBILELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_register, LAYOUT_FPACCOUNTREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_register_mobile, LAYOUT_FPACCOUNTREGISTERMOBILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_reset_password, LAYOUT_FPACCOUNTRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_switch_account, LAYOUT_FPACCOUNTSWITCHACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_switch_to_bound_account, LAYOUT_FPACCOUNTSWITCHTOBOUNDACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fp__account_user_center, LAYOUT_FPACCOUNTUSERCENTER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.fp__account_register maps to 10, while a layout from another module yields
    // 0 and goes straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag names the resource folder and the layout, such as
      // "layout-land/fp__account_register_0", and decides which of the two generated classes gets
      // built.
      final Object tag = view.getTag();
      if(tag == null) {
        // A recognised layout id with no tag cannot be resolved to an orientation, so this fails
        // instead of guessing.
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same pattern: it compares the tag against both folder variants by
      // exact string equality, then throws if neither matches. Because the match is exact, the
      // order of the two checks never changes the result.
      switch(localizedLayoutId) {
        case  LAYOUT_DDACCOUNTBIND: {
          // These strings must equal the matching keys in InnerLayoutIdLookup character for
          // character, or getLayoutId and this method will disagree.
          if ("layout/dd__account_bind_0".equals(tag)) {
            return new DdAccountBindBindingImpl(component, view);
          }
          if ("layout-land/dd__account_bind_0".equals(tag)) {
            return new DdAccountBindBindingLandImpl(component, view);
          }
          // Any other tag ends here, for instance one from a resource folder other than layout or
          // layout-land.
          throw new IllegalArgumentException("The tag for dd__account_bind is invalid. Received: " + tag);
        }
        case  LAYOUT_DDACCOUNTMAINLOGIN: {
          if ("layout-land/dd__account_main_login_0".equals(tag)) {
            return new DdAccountMainLoginBindingLandImpl(component, view);
          }
          if ("layout/dd__account_main_login_0".equals(tag)) {
            return new DdAccountMainLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dd__account_main_login is invalid. Received: " + tag);
        }
        // Layouts whose names start with dd_ go through exactly the same lookup as the fp__ ones;
        // the prefix plays no part.
        case  LAYOUT_DDRESETPASSWORDSUCCESSDIALOG: {
          if ("layout-land/dd_reset_password_success_dialog_0".equals(tag)) {
            return new DdResetPasswordSuccessDialogBindingLandImpl(component, view);
          }
          if ("layout/dd_reset_password_success_dialog_0".equals(tag)) {
            return new DdResetPasswordSuccessDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dd_reset_password_success_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FPACCOUNTACCOUNTMISMATCH: {
          if ("layout-land/fp__account_account_mismatch_0".equals(tag)) {
            return new FpAccountAccountMismatchBindingLandImpl(component, view);
          }
          if ("layout/fp__account_account_mismatch_0".equals(tag)) {
            return new FpAccountAccountMismatchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_account_mismatch is invalid. Received: " + tag);
        }
        case  LAYOUT_FPACCOUNTBINDACCOUNTWITHEMAIL: {
          if ("layout-land/fp__account_bind_account_with_email_0".equals(tag)) {
            return new FpAccountBindAccountWithEmailBindingLandImpl(component, view);
          }
          if ("layout/fp__account_bind_account_with_email_0".equals(tag)) {
            return new FpAccountBindAccountWithEmailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_bind_account_with_email is invalid. Received: " + tag);
        }
        case  LAYOUT_FPACCOUNTBOUNDACCOUNT: {
          if ("layout-land/fp__account_bound_account_0".equals(tag)) {
            return new FpAccountBoundAccountBindingLandImpl(component, view);
          }
          if ("layout/fp__account_bound_account_0".equals(tag)) {
            return new FpAccountBoundAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_bound_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FPACCOUNTCHANGEPASSWORD: {
          if ("layout-land/fp__account_change_password_0".equals(tag)) {
            return new FpAccountChangePasswordBindingLandImpl(component, view);
          }
          if ("layout/fp__account_change_password_0".equals(tag)) {
            return new FpAccountChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FPACCOUNTEMAILLOGIN: {
          if ("layout-land/fp__account_email_login_0".equals(tag)) {
            return new FpAccountEmailLoginBindingLandImpl(component, view);
          }
          if ("layout/fp__account_email_login_0".equals(tag)) {
            return new FpAccountEmailLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_email_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FPACCOUNTMOBILELOGIN: {
          // The portrait tag is tested first here, unlike most cases, which has no effect because
          // each test is an exact match.
          if ("layout/fp__account_mobile_login_0".equals(tag)) {
            return new FpAccountMobileLoginBindingImpl(component, view);
          }
          if ("layout-land/fp__account_mobile_login_0".equals(tag)) {
            return new FpAccountMobileLoginBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_mobile_login is invalid. Received: " + tag);
        }
        // Tag "layout-land/fp__account_register_0" returns FpAccountRegisterBindingLandImpl, and
        // "layout/fp__account_register_0" returns FpAccountRegisterBindingImpl.
        case  LAYOUT_FPACCOUNTREGISTER: {
          if ("layout/fp__account_register_0".equals(tag)) {
            return new FpAccountRegisterBindingImpl(component, view);
          }
          if ("layout-land/fp__account_register_0".equals(tag)) {
            return new FpAccountRegisterBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_register is invalid. Received: " + tag);
        }
        case  LAYOUT_FPACCOUNTREGISTERMOBILE: {
          if ("layout-land/fp__account_register_mobile_0".equals(tag)) {
            return new FpAccountRegisterMobileBindingLandImpl(component, view);
          }
          if ("layout/fp__account_register_mobile_0".equals(tag)) {
            return new FpAccountRegisterMobileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_register_mobile is invalid. Received: " + tag);
        }
        case  LAYOUT_FPACCOUNTRESETPASSWORD: {
          if ("layout-land/fp__account_reset_password_0".equals(tag)) {
            return new FpAccountResetPasswordBindingLandImpl(component, view);
          }
          if ("layout/fp__account_reset_password_0".equals(tag)) {
            return new FpAccountResetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_reset_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FPACCOUNTSWITCHACCOUNT: {
          if ("layout-land/fp__account_switch_account_0".equals(tag)) {
            return new FpAccountSwitchAccountBindingLandImpl(component, view);
          }
          if ("layout/fp__account_switch_account_0".equals(tag)) {
            return new FpAccountSwitchAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_switch_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FPACCOUNTSWITCHTOBOUNDACCOUNT: {
          if ("layout/fp__account_switch_to_bound_account_0".equals(tag)) {
            return new FpAccountSwitchToBoundAccountBindingImpl(component, view);
          }
          if ("layout-land/fp__account_switch_to_bound_account_0".equals(tag)) {
            return new FpAccountSwitchToBoundAccountBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_switch_to_bound_account is invalid. Received: " + tag);
        }
        // This is the last of the 15 cases. Adding a layout needs a new constant, an entry in
        // INTERNAL_LAYOUT_ID_LOOKUP, a case here and two tag entries in InnerLayoutIdLookup.
        case  LAYOUT_FPACCOUNTUSERCENTER: {
          if ("layout-land/fp__account_user_center_0".equals(tag)) {
            return new FpAccountUserCenterBindingLandImpl(component, view);
          }
          if ("layout/fp__account_user_center_0".equals(tag)) {
            return new FpAccountUserCenterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fp__account_user_center is invalid. Received: " + tag);
        }
      }
    }
    // Null signals that this mapper has no binding for the given layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // In this overload for several root views, a null or empty array has no root to inspect, so it
    // returns null at once.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined, and only to reject an untagged root.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No case here builds a binding from several views, so even a recognised layout ends with
    // null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Both orientation tags resolve to one id; for example "layout/fp__account_user_center_0" and
    // "layout-land/fp__account_user_center_0" both give R.layout.fp__account_user_center.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns "_all" for 0, "stringBean" for 1, and null for any other id, since SparseArray.get
    // yields null on a miss.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the androidx base adapters mapper as this mapper's only dependency, so its bindings
    // are registered alongside these.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so that the map is built only when convertBrIdToString first runs.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "stringBean");
    }
  }

  /**
   * Holds thirty entries, the two folder tags for each of the 15 layouts, and is built on the
   * first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(30);

    static {
      sKeys.put("layout/dd__account_bind_0", com.caltanix.sdk.account.R.layout.dd__account_bind);
      sKeys.put("layout-land/dd__account_bind_0", com.caltanix.sdk.account.R.layout.dd__account_bind);
      sKeys.put("layout-land/dd__account_main_login_0", com.caltanix.sdk.account.R.layout.dd__account_main_login);
      sKeys.put("layout/dd__account_main_login_0", com.caltanix.sdk.account.R.layout.dd__account_main_login);
      sKeys.put("layout-land/dd_reset_password_success_dialog_0", com.caltanix.sdk.account.R.layout.dd_reset_password_success_dialog);
      sKeys.put("layout/dd_reset_password_success_dialog_0", com.caltanix.sdk.account.R.layout.dd_reset_password_success_dialog);
      sKeys.put("layout-land/fp__account_account_mismatch_0", com.caltanix.sdk.account.R.layout.fp__account_account_mismatch);
      sKeys.put("layout/fp__account_account_mismatch_0", com.caltanix.sdk.account.R.layout.fp__account_account_mismatch);
      sKeys.put("layout-land/fp__account_bind_account_with_email_0", com.caltanix.sdk.account.R.layout.fp__account_bind_account_with_email);
      sKeys.put("layout/fp__account_bind_account_with_email_0", com.caltanix.sdk.account.R.layout.fp__account_bind_account_with_email);
      sKeys.put("layout-land/fp__account_bound_account_0", com.caltanix.sdk.account.R.layout.fp__account_bound_account);
      sKeys.put("layout/fp__account_bound_account_0", com.caltanix.sdk.account.R.layout.fp__account_bound_account);
      sKeys.put("layout-land/fp__account_change_password_0", com.caltanix.sdk.account.R.layout.fp__account_change_password);
      sKeys.put("layout/fp__account_change_password_0", com.caltanix.sdk.account.R.layout.fp__account_change_password);
      sKeys.put("layout-land/fp__account_email_login_0", com.caltanix.sdk.account.R.layout.fp__account_email_login);
      sKeys.put("layout/fp__account_email_login_0", com.caltanix.sdk.account.R.layout.fp__account_email_login);
      sKeys.put("layout/fp__account_mobile_login_0", com.caltanix.sdk.account.R.layout.fp__account_mobile_login);
      sKeys.put("layout-land/fp__account_mobile_login_0", com.caltanix.sdk.account.R.layout.fp__account_mobile_login);
      sKeys.put("layout/fp__account_register_0", com.caltanix.sdk.account.R.layout.fp__account_register);
      sKeys.put("layout-land/fp__account_register_0", com.caltanix.sdk.account.R.layout.fp__account_register);
      sKeys.put("layout-land/fp__account_register_mobile_0", com.caltanix.sdk.account.R.layout.fp__account_register_mobile);
      sKeys.put("layout/fp__account_register_mobile_0", com.caltanix.sdk.account.R.layout.fp__account_register_mobile);
      sKeys.put("layout-land/fp__account_reset_password_0", com.caltanix.sdk.account.R.layout.fp__account_reset_password);
      sKeys.put("layout/fp__account_reset_password_0", com.caltanix.sdk.account.R.layout.fp__account_reset_password);
      sKeys.put("layout-land/fp__account_switch_account_0", com.caltanix.sdk.account.R.layout.fp__account_switch_account);
      sKeys.put("layout/fp__account_switch_account_0", com.caltanix.sdk.account.R.layout.fp__account_switch_account);
      sKeys.put("layout/fp__account_switch_to_bound_account_0", com.caltanix.sdk.account.R.layout.fp__account_switch_to_bound_account);
      sKeys.put("layout-land/fp__account_switch_to_bound_account_0", com.caltanix.sdk.account.R.layout.fp__account_switch_to_bound_account);
      sKeys.put("layout-land/fp__account_user_center_0", com.caltanix.sdk.account.R.layout.fp__account_user_center);
      sKeys.put("layout/fp__account_user_center_0", com.caltanix.sdk.account.R.layout.fp__account_user_center);
    }
  }
}
