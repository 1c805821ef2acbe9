/*
 * Builds the main login screen. It chooses between a logo and a text heading and sets up the guest
 * (Express) button. It also adds the email login and register links, an optional terms-and-privacy
 * line, and one button per configured social login type. Fewer than three social types get
 * full-width labelled buttons in one layout; three or more get small icon buttons in another. Each
 * social view is tagged with its lowercased type name; the tag stops duplicates and is turned back
 * into a CGAccountType on click. Login taps first check a login flag shared through WindowManager,
 * so a second tap is ignored while that flag is set.
 */
package com.caltanix.sdk.account.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGAccountType;
import com.caltanix.sdk.account.views.urlspan.CaltaNixUrLSpan;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.ResourceUtils;

import java.util.List;
import java.util.Locale;

public class MainLoginWindow extends BaseWindow {

    /**
     * Holds the full-width buttons used when fewer than three social types are configured;
     * addLargeBt appends to it and isInLayout scans it for duplicates.
     */
    private LinearLayout mLargeLy;
    /**
     * Holds the small icon buttons used for three or more social types; it is made visible when
     * the first icon is added.
     */
    private LinearLayout mSmallLy;
    /**
     * Container for the email login and register links, shown or hidden as a whole according to
     * CGAccount's showEmail flag.
     */
    private LinearLayout emailLy;
    private ImageView mLogo;
    private Button expressButton;

    public MainLoginWindow() {
        // The super call inflates the layout into the inherited view, which every lookup below
        // relies on.
        super(WindowId.MainLogin, "dd__account_main_login");
        boolean isCustomLogo;

        Context activity = ContextUtils.getCurrentActivity();

        // The custom logo flag is read from local storage and defaults to false, so the layout's
        // own logo is used unless the flag was stored as true.
        isCustomLogo = LocalStorageUtils.retrieveBoolean(
                activity,
                "custom_logo_enable",
                false
        );

        mLogo = view.findViewById(ResourceUtils.getId(activity, "fp__logo"));

        if (isCustomLogo) {
            // If the custom drawable can't be resolved, the exception is logged and the logo keeps
            // its layout image.
            try {
                mLogo.setImageResource(ResourceUtils.getDrawableId(activity, "cg_custom_logo"));
            } catch (Exception e) {
                LogUtil.terminal(LogUtil.LogType.e, null, "MainLoginWindow", "custom logo resource not found!!!");
            }
        }

        // With logos turned off, the text heading replaces the image; this wins over any custom
        // logo set above.
        if (!CGAccount.showLogo) {
            view.findViewById(ResourceUtils.getId(activity, "fp__text")).setVisibility(View.VISIBLE);
            mLogo.setVisibility(View.GONE);
        }

        mLargeLy = view.findViewById(ResourceUtils.getId(activity, "fp__account_login_large_ly"));
        mSmallLy = view.findViewById(ResourceUtils.getId(activity, "fp__account_login_small_ly"));
        emailLy = view.findViewById(ResourceUtils.getId(activity, "email_layout"));

        expressButton = view.findViewById(ResourceUtils.getId(activity, "dd__account_express_login_button"));
        // Icon side length in pixels, used for both the width and the height of the avatar
        // drawable.
        int buttonIconSize = activity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(activity, "fp__account_button_icon_size"));
        WindowDecorate.decorateViewDrawable(expressButton, buttonIconSize, buttonIconSize, "fp_avatar");
        expressButton.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // The 40 is in pixels: the gap between the icon and the label.
        expressButton.setCompoundDrawablePadding(40);
        WindowDecorate.decorButtonStyle(expressButton, 10);

        TextView registerText = view.findViewById(ResourceUtils.getId(activity, "fp__account_register_clickable"));
        TextView mLoginClickableText = view.findViewById(ResourceUtils.getId(activity, "fp__account_email_login_clickable"));

        mLoginClickableText.setText(CGSdk.getStringBean().fp__account_login);
        registerText.setText(CGSdk.getStringBean().fp__account_register);

