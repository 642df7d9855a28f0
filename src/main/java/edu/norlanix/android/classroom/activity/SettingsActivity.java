/*
 * Shows the settings screen: styled labels, the installed version name and the passcode status
 * read from shared preferences. Its handlers open the push notification, passcode and feedback
 * screens, the terms and privacy pages, and logout. Child screens opened for a result report back
 * through onActivityResult, which picks its branch first by request code and then by the returned
 * extras. The passcode status TextView doubles as the state onClickPasscode checks when it decides
 * whether to turn the passcode on or off.
 */
package edu.norlanix.android.classroom.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.service.MobileClassroomService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.SessionStore;

public class SettingsActivity extends MobileClassroomActivity {
	
	private static final String TAG 					= "SettingsActivity";
	SessionStore 			prefs;
    
	TextView passcodeStatusText;
	
	MobileClassroomService service;	

 	private AnalyticsTracker analyticsTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
	    
	    // Use to report analytics data
	    analyticsTracker = AnalyticsTracker.getInstance();
	    
	    prefs = new SessionStore(this);
		
	    Button backHomeButton = (Button) findViewById(R.id.backToHomeButton);	
	    TextView headerText = (TextView) findViewById(R.id.settingHeader);
	    TextView pushNotifText = (TextView) findViewById(R.id.pushNotificationTextview);
	    TextView feedBackText = (TextView) findViewById(R.id.giveFeedbackTextview);
	    TextView logoutText = (TextView) findViewById(R.id.logOutTextview);
	    TextView passcodeText = (TextView) findViewById(R.id.passcodeTextview);
	    passcodeStatusText = (TextView) findViewById(R.id.passcodeStatus);
	  
	    //Styling the legal Terms text links
	    TextView term2_Text = (TextView) findViewById(R.id.terms2);
	    TextView privacy_Policy = (TextView) findViewById(R.id.terms4);
	    TextView label_Terms = (TextView) findViewById(R.id.terms1);
	    TextView label_Expl = (TextView) findViewById(R.id.terms3);
	    TextView label_Using = (TextView) findViewById(R.id.terms5);
	    TextView label_Any = (TextView) findViewById(R.id.terms6);
	    TextView versionText= (TextView) findViewById(R.id.terms7);
	    
	    term2_Text.setTypeface(this.boldTypeface);
	    privacy_Policy.setTypeface(this.boldTypeface);
	    label_Terms.setTypeface(this.boldTypeface);
	    label_Expl.setTypeface(this.boldTypeface);
	    label_Using.setTypeface(this.boldTypeface);
	    label_Any.setTypeface(this.boldTypeface);
	    versionText.setTypeface(this.boldTypeface);
	    
	    backHomeButton.setTypeface(this.boldTypeface);
	    headerText.setTypeface(this.boldTypeface);
	    pushNotifText.setTypeface(this.boldTypeface);
	    feedBackText.setTypeface(this.boldTypeface);
	    logoutText.setTypeface(this.boldTypeface);
	    passcodeText.setTypeface(this.boldTypeface);
	    passcodeStatusText.setTypeface(this.boldTypeface);
	    
	    // Flags of 0 are enough because only versionName is read; if the package lookup fails, the
	    // version line is left empty.
	    try {
			PackageInfo packageInfo = getApplicationContext().getPackageManager()
						.getPackageInfo(getApplicationContext().getPackageName(), 0);
			versionText.setText("Version " + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException nnfe) {
			versionText.setText("");
		}
	    
	    service = MobileClassroomServiceFactory.createClassroomService(this);		    

	    Bundle extras = getIntent().getExtras();
	    // The back button keeps its layout text unless the caller passed a non-null
	    // "selectedClass" extra.
	    if(extras!=null){
	    	String latestClass = extras.getString("selectedClass");
	    	if(latestClass!=null){
	    		backHomeButton.setText(latestClass);	
	    		
	    	}
	    }
	      
	    SharedPreferences settings 	= getSharedPreferences("edu.norlanix.android.classroom", MODE_PRIVATE);
	    // With no stored value the status shows "Off", which sends the next passcode tap to
	    // passcode creation.
	    String passcodeStatus					= settings.getString("passcodeStatus", "Off");
	    passcodeStatusText.setText(passcodeStatus);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	    AnalyticsTracker.trackPageView("/vpv/MySettings");
	}		
	
	
	@Override
	public void onStop() {
	    super.onStop();
	    AnalyticsTracker.stop();
	}
	

