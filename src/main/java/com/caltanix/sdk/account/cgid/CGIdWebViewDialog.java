/*
 * Shows a full-screen dialog that hosts a WebView for an account web page and passes native events
 * to that page. The Activity-and-URL constructor builds everything through initView: it inflates
 * the layout, configures the WebView, installs a JavaScript bridge and the chrome and page
 * clients, hides the system bars, and registers keyboard-height and orientation listeners. Those
 * listeners, along with appStatusChange and fipdLogout, all go through sendMessageToWeb, which
 * calls the page's NotifyToWeb function on the UI thread. show loads the URL and calls CGIdHelper,
 * and dismiss destroys the WebView, detaches the listeners and calls CGIdHelper again.
 */
package com.caltanix.sdk.account.cgid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caltanix.sdk.account.cgid.javascript.AndroidtoJs;
import com.caltanix.sdk.account.cgid.keylinstener.KeyLayoutListener;
import com.caltanix.sdk.account.cgid.screenorientationlistener.ScreenOrientationListener;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.PhotoUtil;
import com.caltanix.sdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CGIdWebViewDialog extends Dialog implements Proguard {

    private static final String TAG = "CGIdWebViewDialog";




    private KeyLayoutListener mKeyLayoutListener;//软键盘监听
    private ScreenOrientationListener screenOrientationListener;
    private Activity activity;
    private String url;
    private WebView webView;

    /**
     * Static, so every instance shares these values; they stay 0 until some page finishes loading,
     * and each later load overwrites them with the WebView's current pixel size.
     */
    public static int width;
    public static int height;

    private int safeInsetLeft = 0;
    private int safeInsetRight = 0;
    private int safeInsetTop = 0;
    private int safeInsetBottom = 0;


    public CGIdWebViewDialog(@NonNull Activity activity, String url) {
        super(activity);
        this.activity = activity;
        this.url = url;
        initView();
    }

    /**
     * Unlike the Activity constructor, this one and the next leave activity, url and webView unset
     * and never call initView, so show loads nothing and sendMessageToWeb only logs.
     */
    protected CGIdWebViewDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CGIdWebViewDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        // The inflater comes from the current activity, while layout and view ids are looked up by
        // name through the activity passed to the constructor.
        View contentView = LayoutInflater.from(ContextUtils.getCurrentActivity()).inflate(ResourceUtils.getLayoutId(activity, "dd_webview_dialog"), null);

        RelativeLayout foot_bar = contentView.findViewById(ResourceUtils.getId(activity, "foot_bar"));
        foot_bar.setVisibility(View.GONE);
        webView = contentView.findViewById(ResourceUtils.getId(activity, "web_view"));
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setTextZoom(100);
        // Pages loaded from file URLs may not read other file or cross-origin content, yet the
        // WebView itself may still load file and content URLs.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setBlockNetworkImage(false);
        // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of blocking
        // them all.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The page reaches the AndroidtoJs object as window.cgAndroid, and that object holds a
        // reference to this dialog.
        webView.addJavascriptInterface(new AndroidtoJs(this), "cgAndroid");
        
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("JDoe", "运行方法 onShowFileChooser");

                // Returning true below tells the WebView that the app will answer filePathCallback
                // itself, so the gallery result must reach the callback registered on the next
                // statement.
                PhotoUtil.getInstance().openGallery(ContextUtils.getCurrentActivity());

                PhotoUtil.getInstance().setOpenGalleryCallBackIntent(new PhotoUtil.OpenGalleryCallBackIntent() {
                    @Override
                    public void openGalleryCallBackIntent(Intent intent) {
                        // A null intent passes null to the callback, which the WebView treats as a
                        // cancelled selection, so the page can open the chooser again.
                        if(filePathCallback != null) {
                            if(intent !=null ){
                                filePathCallback.onReceiveValue(new Uri[]{intent.getData()});
                            }else{
                                filePathCallback.onReceiveValue(null);
                            }
                        }
                    }
                });

                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.e(TAG, message);
                AlertDialog.Builder builder = new AlertDialog.Builder(ContextUtils.getCurrentActivity());
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface
                                                        dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The sizes are read here rather than at setup because the WebView has only been
                // laid out once a page has finished.
                width = CGIdWebViewDialog.this.webView.getWidth();
                height = CGIdWebViewDialog.this.webView.getHeight();
            }
        });
        // Window features must be requested before any content is set, so this has to come before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置窗口属性，全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hideNavigationBar();
        // Immersive flags are cleared when the user reveals the bars, so the listener applies them
        // again on each visibility change.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideNavigationBar();
            }
        });
        setContentView(contentView);
        Window dialogWindow = getWindow();
        dialogWindow.setContentView(contentView);
        // The listener gets this dialog and the activity, and it reports each keyboard height it
        // computes through the callback set below.
        mKeyLayoutListener = new KeyLayoutListener(this, activity);
        mKeyLayoutListener.setOnGetKeyHeightListener(new KeyLayoutListener.OnGetKeyHeightListener() {
            @Override
            public void onGet(final int keyHeight) {
                // For a height of 720 the payload string is {"keyboard_height_size":720}, built by
                // plain string concatenation.
                final JSONObject msg = CGIDCommonUtils.getMsg("/local_api/keyboard_height_size", "{\"keyboard_height_size\":" + keyHeight + "}");
                sendMessageToWeb(msg);
            }
        });
        // It is registered on the decor view's tree observer so it runs on every layout pass;
        // dismiss removes it from the same observer.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mKeyLayoutListener);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // MATCH_PARENT in both directions, together with the black background, makes the dialog
        // cover the whole screen.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        adjustFullScreen(dialogWindow);

        screenOrientationListener = new ScreenOrientationListener(activity);
        screenOrientationListener.setOnOrientationChangedListener(new ScreenOrientationListener.OnOrientationChangedListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                JSONObject orientationObj = new JSONObject();
                try {
                    // If put fails, the error is only printed and an empty object is still sent.
                    orientationObj.put("orientation", orientation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final JSONObject msg = CGIDCommonUtils.getMsg("/local_api/screen_orientation", orientationObj);
                sendMessageToWeb(msg);
            }
        });
        // The listener is enabled only when the device reports that it can detect orientation;
        // otherwise it is explicitly disabled.
        if (screenOrientationListener != null) {
            if (screenOrientationListener.canDetectOrientation()) {
                screenOrientationListener.enable();
            } else {
                screenOrientationListener.disable();
            }
        }
    }

    /**
     * IMMERSIVE_STICKY lets a swipe show the bars for a moment, after which they hide again by
     * themselves; the LAYOUT flags keep the content laid out at full-screen size.
     */
    private void hideNavigationBar() {
        int uiOptions =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_FULLSCREEN
                |View.SYSTEM_UI_FLAG_IMMERSIVE
                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Display cutout modes exist only from Android P (API 28) on, so older versions return without
     * changes; a null window also returns at once.
     */
    public static void adjustFullScreen(Window window) {
        if (null == window) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity currentActivity = ContextUtils.getCurrentActivity();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Use the same display cutout mode as the current activity
            lp.layoutInDisplayCutoutMode = currentActivity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            window.setAttributes(lp);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void show() {
        // The URL is loaded again on every show, after the dialog window is up.
        super.show();
        if (webView != null) {
            webView.loadUrl(url);
        }
        CGIdHelper.getInstance().removeUnreadMessage();
        CGIdHelper.getInstance().CaltaNixUIShow();
    }

    @Override
    public void dismiss() {
        // Clean-up of the WebView and orientation listener is posted to the current activity's UI
        // thread, while the layout listener is removed at once on the calling thread.
        super.dismiss();
        ContextUtils.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                    webView.removeAllViews();
                    webView.destroy();
                    // Setting the field to null makes later sendMessageToWeb calls skip evaluation
                    // and makes a later show load nothing.
                    webView = null;
                }
                if (screenOrientationListener != null) {
                    screenOrientationListener.disable();
                }
            }
        });

        if (mKeyLayoutListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyLayoutListener);
        }
        CGIdHelper.getInstance().unreadMessage();
    }

    public void appStatusChange(int status) {
        // The status integer goes into the payload unchanged, so 1 gives {"is_background":1}.
        final JSONObject msg = CGIDCommonUtils.getMsg("/local_api/app_status_change", "{\"is_background\":" + status +"}");
        sendMessageToWeb(msg);
    }

    public void fipdLogout() {
        final JSONObject msg = CGIDCommonUtils.getMsg("/local_api/fpid_logout", "");
        sendMessageToWeb(msg);
    }

    public void sendMessageToWeb(final JSONObject msg) {
        // evaluateJavascript must run on the WebView's thread, so each message is posted to the UI
        // thread; the log line is written even when the WebView is already gone.
        ContextUtils.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG, CGNormalReportLog.ACCOUNT_MODULE).
                        module(CGNormalReportLog.ACCOUNT_MODULE).
                        logType(CGLog.LogType.rum).
                        logLevel(CGLog.LogLevel.d).
                        logs("NotifyToWeb:" + String.valueOf(msg)).
                        build());
                if (webView != null) {
                    // The message's JSON text becomes a literal argument of NotifyToWeb; a null
                    // msg becomes NotifyToWeb(null), and the script's return value is ignored.
                    webView.evaluateJavascript("javascript:NotifyToWeb(" + String.valueOf(msg) + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }
}
