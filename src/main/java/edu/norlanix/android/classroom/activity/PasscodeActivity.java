package edu.norlanix.android.classroom.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.c2dm.C2DMessaging;
import edu.norlanix.android.classroom.model.PushNotification;
import edu.norlanix.android.classroom.service.MobileClassroomService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.SessionStore;

/**
 * Numeric passcode screen with two modes. In login mode (entered from splash, or when the
 * isPasscodeStatus extra is true) a complete entry is sent for validation. Otherwise a complete
 * entry is stored as the new passcode and "On" is returned to the caller.
 */
public class PasscodeActivity extends MobileClassroomActivity implements KeyboardView.OnKeyboardActionListener, View.OnKeyListener {

	private static final String TAG 					= "PasscodeActivity";
	
	Handler uiHandler;
	EditText passcodeInput;
	MobileClassroomService service;
	SessionStore prefs;
	TextView passcodeHeader;	
	TextView tryThisHeader;
	
	String savedPasscode;

	//Flag to know whether this passcode activity called for login or End user passcode
	Boolean loginMode = false;
	/**
	 * Digits are built up here and copied into passcodeInput. PasscodeTextWatcher reacts to that
	 * copy and reads this field's length.
	 */
	String enteredPasscode 				= "";
	int attempts 						= 0;
	/**
	 * Set while an entry is being handled. While it is true, a further complete entry is ignored
	 * until the delayed reset clears it.
	 */
	boolean loginInProgress 			= false;
	boolean dialogShown 				= false;
	String pendingStatus				= "";
	/**
	 * Counts how often the field has been seen at full length since it was last shorter. Only the
	 * first count acts, so re-setting the same full text does nothing.
	 */
	int keyPressCount					= 0;
	
