package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class PasscodeClickListener implements android.content.DialogInterface.OnClickListener {

	private ViewThreadActivity activity;
	
	PasscodeClickListener(ViewThreadActivity viewthreadactivity) {
		activity = viewthreadactivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // Reads the stored passcode status, with "Off" when none is saved, and passes it on with
        // the "c2dm" tag.
        SharedPreferences prefs = activity.getSharedPreferences("edu.norlanix.android.classroom", 0);
        String str = prefs.getString("passcodeStatus", "Off");
        
        ViewThreadActivity.startLogin(activity, str, "c2dm");
	}

}
