/*
 * Drives passcode entry for PasscodeActivity after each input change, acting only once
 * enteredPasscode has NUM_PASSCODE_DIGITS characters and loginInProgress is false. In login mode
 * with a saved hash, the entry's sha512Base64 hash either matches and starts a LoginTask, or
 * counts as a failure. Otherwise a two-step setup runs: the first entry is kept in firstEntry, and
 * an equal second entry stores its hash with passcodeStatus "On" and finishes with RESULT_OK.
 * Error and re-enter paths set pendingStatus and keyPressCount, set loginInProgress and start a
 * DelayedPostThread.
 */
package edu.norlanix.android.classroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import edu.norlanix.android.classroom.util.ClassroomUtils;

/**
 * Handles the watch events for the passcode input
 *
 */
final class PasscodeTextWatcher implements TextWatcher
{
    /**
     * First setup entry; null means the next full entry is taken as a first entry. Any mismatch or
     * wrong login passcode resets it to null.
     */
    private String firstEntry;
    private PasscodeActivity activity;
    /**
     * True after an error message; the next one-digit entry then clears the headers.
     */
    private Boolean errorShown;
    /**
     * Wrong login passcodes so far; nothing in this class resets it.
     */
    private int failureCount;

    /**
     * Constructor
     * @param activity
     */
    PasscodeTextWatcher(PasscodeActivity activity)
    {
        this.activity = activity;
        this.errorShown = false;
        this.failureCount = 0;
    }
    
    /**
     * afterTextChanged
     */
    public void afterTextChanged(Editable s)
    {
        // Decisions read activity.enteredPasscode, not the Editable passed in.
        if (errorShown && this.activity.enteredPasscode.length() == 1)
        {
            this.activity.tryThisHeader.setVisibility(View.GONE);
            this.activity.passcodeHeader.setText("");
        }
        
        if (this.activity.enteredPasscode.length() == ActivityConstants.NUM_PASSCODE_DIGITS 
                && ! this.activity.loginInProgress)
        {
            String hashedPass = ClassroomUtils.sha512Base64(
                    this.activity.enteredPasscode);
            // With loginMode false or no saved hash, control falls through to the setup branches.
            if (this.activity.loginMode 
                    && this.activity.savedPasscode != null 
                    && this.activity.savedPasscode.equals(hashedPass))
            {
                // Guards against a second LoginTask if a matching entry is seen again; LoginTask
                // sets attempts back to 0 on failure. Example: the first match finds attempts 0,
                // starts the task and leaves 1; a repeat only increments.
                if (this.activity.attempts == 0)
                {
                    String sig = this.activity.prefs.getSignature();
                    LoginTask loginTask = new LoginTask(this.activity);
                    loginTask.execute(new String[]{sig});
                }
                ++this.activity.attempts;
            }
            else if (this.activity.loginMode 
                    && this.activity.savedPasscode != null 
                    && ! this.activity.savedPasscode.equals(hashedPass))
            {
                // Incorrect passcode; after repeated failures the passcode is cleared
                if (failureCount > 1)
                {
                    // failureCount is tested before it is incremented: it reads 0 and 1 on the
                    // first two wrong entries and 2 on the third, which clears the stored
                    // passcode.
                    SharedPreferences prefs = this.activity.getSharedPreferences(
                            "edu.norlanix.android.classroom", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("passcodeStatus", "Off");
                    editor.putString("passcode", "");
                    editor.commit();
                    
                    this.activity.returnToLogin();
                }
                // returnToLogin does not end the method, so the vibration, message and
                // DelayedPostThread below still run.
                ClassroomUtils.vibrate(this.activity.getApplicationContext());
                
                this.activity.pendingStatus = "Incorrect passcode,try again.";
                this.activity.keyPressCount = 0xffff0000;
                this.activity.dialogShown = false;
                this.firstEntry = null;
                this.errorShown = true;
                this.activity.loginInProgress = true;
                new DelayedPostThread(this.activity).start();
                this.failureCount++;
            }
            else if (firstEntry != null 
                    && firstEntry.equals(this.activity.enteredPasscode))
            {
                // Success
                Intent passcodeIntent = new Intent();
                passcodeIntent.putExtra("passcodeStatus", "On");
                SharedPreferences passcodePrefs = this.activity.getSharedPreferences(
                        "edu.norlanix.android.classroom", Context.MODE_PRIVATE);
                SharedPreferences.Editor passcodeEditor = passcodePrefs.edit();
                passcodeEditor.putString("passcodeStatus", "On");
                
                // The stored hash comes from passcodeInput's text, while the match test above
                // compared enteredPasscode.
                String pcString = this.activity.passcodeInput
                                        .getText().toString();
                passcodeEditor.putString("passcode", 
                        ClassroomUtils.sha512Base64(pcString));
                passcodeEditor.commit();
                
                // setResult precedes finish so the caller receives RESULT_OK and the
                // passcodeStatus extra.
                this.activity.setResult(Activity.RESULT_OK, passcodeIntent);
                this.activity.finish();
            }
            else if (firstEntry != null 
                    && ! firstEntry.equals(this.activity.enteredPasscode))
            {
                ClassroomUtils.vibrate(this.activity.getApplicationContext());
                
                this.activity.pendingStatus = "Passcode didn't match.";
                this.activity.keyPressCount = 0xffff0000;
                this.activity.dialogShown = true;
                this.firstEntry = null;
                this.errorShown = true;
                this.activity.loginInProgress = true;
                new DelayedPostThread(this.activity).start();
            }
            else 
            {
                // First setup entry: it is kept in firstEntry and the user is asked to re-enter;
                // an identical second entry succeeds above, while a different one shows the
                // mismatch message and clears firstEntry.
                this.errorShown = false;
                
                this.activity.tryThisHeader.setVisibility(View.GONE);
                firstEntry = this.activity.passcodeInput
                                    .getText().toString();
                this.activity.pendingStatus = "Re-enter your simple passcode";
                this.activity.keyPressCount = -1;
                this.activity.loginInProgress = true;
                new DelayedPostThread(this.activity).start();
            }
            
        }
    }
    
    /**
     * beforeTextChanged
     */
    public void beforeTextChanged(CharSequence text, int unused1, int unused2, int unused3) { }

    /**
     * onTextChanged
     */
    public void onTextChanged(CharSequence text, int unused1, int unused2, int unused3) { }

}
