/*
 * Passes sensor orientation events on as callbacks only when the display rotation from the window
 * manager changes, so tilts that leave the rotation as it was fire nothing.
 */
package com.caltanix.sdk.account.cgid.screenorientationlistener;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

public class ScreenOrientationListener extends OrientationEventListener {
    private Context mContext;
    /**
     * Last rotation reported. It starts at 0, the value of Surface.ROTATION_0, so no callback
     * fires until the rotation differs from that.
     */
    private int mOrientation;
    private OnOrientationChangedListener mOnOrientationChangedListener;

    public interface OnOrientationChangedListener {
        void onOrientationChanged(int newOrientation);
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener orientationListener) {
        mOnOrientationChangedListener = orientationListener;
    }

    public ScreenOrientationListener(Context context) {
        super(context);
        mContext = context;
    }

    public int getOrientation() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Returns a Surface rotation constant, from 0 to 3.
        return windowManager.getDefaultDisplay().getRotation();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Skips readings taken while the device lies flat, where no orientation is known.
        if (ORIENTATION_UNKNOWN == orientation) {
            return;
        }

        int lastOrientation = getOrientation();
        if (mOrientation != lastOrientation) {
            mOrientation = lastOrientation;
            if (null != mOnOrientationChangedListener) {
                mOnOrientationChangedListener.onOrientationChanged(lastOrientation);
            }
        }
    }
}
