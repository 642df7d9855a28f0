package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows only the first press of the search key; repeats and all other keys reach the dialog.
 */
final class LoginSearchKeyListener
  implements DialogInterface.OnKeyListener
{
  private LoginActivity activity;

  LoginSearchKeyListener(LoginActivity loginActivity)
  {
    this.activity = loginActivity;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Returning true consumes the event, so the dialog never sees this press.
    if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0))
        return true;
    return false;
  }
}
