/*
 * Stand-in for the Cocos engine's activity (com.cocos.lib.CocosActivity), not the engine: it gives the
 * game's activity a full-screen frame where the engine would put its render surface.
 */
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CocosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
