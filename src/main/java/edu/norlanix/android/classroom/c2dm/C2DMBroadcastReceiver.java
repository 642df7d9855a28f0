/*
 * Passes every broadcast it receives straight to C2DMBaseReceiver.runIntentInService, then sets an
 * OK result with no data and no extras.
 */
package edu.norlanix.android.classroom.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
    	C2DMBaseReceiver.runIntentInService(context, intent);
        setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
    }
}
