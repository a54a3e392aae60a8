// Stand-in for the Unity engine's player view: an empty FrameLayout with no engine behind it.
// Messages sent to the engine are logged and kept in SENT so tests can read them.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every message sent, as {object, method, argument}, oldest first. */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Activity activity) {
        super(activity);
    }

    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i("Unity", "UnitySendMessage " + obj + "." + method + "(" + arg + ")");
        SENT.add(new String[] {obj, method, arg});
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }

    public void lowMemory() {
    }
}
