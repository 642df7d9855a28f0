/*
 * Shows the login form, prefills the last username saved in shared preferences and, once the input
 * passes local checks, starts a PasswordLoginTask with the trimmed username and the password. The
 * loading dialog is built in onCreateDialog under ID_DIALOG_LOADING, and handleC2dmRegistration
 * dismisses it. handleC2dmRegistration takes the activity as its argument and either registers the
 * device and calls routeFromIntent, or shows a C2DM error alert. routeFromIntent picks the next
 * screen from the intent's "from" extra. onStop writes the username field back under the same
 * preferences key that onCreate reads.
 */
package edu.norlanix.android.classroom.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import edu.norlanix.android.classroom.c2dm.C2DMessaging;
import edu.norlanix.android.classroom.model.PushNotification;
import edu.norlanix.android.classroom.service.MobileClassroomService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.SessionStore;

/**
 * LoginActivity handles user authentication and displays login screen. 
 * On successful login user is routed to the next screen. 
 */
public class LoginActivity extends MobileClassroomActivity {
	private static final String TAG = "LoginActivity";
	/**
	 * Shared by onCreateDialog and the dismiss and remove calls in handleC2dmRegistration, so all
	 * of them must use the same value.
	 */
	private static final int ID_DIALOG_LOADING = 1;

	private EditText usernameField;
	private EditText passwordField;
	/**
	 * Package-private, so other classes in this package can reach it. It is set in onCreate.
	 */
	MobileClassroomService service;
	private ProgressDialog progressDialog;
	SessionStore helper;
	/**
	 * The value read from preferences in onCreate; it is an empty string when nothing is stored.
	 */
	private String savedUsername;
	/**
	 * Its window token is used to hide the keyboard before the login task starts.
	 */
	private LinearLayout loginLayout;

	private AnalyticsTracker analyticsTracker;

	/**
	 * Setup view elements for login activity.
	 * 
	 * @param savedInstanceState
	 *            passed on to the base class
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs first because the base onCreate loads boldTypeface and requests the no-title window
		// feature, and that feature only takes effect before setContentView.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		analyticsTracker = AnalyticsTracker.getInstance();

		usernameField = (EditText) findViewById(R.id.username);
		usernameField.setTypeface(boldTypeface);
		usernameField.requestFocus();

		passwordField = (EditText) findViewById(R.id.password);
		passwordField.setTypeface(boldTypeface);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's visibility rather than forcing it open.
		imm.toggleSoftInput(0, 0);
		
		((Button) findViewById(R.id.loginButton)).setTypeface(boldTypeface);
		((Button) findViewById(R.id.cancelButton)).setTypeface(boldTypeface);

		service = MobileClassroomServiceFactory.createClassroomService(this);
		helper = new SessionStore(LoginActivity.this);		

		loginLayout = (LinearLayout) findViewById(R.id.loginLinearLayout);

		// retrieve persisted username
		SharedPreferences settings = getSharedPreferences(
				"edu.norlanix.android.classroom", Context.MODE_PRIVATE);
		// onStop writes this key, so this is whatever was in the field when the screen last
		// stopped.
		savedUsername = settings.getString("username", "");
		
		// With no saved name, focus stays on the username field requested above. Otherwise the
		// name is filled in and focus moves to the password.
		if (savedUsername.equals("")) {
			usernameField.setSelection(savedUsername.length());
		} else {
			usernameField.setText(savedUsername);
			passwordField.requestFocus();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.trackPageView("/vpv/Login");
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard again after rotation or another configuration change handled by
		// this activity.
		mgr.toggleSoftInput(0, 0);
	}

	/**
	 * Handle cancel button clicked on login screen
	 * 
	 * @param v
	 *            default argument: View
	 */

	public void onClickCancel(View v) {
		finish();
	}

