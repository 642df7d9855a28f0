package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LogoutKeyListener
  implements DialogInterface.OnKeyListener
{
  private LogoutTask task;

  LogoutKeyListener(LogoutTask logoutTask)
  {
    this.task = logoutTask;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Swallows only the first press of the search key; repeats and all other keys reach the dialog.
    if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0))
        return true;
    return false;
  }
}
