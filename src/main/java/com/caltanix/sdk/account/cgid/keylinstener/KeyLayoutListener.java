/*
 * Detects the soft keyboard showing and hiding over a dialog. It compares the bottom of the dialog
 * window's visible frame with a baseline bottom recorded while the keyboard was down. Each layout
 * pass runs onGlobalLayout, which tells the registered listener once per show and once per hide.
 * The screen height used for the threshold is read once, at construction.
 */
package com.caltanix.sdk.account.cgid.keylinstener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private Dialog mDialog;
    private int mScreenHeight;
    private Activity mActivity;
    private Rect mOutRect = new Rect();
    private boolean isShow = false;
    private int mWindowVisibleDisplayFrameBottom;
    private OnGetKeyHeightListener onGetKeyHeightListener;

    public KeyLayoutListener(Dialog dialog, Activity activity){
        mDialog = dialog;
        mActivity = activity;
        mScreenHeight = getScreenHeight();
    }


    @Override
    public void onGlobalLayout() {
        if (mDialog.getWindow() == null){
            return;
        }

        mOutRect.setEmpty();

        View dialogDecorView = mDialog.getWindow().getDecorView();
        dialogDecorView.getWindowVisibleDisplayFrame(mOutRect);

        // The baseline starts at 0, so the first pass gives a negative offset, takes the else
        // branch and records the first real bottom.
        int offset = mWindowVisibleDisplayFrameBottom - mOutRect.bottom;

        // A drop of more than a quarter of the screen counts as shown: on a 2000-pixel screen with
        // baseline 2000 and frame bottom 1200, the offset of 800 exceeds 500 and onGet(800) fires.
        if (offset > mScreenHeight / 4) {
            if (onGetKeyHeightListener != null && isShow == false) {
                isShow = true;
                onGetKeyHeightListener.onGet(offset);
            }

        } else {
            // The baseline moves only while the keyboard is down, so during a show it keeps the
            // unobstructed bottom.
            mWindowVisibleDisplayFrameBottom = mOutRect.bottom;
            if (onGetKeyHeightListener != null  && isShow == true) {
                isShow = false;
                // The hide report passes the current small offset, often 0 or negative, not a
                // keyboard height.
                onGetKeyHeightListener.onGet(offset);
            }
        }
    }

    /**
     * Uses the full display size from getRealSize and falls back to display metrics when the
     * window manager service is absent.
     */
    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return mActivity.getResources().getDisplayMetrics().heightPixels;
        }

        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    public interface OnGetKeyHeightListener {
        void onGet(int height);
    }

    public void setOnGetKeyHeightListener(OnGetKeyHeightListener listener) {
        this.onGetKeyHeightListener = listener;
    }
}
