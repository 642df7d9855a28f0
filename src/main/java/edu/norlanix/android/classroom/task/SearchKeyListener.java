package edu.norlanix.android.classroom.task;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener used by LoadPostTask. It blocks search while loading; the owner field is
 * only stored.
 */
final class SearchKeyListener implements DialogInterface.OnKeyListener {

    private LoadPostTask owner;

    SearchKeyListener(LoadPostTask owner) {
        this.owner = owner;
    }

    // Consumes the first press of the search key while the dialog is shown.
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the event; held-key repeats are not consumed.
        return keyCode == KeyEvent.KEYCODE_SEARCH && keyEvent.getRepeatCount() == 0;
    }
}