	/**
	 * Handle login button clicked on login screen
	 * 
	 * @param v
	 *            default argument: View
	 */
	public final void loginClickHandler(View v) {
		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		// The both-empty case is checked first so the user gets one combined warning instead of
		// the username-only one.
		if ((username == null || username.trim().equals(""))
				&& (password == null || password.trim().equals(""))) {
			showWarning("Login Failed",
					"Please enter username and password");
			return;
		}
		else if (username == null || username.trim().equals("")) {
			showWarning("Login Error",
					"Please enter username");
			return;
		} 
		else if (password == null || password.equals("")) {
			showWarning("Login Error",
					"Please enter password");
			return;
		}
		else if (password.contains(" ")) {
			showWarning("Login Failed",
					"Invalid password");
			return;
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard so it does not cover the loading dialog.
		imm.hideSoftInputFromWindow(loginLayout.getWindowToken(), 0);

		PasswordLoginTask  loginTask = new PasswordLoginTask(this);
		// Only the username is trimmed; the password is sent exactly as typed.
		loginTask.execute(username.trim(), password);
	}

	/**
	 * create loading dialog to show while login is in progress
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id == ID_DIALOG_LOADING) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setTitle("");
			this.progressDialog.setMessage("Logging in\nPlease wait...");
			this.progressDialog.setIndeterminate(true);
			// Not cancelable, so the back key cannot close the dialog while the login runs.
			this.progressDialog.setCancelable(false);
			this.progressDialog.setOnKeyListener(new LoginSearchKeyListener(this));
			return this.progressDialog;
		}

		// Any other id goes to the one-argument base variant, and args is not passed on.
		return super.onCreateDialog(id);
	}

	/**
	 * Registers the device for notifications when a C2DM registration id is
	 * available and continues to the next screen; otherwise shows the C2DM
	 * registration error.
	 */
	static void handleC2dmRegistration(LoginActivity activity) {
		String registrationId = C2DMessaging.getRegistrationId(activity.getApplicationContext());
		// Fallback used when the package lookup below throws.
		String appVersion = "1.1";
		try {
			appVersion = activity.getApplicationContext().getPackageManager()
					.getPackageInfo(activity.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// keep the default version
		}
		// A null or empty id leads to the error alert instead of registration.
		if (registrationId != null && !"".equals(registrationId)) {
			// Values in order: device model, platform name, "Android " plus the release string,
			// the C2DM id, and the app version.
			new RegisterDeviceTask(activity).execute(new String[] { Build.MODEL, "Android",
					"Android " + Build.VERSION.RELEASE, registrationId, appVersion });
			try {
				// Removing after dismissing makes onCreateDialog build a new dialog next time.
				// IllegalArgumentException means the dialog was never shown, and it is ignored.
				activity.dismissDialog(ID_DIALOG_LOADING);
				activity.removeDialog(ID_DIALOG_LOADING);
			} catch (IllegalArgumentException e) {
				// loading dialog was not shown
			}
			activity.routeFromIntent();
		} else {
			String c2dmError = ClassroomUtils.getC2dmError(activity.getApplicationContext());
			String errorMessage = "ERROR OCCURED DURING C2DM Registration:: " + c2dmError;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setOnKeyListener(new LoginKeyListener(activity));
			// Only this exact error code gets the phone message; any other value, null included,
			// gets the account message.
			if ("PHONE_REGISTRATION_ERROR".equals(c2dmError)) {
				builder.setMessage("Incorrect phone registration with Google. This phone doesn't currently support C2DM.");
			} else {
				builder.setMessage("Gmail account is not setup or is invalid. Notifications may not be received. Please re-login after the account is established.");
			}
			// The alert cannot be cancelled, so it can only be left through OK, which is handled
			// by LoginContinueClickListener.
			builder.setCancelable(false).setPositiveButton("OK", new LoginContinueClickListener(activity));
			builder.create().show();
		}
	}

	/**
	 * Starts the beta user validation task.
	 */
	void validateUser() {
		new LoginValidateUserTask(this).execute();
	}

	/**
	 * Route to the next screen after a successful login.
	 */
	final void routeFromIntent() {
		PushNotification notificationResponse = null;
		// Defaults to empty, which routes to the home screen when the intent carries no "from"
		// extra.
		String fromPage = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if(extras.containsKey("from")){
				fromPage = extras.getString("from");
			}
			if(extras.containsKey("notificationResponse")){
				notificationResponse = (PushNotification)getIntent().getSerializableExtra("notificationResponse");
			}

		} 
		if (fromPage.equalsIgnoreCase("")) {
			Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
			// Passes the field text untrimmed, not the trimmed value sent to the login task.
			intent.putExtra("currentUsername", usernameField.getText()
					.toString());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			startActivity(intent);
			// Finishing removes the login screen, so back does not return to it.
			finish();
		}else if(fromPage.equalsIgnoreCase("c2dm")){
		
			Intent intent = new Intent(LoginActivity.this, ViewThreadActivity.class);
			// The notification carries the post id as a string, and it is parsed to a long for
			// ViewThreadActivity.
			intent.putExtra("postId", Long.parseLong(notificationResponse.getPostId()));
			intent.putExtra("notificationResponse",notificationResponse);
			intent.putExtra("from","c2dm");
			startActivity(intent);
			finish();
			
		}else if(fromPage.equalsIgnoreCase("c2dmGrades")){
			
			// Starts HomeActivity with CLEAR_TOP and NEW_TASK and "from" set to "c2dmGrades". This
			// activity is not finished here. Any other "from" value starts nothing.
			launchGradesFromNotification(notificationResponse);
		}
	}

	/**
	 * Display error message if the beta user could not be verified
	 */
	final void showValidateUserErrorAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Access Denied\nUnable to verify Beta user")
		.setCancelable(false)
		.setPositiveButton("OK", new LoginNoOpClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}




	/**
	 * Persist the entered username.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferences settings = getSharedPreferences("edu.norlanix.android.classroom", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Saves the field as it is, even when empty, so an empty field clears the prefill for next
		// time. commit writes synchronously.
		editor.putString("username", usernameField.getText().toString());
		editor.commit();
		
		AnalyticsTracker.dispatch();
	}
}