        // The policy line is built only when CGAccount reports the policy as enabled; otherwise it
        // keeps its layout state.
        if (CGAccount.getInstance().isPolicyEnable()) {
            reloadPolicyWidget();
        }

        // Clearing the transformation method shows the label as written instead of letting the
        // button theme change its case.
        expressButton.setTransformationMethod(null);
        expressButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A tap while the shared flag is set is logged and dropped. The flag is
                        // set before login starts, so a quick second tap is ignored. This window
                        // never clears it.
                        if (WindowManager.getInstance().getIsLogin()) {
                            LogUtil.terminal(LogUtil.LogType.d, null, "MainLoginWindow", "current user is logging!");
                            return;
                        }

                        WindowManager.getInstance().setIsLogin(true);
                        CGAccount.getInstance().login(CGAccountType.Express);
                    }
                }
        );

        // The showGuest and showEmail flags decide whether the guest button and the email area
        // appear. Both branches set visibility explicitly, so the layout's default doesn't matter.
        if (!CGAccount.getInstance().showGuest) {
            expressButton.setVisibility(View.GONE);
        }else {
            expressButton.setVisibility(View.VISIBLE);
        }

        if (!CGAccount.getInstance().showEmail) {
            emailLy.setVisibility(View.GONE);
        }else {
            emailLy.setVisibility(View.VISIBLE);
        }

        WindowDecorate.decorViewText(mLoginClickableText);
        WindowDecorate.decorViewText(registerText);
        // These links only switch windows and don't touch the login flag, so they stay usable
        // while a login is running.
        mLoginClickableText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WindowManager.getInstance().showWindow(WindowId.EmailLogin);
                    }
                }
        );
        registerText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WindowManager.getInstance().showWindow(WindowId.Register);
                    }
                }
        );

        //display a progress dialog while the login buttons are added
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        setButtonsVisibility();

        //dismiss the progress dialog
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Add a login button for each supported social type
     *
     */
    private void setButtonsVisibility() {
        final Activity activity = ContextUtils.getCurrentActivity();
        // Type names from CGSdk are mapped with CGAccountType.fromString; a name that maps to null
        // is skipped by both add methods.
        final List<String> socialTypeList = CGSdk.getSocialTypeList();
        final TextView playWithText = view.findViewById(ResourceUtils.getId(ContextUtils.getCurrentActivity(), "fp__account_social_play_with"));
        // The play-with caption starts hidden and is shown only for the small-icon layout.
        playWithText.setVisibility(View.GONE);

        // if 3 or more, we display them in the small buttons layout, otherwise in
        // normal buttons layout
        if (socialTypeList.size() >= 3) {
            // The caption font is loaded from the bundled asset font/arial.ttf each time this
            // branch runs.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "font/arial.ttf");
            playWithText.setTypeface(typeface);
            playWithText.setVisibility(View.VISIBLE);

            // Four types give four small icons plus the caption. Two types go to the other branch
            // as two large buttons. An empty list adds nothing and leaves the caption hidden.
            for (String item : socialTypeList) {
                addSmallBt(activity, CGAccountType.fromString(item));
            }
        } else if (socialTypeList.size() < 3) {
            for (String item : socialTypeList) {
                addLargeBt(activity, CGAccountType.fromString(item));
            }
        }
    }

    /**
     * Generate the normal buttons
     *
     * @param activity current activity
     * @param type support platform type
     */
    private void addLargeBt(@NonNull final Activity activity, @NonNull final CGAccountType type) {
        // Returns early for a null type, or for one whose lowercased name already tags a child of
        // mLargeLy, so a type is never added twice.
        if (type == null || isInLayout(type.name().toLowerCase(Locale.getDefault()), mLargeLy)) {
            return;
        }

        final String typeValue = type.name().toLowerCase(Locale.getDefault());
        // The button's look comes from a theme style named after the type. For a type named
        // Facebook that is FpTheme.Button.facebook, and its logo drawable is
        // dd__account_facebook_logo.
        final int styleId = ResourceUtils.getStyleId(
                activity,
                String.format(Locale.getDefault(), "FpTheme.Button.%s", typeValue)
        );
        final Button button = new Button(new ContextThemeWrapper(activity, styleId));

        final String btnLogoName = String.format(
                Locale.getDefault(),
                "dd__account_%s_logo",
                typeValue
        );
        final Drawable btnLogo = activity
                .getResources()
                .getDrawable(ResourceUtils.getDrawableId(activity, btnLogoName));
        final int btnLogoSideLength = activity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(activity, "fp__account_button_icon_size"));

        // setCompoundDrawables draws the drawable with the bounds it already has, so the square
        // bounds are set first to give the icon its intended size.
        btnLogo.setBounds(0, 0, btnLogoSideLength, btnLogoSideLength);
        button.setCompoundDrawables(btnLogo, null, null, null);

        final int btnPaddingR = activity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(activity, "dd__account_main_button_padding"));
        final int btnPaddingL = activity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(activity, "dd__account_main_button_padding_left"));
        final int btHeight = activity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(activity, "dd__account_bt_height"));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                btHeight
        );
        String name;
        // Landscape uses a separate dimension for the space below each button, applied only as a
        // bottom margin.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            name = "fp__account_land_button_space";
        } else {
            name = "fp__account_button_space";
        }

        layoutParams.setMargins(0, 0, 0, activity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(activity, name)));
        button.setLayoutParams(layoutParams);
        // Left and right padding come from two different dimensions. Top and bottom are zero, so
        // the fixed height in the layout params sets the size.
        button.setPadding(btnPaddingL, 0, btnPaddingR, 0);
        button.setCompoundDrawablePadding(40);
        button.setTransformationMethod(null);

        button.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Types not listed in the switch keep the Facebook label as the default. For googlepgs the
        // Google label is reused with "Google" replaced by "Play Game"; a label without the word
        // "Google" stays unchanged.
        String content = CGSdk.getStringBean().dd__account_large_lable_facebook;
        switch (typeValue) {
            case "google":
                content = CGSdk.getStringBean().dd__account_large_lable_google;
                break;
            case "facebook":
                content = CGSdk.getStringBean().dd__account_large_lable_facebook;
                break;
            case "huawei":
                content = CGSdk.getStringBean().dd__account_large_lable_huawei;
                break;
            case "twitter":
                content = CGSdk.getStringBean().dd__account_large_lable_twitter;
                break;
            case "googlepgs":
                content = CGSdk.getStringBean().dd__account_large_lable_google.replace("Google", "Play Game");
                break;
            case "naver":
                content = CGSdk.getStringBean().dd__account_large_lable_naver;
                break;
            case "mobile":
                content = CGSdk.getStringBean().dd__account_large_lable_mobile;
                break;
            default:
                break;
        }
        button.setText(content);
        // The tag is the lowercased type name; isInLayout matches on it, and the click handler
        // turns it back into a CGAccountType.
        button.setTag(typeValue);
        // The size is read in pixels and set with COMPLEX_UNIT_PX so it isn't scaled a second
        // time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(
                ResourceUtils.getDimenId(
                        activity,
                        "fp__account_common_button_text_size")
                )
        );
        //white
        String resId = "dd__white";
        // google, platform and googlepgs buttons use the window text color; every other type uses
        // the white color resource.
        if (typeValue.equals("google") || typeValue.equals("platform") || typeValue.equals("googlepgs")) {
            //text_color
            resId = "fp__account_window_text_color";
        }

        button.setTextColor(activity.getResources().getColor(ResourceUtils.getColorId(activity, resId)));
        WindowDecorate.decorButtonStyle(button, 10);

        //OnClickListener
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same shared login guard as the guest button.
                        if (WindowManager.getInstance().getIsLogin()) {
                            LogUtil.terminal(LogUtil.LogType.d, null, "MainLoginWindow", "current user is logging!");
                            return;
                        }

                        CGAccountType accountType = CGAccountType.fromString(button.getTag().toString());
                        // For Mobile the flag is left unset, so later taps are not blocked by this
                        // guard; every other type sets it before login starts.
                        if(!CGAccountType.Mobile.equals(accountType)) {
                            WindowManager.getInstance().setIsLogin(true);

                        }

                        CGAccount.getInstance().login(accountType);
                    }

                }
        );

        button.setVisibility(View.VISIBLE);

        mLargeLy.addView(button);
    }

    /**
     * Generate the small buttons
     *
     * @param activity current activity
     * @param type support platform type
     */
    private void addSmallBt(@NonNull final Activity activity, @NonNull final CGAccountType type) {
        // Skips null types and types whose lowercased name already tags an icon in mSmallLy.
        if (type == null || isInLayout(type.name().toLowerCase(Locale.getDefault()), mSmallLy)) {
            return;
        }

        // The small layout becomes visible only once an icon is actually added.
        mSmallLy.setVisibility(View.VISIBLE);

        final String typeName = type.name().toLowerCase(Locale.getDefault());

        final ImageView imageView = new ImageView(activity);
        imageView.setVisibility(View.VISIBLE);

        // The icon drawable is named after the type, for example dd__account_facebook_sm_logo for
        // a type named Facebook.
        imageView.setImageResource(
                ResourceUtils.getDrawableId(
                        activity,
                        String.format(
                                Locale.getDefault(),
                                "dd__account_%s_sm_logo",
                                typeName
                        )
                )
        );

        final int btnSize = activity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(activity, "fp__account_main_small_button_size"));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(btnSize, btnSize);
        int margin_top = activity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(activity, "dd__account_main_button_margin_top"));
        int margin_bottom = activity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(activity, "dd__account_main_button_margin_bottom"));
        // setMargins takes left, top, right, bottom. The margin_top value therefore goes on the
        // left and right sides, and margin_bottom on the top and bottom.
        layoutParams.setMargins(margin_top, margin_bottom, margin_top, margin_bottom);
        imageView.setLayoutParams(layoutParams);
        String bgResId = "fp__account_btn_sm_rect_bg";
        // facebook, huawei and mobile use the circle pressed background; all other types use the
        // rectangle.
        if (typeName.equals("facebook") || typeName.equals("huawei") || typeName.equals("mobile")) {
            bgResId = "fp__account_btn_sm_circle_bg";
        }

        // The press effect needs View.setForeground, added in API 23, so older devices get the
        // icons without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Drawable foreground_bg = activity.getDrawable(ResourceUtils.getDrawableId(activity, bgResId));
            // Alpha runs from 0 to 255, so 77 leaves the overlay about 30 percent opaque.
            foreground_bg.setAlpha(77);
            // On press the icon drops by this many pixels and shows the overlay.
            final int tempHeight = 5;
            imageView.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            switch (event.getAction()) {

                                case MotionEvent.ACTION_DOWN: {
                                    imageView.setTranslationY(imageView.getTranslationY() + tempHeight);
                                    imageView.setForeground(foreground_bg);
                                    break;
                                }
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP: {
                                    // The drop is undone only when the offset is exactly 5, so the
                                    // icon doesn't rise a further 5 after a move outside has
                                    // already restored it. Example: down takes 0 to 5, moving out
                                    // takes 5 back to 0, then up sees 0 and leaves it.
                                    if (imageView.getTranslationY() == tempHeight) {
                                        imageView.setTranslationY(imageView.getTranslationY() - tempHeight);
                                    }
                                    imageView.setForeground(null);
                                    break;
                                }
                                case MotionEvent.ACTION_MOVE:
                                default: {
                                    // Moving outside the view while pressed resets the offset and
                                    // the overlay. isTouchOuter returns false once the offset is
                                    // back to 0, so later moves change nothing.
                                    if (isTouchOuter(v, event, imageView, tempHeight)) {
                                        imageView.setTranslationY(imageView.getTranslationY() - tempHeight);
                                        imageView.setForeground(null);
                                    }
                                    break;
                                }
                            }

                            // Returning false leaves the event unconsumed, so the click listener
                            // below still receives the tap.
                            return false;
                        }
                    }
            );
        }

        final int insidePadding =
                activity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(activity, "dd__account_main_small_buttons_button_padding"));
        imageView.setPadding(insidePadding, insidePadding, insidePadding, insidePadding);

        // Set tag
        imageView.setTag(typeName);
        // Set OnClickListener
        imageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (WindowManager.getInstance().getIsLogin()) {
                            LogUtil.terminal(LogUtil.LogType.d, null, "MainLoginWindow", "current user is logging!");
                            return;
                        }

                        CGAccountType accountType = CGAccountType.fromString(imageView.getTag().toString());
                        // As with the large buttons, a Mobile tap doesn't set the login flag.
                        if(!CGAccountType.Mobile.equals(accountType)) {
                            WindowManager.getInstance().setIsLogin(true);
                        }

                        // Handle click event
                        CGAccount.getInstance().login(accountType);
                    }
                }
        );

        mSmallLy.addView(imageView);
    }

    /**
     * Calls backOnmainLoginUI on CGAccount and returns false in every case.
     */
    @Override
    protected boolean canBeClosedByUser() {
        CGAccount.getInstance().backOnmainLoginUI();

        return false;
    }

    /**
     * Check if the provided tag exist in ViewGroup
     *
     * @param tag tag to look for
     * @param viewGroup target ViewGroup
     * @return exist True, otherwise false
     */
    private boolean isInLayout(String tag, ViewGroup viewGroup) {
        // Compares each child's tag with the given name and stops at the first match; an empty
        // layout gives false. Every child needs a tag, since toString is called on it.
        boolean isExist = false;
        final int childCount = viewGroup.getChildCount();

        View childItem;

        for (int i = 0; i < childCount; i++) {
            childItem = viewGroup.getChildAt(i);

            if (tag.equals(childItem.getTag().toString())) {
                isExist =  true;
                break;
            }
        }

        return isExist;
    }

    private void reloadPolicyWidget() {
        Activity activity = ContextUtils.getCurrentActivity();

        // Without a current activity, the policy line is left as the layout defines it.
        if (activity == null) {

            return;
        }

        TextView policyTextView = view.findViewById(ResourceUtils.getId(activity, "policy_info"));

        policyTextView.setVisibility(View.VISIBLE);
        // The text comes from the string bean; it gets links and styling only when it contains
        // both phrases, and is shown plain otherwise.
        String content = CGSdk.getStringBean().fp__account_mainlogin_privacy_policy;

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        // The spans cover the phrases "Terms Of Use" and "Privacy Policy". Example: in "Agree to
        // Terms Of Use and Privacy Policy", Terms spans 9..21 and Privacy 26..40. A text without
        // both phrases is shown plain.
        final int terms = content.indexOf("Terms Of Use");
        final int privacy = content.indexOf("Privacy Policy");
        if (terms >= 0 && privacy >= 0) {
            //set underline
            spannableString.setSpan(new UnderlineSpan(), terms, terms + "Terms Of Use".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), privacy, privacy + "Privacy Policy".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //jump url
            spannableString.setSpan(new CaltaNixUrLSpan(CGAccount.getInstance().getPrivacyUrl()), privacy, privacy + "Privacy Policy".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new CaltaNixUrLSpan(CGAccount.getInstance().getTermsUrl()), terms, terms + "Terms Of Use".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //set italic
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), privacy, privacy + "Privacy Policy".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), terms, terms + "Terms Of Use".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            //set foreground color
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1877F2")), privacy, privacy + "Privacy Policy".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1877F2")), terms, terms + "Terms Of Use".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        policyTextView.setText(spannableString);
        // LinkMovementMethod makes the URL spans respond to taps; without it the links would be
        // drawn but would not open.
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Touch coordinates are relative to v, so a point is outside when x or y is below 0 or beyond
     * v's width or height. The result is true only while view still carries the press offset given
     * as height.
     */
    private boolean isTouchOuter(View v, MotionEvent motionEvent, View view, float height) {
        final float vW = v.getWidth();
        final float vH = v.getHeight();
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();

        return view.getTranslationY() == height && (x < 0 || x > vW || y < 0 || y > vH);
    }


}
