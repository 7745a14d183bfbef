package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK (a service that is not rebuilt): it keeps the sessions and
 * events it is given, so that a run can read them.
 */
public class MobclickAgent {
    public static Context context;
    public static int resumed = 0;
    public static int paused = 0;
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context) {
        MobclickAgent.context = context;
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        paused++;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> fields) {
        events.add(fields == null ? eventId : eventId + " " + fields);
    }
}
