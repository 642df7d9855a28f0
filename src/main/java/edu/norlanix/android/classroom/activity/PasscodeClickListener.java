/*
 * Dialog button handler that starts login from the thread screen, passing the stored passcode
 * status and "c2dm" as the caller.
 */
package edu.norlanix.android.classroom.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class PasscodeClickListener implements android.content.DialogInterface.OnClickListener {

	private ViewThreadActivity activity;
	
	PasscodeClickListener(ViewThreadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefs = activity.getSharedPreferences("edu.norlanix.android.classroom", Context.MODE_PRIVATE);
        // A missing passcodeStatus preference defaults to "Off", which startLogin receives
        // unchanged.
        String passcodeStatus = prefs.getString("passcodeStatus", "Off");
        
        ViewThreadActivity.startLogin(activity, passcodeStatus, "c2dm");
	}

}
