package edu.norlanix.android.classroom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.model.PushNotification;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.SessionExpireReceiver;

import java.io.IOException;

/**
 * Base class for Activities in the application.
 * 
 * Holds constants and methods that are common to all activity.
 * 
 * 
 */
public abstract class MobileClassroomActivity extends Activity {
	private static final String TAG = "MobileClassroomActivity";

	private static final String ALERT_TITLE = "Application Error";

	protected static final int API_RESULT_OK = 0;
	protected static final int API_RESULT_ERROR = 1;

	/**
	 * Set in onCreate, so subclasses can use them only after calling super.onCreate.
	 */
	protected Typeface boldTypeface = null;
	protected Typeface regularTypeface = null;
	
	private boolean paused = false;
	/**
	 * Set when showAlert runs while paused. onResume then shows the deferred title and message.
	 */
	private boolean pendingConnectionError = false;
	private String pendingTitle;
	private String pendingMessage;

	/**
	 * Static, so the flag is shared by every activity; it is set whenever a 403 is handled.
	 */
	public static boolean sessionExpired = false;
	/**
	 * Static; holds the most recent session-expired dialog.
	 */
	public static AlertDialog alertDialog  = null;

	private AnalyticsTracker tracker;

	/** Registered while the activity is started: screen off and on measure the sleep time. */
	private final SessionExpireReceiver sessionExpireReceiver = new SessionExpireReceiver(this);
	
	/**
	 * create tracker instance, fonts and window features
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tracker = AnalyticsTracker.getInstance();

		regularTypeface = ClassroomUtils.loadAssetTypeface(this, "fonts/arial.ttf");
		boldTypeface = ClassroomUtils.loadAssetTypeface(this, "fonts/ARIALBD.TTF");
		
		// Window features must be requested before setContentView, which is why subclasses call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//track device type
		AnalyticsTracker.trackEvent("DeviceType", "Model", Build.MODEL, -1);
		
	}
	/*
	 * catch connection error if it happened while a different activity has focus. 
	 */
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		
		if(pendingConnectionError){
			showAlert(pendingTitle, pendingMessage);
			pendingConnectionError = false;
		}
	}

	/*
	 * catch connection error if it happened while a different activity has focus. 
	 */
	@Override
	public void onPause() {
		super.onPause();
		paused = true;

	}

	/**
	 *  common Exception handler for all activity
	 * @param error
	 */
	protected final void handleCommonError(Throwable error) {
		if (error instanceof ClassroomHttpException
				|| error instanceof IOException){
			
				// A 403 status is treated as an expired session, status 1000 (and a plain
				// IOException) as a connection failure, and any other status as a server error.
				int statusCode = error instanceof ClassroomHttpException
						? ((ClassroomHttpException) error).getStatusCode() : 1000;
				if (statusCode == 403) {
					sessionExpired = true;
					showSessionExpiredAlert("Please Login Again...");
					AnalyticsTracker.trackPageView("/vpv/LogoutSessionExpired");
				}
				else if(statusCode == 1000){
					showAlert("Connection error", "Unable to connect to the server");
				}
				else {
					showAlert(ALERT_TITLE, "Server error , please try again");
				}
		}  
		else if (error instanceof Exception) {
			showAlert(ALERT_TITLE, "Application Exception ,please try again ");
		}
	}
	
	/**
	 *  common showMessage dialog handler for all activity
	 * @param title
	 * @param message
	 */
	protected void showMessage(String title, String message) {
		// Clearing the flag makes the message show immediately even if the activity is paused.
		paused = false;
		showAlert(title, message);
	}

	/**
	 *  common showWarning dialog handler for all activity
	 * @param title
	 * @param message
	 */
	protected void showWarning(String title, String message) {
		showAlert(title, message);
	}

	/**
	 *  common showError dialog handler for all activity
	 * @param title
	 * @param message
	 */
	protected void showError(String title, String message) {
		showAlert(title, message);
	}

	/**
	 *  common alert dialog handler for all activity if there is connection error, alert will be
	 *  stored until app is resumed. 
	 * @param title
	 * @param message
	 */
	protected void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new CancelDialogListener(this));
		AlertDialog alert = builder.create();
		
		alert.setTitle(title);
		
		//if app is currently paused, dismiss alert and save the message
		if(paused){
			// The alert is built and then dismissed without being shown; its title and message
			// wait for onResume.
			alert.dismiss();
			pendingConnectionError = true;
			pendingTitle = title;
			pendingMessage = message;
		}
		else{
			alert.show();
		}
	}
	

	public final void showSessionExpiredAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
		.setPositiveButton("Login", new SessionExpiredListener(this));
		alertDialog = builder.create();
		alertDialog.setTitle("Session Expired");
		alertDialog.setIcon(R.drawable.alert_dialog_icon);
		alertDialog.show();
		
	}

	/**
	 *  common alert dialog finish on handler for all activity
	 * @param message
	 */
	protected void showAlertFinishonOK(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Alert").setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new FinishClickListener(this));
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.alert_dialog_icon);
		alert.show();
	}

	/**
	 *  common onAlert dialog will display the alert if there is an exception 
	 * @param message
	 */
	protected void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DismissDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
     * Handles all activity results for derived class this function will be overridden and implemented as needed. 
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//check if child close itself because of session expiration
		if(resultCode == RESULT_OK && data.getStringExtra("action").equals("die")){
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(sessionExpireReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(sessionExpireReceiver, screenFilter);
	}
	
	
	/** **************************************************************** */
	/** Options Menu Setup */
	/** **************************************************************** */
	
	/**
	* Create the options menu used across the application.
	*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only these screens get the menu. Other activities still return true, leaving the menu
		// empty.
		if(this instanceof HomeActivity
				|| this instanceof DraftsActivity
				|| this instanceof ForumThreadActivity
				|| this instanceof FRUActivity
				|| this instanceof GradesActivity
				|| this instanceof MySentActivity
				|| this instanceof ViewPostActivity
				|| this instanceof ViewThreadActivity){
			
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu, menu);
		}
		return true;
	}
	
	/**
	* Called when menu option from options menu is selected. Handles action from application
	* wide options menu such as Settings.
	*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_settings:
			tracker.setCustomVar(3, "view", "Settings", 3);
			Intent intentSettings = new Intent(this, SettingsActivity.class);
			intentSettings.putExtra("selectedClass", "Back");
			// The result comes back through onActivityResult.
			startActivityForResult(intentSettings, ClassroomUtils.REQUEST_SETTINGS);           
			return true;
		
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Opens the home screen for a grade notification.
	 */
	
	protected final void launchGradesFromNotification(PushNotification notificationResponse){
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("from", "c2dmGrades");
			intent.putExtra("notificationResponse",notificationResponse);
			// With CLEAR_TOP, an existing HomeActivity in the task is reused and the activities
			// above it are closed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
	}	
	protected void showGradeAlert (String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setOnKeyListener(new GradeAlertSearchKeyListener(this));
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new CancelClickListener(this));
		AlertDialog alert = builder.create();
		alert.setTitle(title);
		alert.show();
	}
}
