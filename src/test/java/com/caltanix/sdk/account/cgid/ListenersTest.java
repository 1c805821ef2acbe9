/*
 * Drives the keyboard-height listener and the screen-rotation listener by hand under Robolectric,
 * and records what each one reports through its callback. The keyboard test changes the screen
 * height through qualifiers between direct onGlobalLayout calls. The rotation test changes the
 * display's rotation through its shadow between onOrientationChanged calls. Each test compares the
 * full list of reported values, so a missing or repeated callback fails it.
 */
package com.caltanix.sdk.account.cgid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.Surface;

import com.caltanix.sdk.account.cgid.keylinstener.KeyLayoutListener;
import com.caltanix.sdk.account.cgid.screenorientationlistener.ScreenOrientationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * At mdpi one dp is one pixel, so the 800 dp height is the 800 px baseline that the keyboard
 * comments count in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class ListenersTest {

    @Test
    public void keyboardCountsPastAQuarterOfTheScreenAndFiresOncePerShowAndHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        // No layout pass runs here, so each onGlobalLayout below is a direct call made after a
        // qualifier change.
        KeyLayoutListener listener = new KeyLayoutListener(dialog, activity);
        List<Integer> heights = new ArrayList<>();
        listener.setOnGetKeyHeightListener(heights::add);

        listener.onGlobalLayout(); // baseline: the full 800 px visible
        RuntimeEnvironment.setQualifiers("w400dp-h650dp-mdpi");
        listener.onGlobalLayout(); // 150 px covered, under a quarter (200): hidden, baseline moves to 650
        RuntimeEnvironment.setQualifiers("w400dp-h400dp-mdpi");
        listener.onGlobalLayout(); // 250 px under the new baseline: shown
        listener.onGlobalLayout(); // still shown: no second call
        RuntimeEnvironment.setQualifiers("w400dp-h650dp-mdpi");
        listener.onGlobalLayout(); // back at the baseline: hidden, once

        // Five layout calls leave two reports, 250 for shown and 0 for hidden; the first small
        // drop of 150 px adds nothing to the list.
        assertEquals(List.of(250, 0), heights);
    }

    @Test
    public void orientationIsReportedOnlyWhenTheDisplayRotationChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenOrientationListener listener = new ScreenOrientationListener(activity);
        List<Integer> rotations = new ArrayList<>();
        listener.setOnOrientationChangedListener(rotations::add);

        listener.onOrientationChanged(10); // upright at start: nothing
        org.robolectric.Shadows.shadowOf(activity.getWindowManager().getDefaultDisplay())
                .setRotation(Surface.ROTATION_90);
        // The listener sees UNKNOWN and then 80 after the rotation changes; whichever call reports
        // it, ROTATION_90 must appear exactly once.
        listener.onOrientationChanged(ScreenOrientationListener.ORIENTATION_UNKNOWN);
        listener.onOrientationChanged(80);
        listener.onOrientationChanged(95); // same rotation: nothing

        assertEquals(List.of(Surface.ROTATION_90), rotations);
    }
}
