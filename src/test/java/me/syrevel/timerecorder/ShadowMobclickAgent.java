/*
 * Replaces MobclickAgent's static calls under Robolectric and appends a text for each to one
 * shared list. AppTestBase clears that list before every test, and tests check it by membership or
 * exact order.
 */
package me.syrevel.timerecorder;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records what the app reports to MobclickAgent, so that tests can read it back.
 */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    public static final List<String> reported = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String id) {
        reported.add(id);
    }

    @Implementation
    protected static void onEvent(Context context, String id, Map<String, String> params) {
        // The map's toString is appended directly, so a call with params reads as the id followed
        // by the map.
        reported.add(id + params);
    }

    @Implementation
    protected static void onResume(Context context) {
        // Only the simple class name is kept, giving entries such as resume MainActivity.
        reported.add("resume " + context.getClass().getSimpleName());
    }

    @Implementation
    protected static void onPause(Context context) {
        reported.add("pause " + context.getClass().getSimpleName());
    }
}