	private AnalyticsTracker analyticsTracker;
	/** Constant passed as dialogId to showDialog() and onCreateDialog() */
	private static final int ID_PASSCODE_DIALOG_LOADING = 1;
	private ProgressDialog loginProgressDialog;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.passcode);

	    //Use to report analytics data
	    analyticsTracker = AnalyticsTracker.getInstance();

	    passcodeInput = (EditText)findViewById(R.id.passcode);
	    passcodeHeader = (TextView) findViewById(R.id.passcodeHeader);
	    passcodeHeader.setTypeface(this.boldTypeface);
	    tryThisHeader = (TextView) findViewById(R.id.tryThisHeader);
	    tryThisHeader.setTypeface(this.boldTypeface);
	    
	    //Home Button
		Button backHomeButton = (Button) findViewById(R.id.backToHomeButton);

	    //layout used to change background image
	    LinearLayout passcodeLayout = (LinearLayout) this.findViewById(R.id.PasscodeLayout);
	    LinearLayout passcodeEditTextLayout = (LinearLayout) this.findViewById(R.id.PasscodeEditTextLayout);
	    RelativeLayout navigationLayout = (RelativeLayout) this.findViewById(R.id.RelativeLayoutNavigation);

	    //Forgot passcode text and style
	    TextView forgotTextView = (TextView) findViewById(R.id.forgotPassword);
	    SpannableString mySpannableString=new SpannableString(this.getText(R.string.forgot_passcode));
	    KeyboardView kv = (KeyboardView) findViewById(R.id.keyboardView);
	    Keyboard myNumericKeyboard = new Keyboard(this, R.xml.symbols_numbers);
	    

	    forgotTextView.setTypeface(this.boldTypeface);    
	    mySpannableString.setSpan(new UnderlineSpan(),0,mySpannableString.length(),0);
	    forgotTextView.setText(mySpannableString);
	    
	    //Custome Keyboard for number entry
	    kv.setKeyboard(myNumericKeyboard);
	    kv.setEnabled(true);
	    kv.setPreviewEnabled(false); 
   
	    kv.setOnKeyListener(this);
	    kv.setOnKeyboardActionListener(this);
	    
	    service = MobileClassroomServiceFactory.createClassroomService(this);	
	    prefs = new SessionStore(this);
	    
	    passcodeInput.requestFocus();
	    // This keeps the system keyboard closed, so digits only arrive through the
	    // KeyboardView callbacks.
	    passcodeInput.setInputType(InputType.TYPE_NULL);
	    
	    Bundle extras = getIntent().getExtras();
	    //by default this mode is not login mode
	    if(extras != null){
	    	String sourceActivity = extras.getString("callingActivity");
	    	Boolean isPasscodeStatus = extras.getBoolean("isPasscodeStatus");
	    	backHomeButton.setText(sourceActivity);
	    	
	    	if(sourceActivity.equals("splash") || isPasscodeStatus){	    	
	    		AnalyticsTracker.trackPageView("/vpv/LoginPasscode");
				navigationLayout.setVisibility(View.GONE);//<< Hide the navigation bar
				passcodeEditTextLayout.setPadding(0, 50, 0, 0);//<< Change top padding to 50
				passcodeHeader.setText("Please enter your passcode");
				passcodeInput.setEnabled(false);//<< Set passcode input enabled to false
				
				passcodeLayout.setBackgroundResource(R.drawable.login_bg);
		    	forgotTextView.setVisibility(View.VISIBLE);

	    		loginMode = true;	    		
	    	} 	    	
	    }
	    
	    SharedPreferences settings 	= getSharedPreferences("edu.norlanix.android.classroom", MODE_PRIVATE);
	    savedPasscode				= settings.getString("passcode", "");
	    
        // The watcher is attached after loginMode is decided, so every entry sees the final mode.
        passcodeInput.addTextChangedListener(new PasscodeTextWatcher(this));

	    //Create handle to main(UI) thread
	    uiHandler		= new Handler();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	    AnalyticsTracker.trackPageView("/vpv/LoginPasscode");	    
	}	
	
	
	@Override
	public void onStop() {
	    super.onStop();
	    AnalyticsTracker.stop();
	}	
	
	
	@Override
	public void swipeLeft() { }

	@Override
	public void swipeRight() { }

	@Override
	public void swipeUp() { }

	@Override
	public void swipeDown() { }

	@Override
	public void onPress(int primaryCode) { }

	@Override
	public void onRelease(int primaryCode) { }

	@Override
	public void onText(CharSequence text) { }
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) { return false; }

	
    public void onClickHomeButton(View source){
		finish();
    }
    
    
    /**
     * The stored passcode is cleared and the feature turned off before falling back to full login.
     * commit() writes synchronously, so the next screen reads the new values.
     */
    public void onClickForgotButton(View source){	
		SharedPreferences.Editor edit = getSharedPreferences("edu.norlanix.android.classroom", MODE_PRIVATE).edit();
		edit.putString("passcodeStatus", "Off");
		edit.putString("passcode", "");
		edit.putString("forgotPasscode", "Yes");
		edit.commit();
		returnToLogin();
    }    
    
    
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		final Dialog dialog;
		
		switch (id) {			
			// Not cancelable, so the user cannot leave while validation runs. On success
			// registerDevice dismisses and removes it.
			case ID_PASSCODE_DIALOG_LOADING:
				loginProgressDialog = new ProgressDialog(this);
				loginProgressDialog.setTitle("");
				loginProgressDialog.setMessage("Logging in\nPlease wait...");
				loginProgressDialog.setIndeterminate(true);
				loginProgressDialog.setCancelable(false);
				loginProgressDialog.setOnKeyListener(new SearchKeyBlocker(this));

				dialog = loginProgressDialog;
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}
	

	/**
	 * Registers the device for push notifications and moves on to the target screen,
	 * or tells the user why the C2DM registration failed.
	 */
	static void registerDevice(PasscodeActivity activity) {
		// Static and given the activity explicitly. A null or empty registration id means C2DM
		// registration has not succeeded. In that case an alert is shown and nothing navigates
		// from here.
		String registrationId = C2DMessaging.getRegistrationId(activity.getApplicationContext());
		// Reported as the app version only if the package lookup fails.
		String appVersion = "1.1";
		try {
			appVersion = activity.getApplicationContext().getPackageManager()
					.getPackageInfo(activity.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {}
		
		if (registrationId != null && !"".equals(registrationId)) {
			// Arguments in order: device model, platform, OS version, registration id, app
			// version.
			new RegisterTask(activity).execute(new String[]{Build.MODEL, "Android", "Android " + Build.VERSION.RELEASE, registrationId, appVersion});
			// dismissDialog throws IllegalArgumentException if the dialog was never shown, which
			// is ignored so navigation still happens. removeDialog makes the next showDialog build
			// a fresh dialog.
			try {
				activity.dismissDialog(ID_PASSCODE_DIALOG_LOADING);
				activity.removeDialog(ID_PASSCODE_DIALOG_LOADING);
			} catch (IllegalArgumentException iae) {}
			activity.navigateAfterLogin();
		} else {
			String c2dmError = ClassroomUtils.getC2dmError(activity.getApplicationContext());
			String errorMessage = "ERROR OCCURED DURING C2DM Registration:: " + c2dmError;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Only PHONE_REGISTRATION_ERROR gets the unsupported-device message. Every other
			// value, null included, is reported as an account problem.
			if ("PHONE_REGISTRATION_ERROR".equals(c2dmError)) {
				builder.setMessage("Incorrect phone registration with Google. This phone doesn't currently support C2DM.");
			} else {
				builder.setMessage("Gmail account is not setup or is invalid. Notifications may not be received. Please re-login after the account is established.");
			}
			builder.setCancelable(false).setPositiveButton("OK", new PasscodeExitListener(activity));
			builder.create().show();
		}
	}
	

	/**
	 * Validate the passcode on a separate thread
	 */
	void validateUser() {
		ValidateUserTask validateUserTask 	= new ValidateUserTask(this);
		
		validateUserTask.execute();
	}
	

	/**
	 * Show an alert that the login was unsuccessful
	 */
	final void showValidateUserErrorAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Access Denied\nUnable to verify Beta user")
		.setCancelable(false)
		.setPositiveButton("OK", new PasscodeResetListener(this));
		
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * With no "from" extra this goes Home. "c2dm" opens the thread, and Long.parseLong throws
	 * NumberFormatException if the post id is not a decimal number. "c2dmGrades" hands over to
	 * launchGradesFromNotification. Any other value starts nothing and leaves this activity open.
	 */
	final void navigateAfterLogin(){
		//Actual method which navigates to the target activity(which is whatever screen 
		//the user originally intended to go to before being blocked for login).
		String fromLoc = "";
		
		PushNotification notificationResponse = null;
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(extras.containsKey("from")){
				fromLoc = extras.getString("from");
			}
			if(extras.containsKey("notificationResponse")){
				notificationResponse = (PushNotification) this.getIntent().getSerializableExtra("notificationResponse");
			}
		}
		
		if(fromLoc.equalsIgnoreCase("")){
			startActivity(new Intent(PasscodeActivity.this, HomeActivity.class));
			finish();
		} else if(fromLoc.equalsIgnoreCase("c2dm")){
			//Navigate to the thread based on the c2dm message input
			Intent i = new Intent(this, ViewThreadActivity.class);
			i.putExtra("postId", Long.parseLong(notificationResponse.getPostId()));
			i.putExtra("notificationResponse", notificationResponse);
			i.putExtra("from", "c2dm");
			startActivity(i);
			finish();
		} else if(fromLoc.equalsIgnoreCase("c2dmGrades")){
			//Navigate to the grade shown based on the course ID selected The notification response
			//contains enough information to navigate to the grade view for the course.
			launchGradesFromNotification(notificationResponse);
		}
		
	}
	
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// 10 is the enter key, which adds nothing to the passcode
		if(primaryCode != 10) {
			
			switch (primaryCode) {
			
			// Delete on an empty entry leaves it empty.
			case Keyboard.KEYCODE_DELETE:
				int len = enteredPasscode.length();
				if(len > 0) {
					enteredPasscode = enteredPasscode.substring(0, len - 1);
				}
				
				break;
				
			// Codes 48 to 57 are the characters '0' to '9'. Any other code leaves the entry
			// unchanged but still rewrites the field below.
			case 48:				
				enteredPasscode = enteredPasscode + "0";
				
				break;
				
			case 49:
				enteredPasscode = enteredPasscode + "1";
				
				break;

			case 50:
				enteredPasscode = enteredPasscode + "2";
				
				break;

			case 51:
				enteredPasscode = enteredPasscode + "3";
				
				break;

			case 52:
				enteredPasscode = enteredPasscode + "4";
				
				break;

			case 53:
				enteredPasscode = enteredPasscode + "5";
				
				break;
				
			case 54:
				enteredPasscode = enteredPasscode + "6";
				
				break;
				
			case 55:
				enteredPasscode = enteredPasscode + "7";
				
				break;
				
			case 56:
				enteredPasscode = enteredPasscode + "8";

				break;
				
			case 57:
				enteredPasscode = enteredPasscode + "9";
				
				break;
			} 
		
			// Setting the text fires PasscodeTextWatcher, so a completed entry is handled from this
			// call. The transformation is reapplied each time to keep the digits masked.
			passcodeInput.setText(enteredPasscode);
			passcodeInput.setTransformationMethod(new PasswordTransformationMethod());

		}	
	}
	
	void returnToLogin() {
		Intent i = new Intent(PasscodeActivity.this, LoginActivity.class);
		PushNotification notificationResponse = null;
		String fromLoc = "";
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(extras.containsKey("from")){
				fromLoc = extras.getString("from");
			}
			if(extras.containsKey("notificationResponse")){
				notificationResponse = (PushNotification) this.getIntent().getSerializableExtra("notificationResponse");
			}
			i.putExtra("from", fromLoc);
			i.putExtra("notificationResponse", notificationResponse);
		}
		startActivity(i);	
		finish();
	}
	
	
	private TextWatcher passcodeWatcher = new TextWatcher() {
	    @Override
	    // the user's changes are saved here
	    public void onTextChanged(CharSequence c, int start, int before, int count) {	
	    	
	    	// Acts only when the length equals the required digit count exactly. Any other length
	    	// resets keyPressCount, so reaching full length again later acts again.
	    	if (c.length() == ActivityConstants.NUM_PASSCODE_DIGITS) {
		    	keyPressCount++;	
		    	
		    	// Only react the first time the complete passcode shows up,
		    	// so the same entry is not handled more than once
		    	if (keyPressCount == 1) {
		    		
		    		if (loginMode) {
			    		// This is passcode entry for login which we can't save locally because it could be
		    			// another user who generates the same passcode (can't tell unless we try to login)
			    		
		    			enteredPasscode = "";
		    			if(!loginInProgress){
		    				showDialog(ID_PASSCODE_DIALOG_LOADING);
		    			} else {
		    				return;
		    			}	    				
	    				loginInProgress = true;
	    				
	    				// validateUser runs after this text-change callback has returned, with the
	    				// loading dialog already requested.
	    				uiHandler.post(new Runnable(){
	    					public void run(){   
	    						validateUser();
	    					}
	    				});

		    		} else {
			    		// This is passcode creation for END USER, which we should store as soon as
		    			// the user enters it for easy app login after that
			    		SharedPreferences settings 	= getSharedPreferences("edu.norlanix.android.classroom", MODE_PRIVATE);
			    		
			    		// Handle completion of Settings passcode creation
			    		SharedPreferences.Editor edit = settings.edit();
			    		// Saved the moment the digit count is reached. There is no second entry to
			    		// confirm it.
			    		edit.putString("passcode", c.toString());		    		
			    		edit.commit();

			    		// SettingsActivity checks for "On" under request code 900 to update its
			    		// label.
			    		setResult(RESULT_OK, (new Intent()).setAction("passcodeStatus").putExtra("passcodeStatus", "On"));

		    			finish();
		    		}
		    		
		    	}
	    		
	    	} else {
	    		// Textbox got cleared (keys pressed to backspace end)
	    		keyPressCount = 0;
	    	}
	    }
	    
	    
	    @Override
	    public void afterTextChanged(Editable arg0) {}


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
	    
	};


}
