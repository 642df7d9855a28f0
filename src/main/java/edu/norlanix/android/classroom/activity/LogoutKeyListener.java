package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LogoutKeyListener
  implements DialogInterface.OnKeyListener
{
  private LogoutTask logoutTask;

  LogoutKeyListener(LogoutTask logoutTask)
  {
    this.logoutTask = logoutTask;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Swallows only the first press of key code 84; repeats and all other keys reach the dialog.
    if ((keyCode == 84) && (event.getRepeatCount() == 0))
        return true;
    return false;
  }
}