	/**
	 * Callback for use when calling startActivityForResult()
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Any result code other than RESULT_OK, such as the cancel a child returns when closed
		// with back, is ignored.
		if (resultCode == RESULT_OK) {
			Throwable ex;
			
			// Handle response from passcode activity (turning on)
			if(requestCode == ClassroomUtils.REQUEST_PASSCODE) {
				// An expired session closes the passcode screen with no passcodeStatus extra.
				if("On".equals(data.getStringExtra("passcodeStatus"))){
					passcodeStatusText.setText("On");
				}
				
			} else if (requestCode == ClassroomUtils.REQUEST_PUSH_NOTIFICATION) {
	    		
		    	// The push notification screen returns a Throwable under "result"; it is passed to
		    	// handleCommonError as read, and getSerializableExtra gives null if the extra is
		    	// absent.
		    	ex = (Throwable) data.getSerializableExtra("result");
				handleCommonError(ex);
				
			
			} else if ("expired".equals(data.getStringExtra("action"))) {
				// An expired session on a child screen is passed up to this activity's caller.
				setResult(RESULT_OK, data);
				finish();
			} else { // we're assuming that this is the FeedbackActivity...
	    		
				// Results for any other request code end up here unless they carry the "expired"
				// action. Only the value "success" under "save" counts as sent; any other value
				// shows the failure message.
				String save = data.getStringExtra("save");

		    	String saveMessage = "save:: " + save;
		    	
				if(save.equals("success")){
					//Play the message sent sound and vibrate
					ClassroomUtils.playNotificationSound(this);
	    			ClassroomUtils.vibrate(getApplicationContext());
					showMessage("Alert", "Your feedback has been sent");					
				} else {
					showMessage("Alert", "Unable to send feedback");				
				}	
	    	
			}
			
		}
		
	}
	
	
	//Terms of Use loads a HTML link based on the TextView selected
	public void onClickTerms(View source){
		startActivity(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("http://www.university.example/copyright-legal/terms_and_conditions.html")));
		AnalyticsTracker.trackPageView("/vpv/TermsAndService");
	}
	
	public void onClickPrivacy(View source){
		startActivity(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("http://www.university.example/copyright-legal/privacy_policy.html")));
		AnalyticsTracker.trackPageView("/vpv/TermsAndService");
	}	
	
	//method to return to previous View: Home View home button 
		public void onClickHomeButton(View source){	
			// Runs the default back behaviour, which finishes this screen; no result is set here.
			super.onBackPressed();
		}	
		
	//Push Notification button
	//method to go to PushNotification View
		public void onClickPushNotification(View source){
			Intent i = new Intent(this, PushNotificationSettingsActivity.class);
			startActivityForResult(i, ClassroomUtils.REQUEST_PUSH_NOTIFICATION);
		}
		
	//Passcode button
		//method to go to Passcode View
		public void onClickPasscode(View source){
			// The label text is the toggle state: "Off" starts passcode creation, and any other
			// text, normally "On", turns the passcode off at once.
			String passcodeStatus = passcodeStatusText.getText().toString();
		    
			//if it is already on, turn it off 
			if(passcodeStatus.equals("Off")) {
				// Open passcode screen, pass in flag for PASSCODE CREATION
				Intent i = new Intent(this, PasscodeActivity.class);
				// A callingActivity other than "splash", with no isPasscodeStatus extra, makes
				// PasscodeActivity create a passcode rather than check one. It then stores the
				// passcode and returns passcodeStatus "On", which onActivityResult handles.
				i.putExtra("callingActivity", "Settings");
				
				startActivityForResult(i, ClassroomUtils.REQUEST_PASSCODE);
				
			} else { // passcode is On
				// Clears the stored passcode as well as setting the status; commit writes both
				// before the method returns.
				passcodeStatusText.setText("Off");
				SharedPreferences settings 	= getSharedPreferences("edu.norlanix.android.classroom", MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				edit.putString("passcode", "");
				edit.putString("passcodeStatus", "Off");
				edit.commit();
			}
		}
			
		//method to go to FeedBack View
		public void onClickFeedBack(View source){			
			startActivityForResult(new Intent(this, FeedbackActivity.class), 999);
		}
		
		//method to go to logoutview
		public void onClickLogout(View source){
			//Trigger the logout logic.
			LogoutTask logoutTask = new LogoutTask(this);
			// Logout runs in LogoutTask; this handler does not finish the screen itself.
			logoutTask.execute();
		}
}
