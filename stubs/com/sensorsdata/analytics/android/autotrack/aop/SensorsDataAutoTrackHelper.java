/*
 * Empty hooks, whereas SensorsData's own helper records each of these calls as a click event.
 */
package com.sensorsdata.analytics.android.autotrack.aop;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

/** Stand-in for SensorsData's auto-track hooks (SensorsData analytics is not served): they record nothing. */
public final class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialog, int which) {
    }

    public static void trackMenuItem(Activity activity, MenuItem item) {
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
    }

    public static void trackTabLayoutSelected(Object listener, Object tab) {
    }
}
