/*
 * Consumes the first press of the search key on the settings-save progress dialog; held-key
 * repeats and other keys return false.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SettingsKeyListener implements android.content.DialogInterface.OnKeyListener {

	private SettingsSaveTask task;
	
	SettingsKeyListener(SettingsSaveTask task) {
		this.task = task;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
	}

}
