/*
 * Lets the user choose which of five push notification topics are on. onCreate fills the five
 * toggles from the ON/OFF values kept in SessionStore. Leaving the screen by the settings button,
 * the back button handler or the back key turns the checked toggles into a list of quoted topic
 * codes and hands it to SettingsSaveTask. storeNotificationSettings writes each toggle's state
 * back under the same five keys onCreate reads, so the screen reopens as it was saved.
 */
package edu.norlanix.android.classroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.service.MobileClassroomService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.SessionStore;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationSettingsActivity extends MobileClassroomActivity {
	
	MobileClassroomService 	service;
	SessionStore 			prefs;

	ToggleButton 			postNewGradesToggle;
	ToggleButton 			createsAThreadToggle;
	ToggleButton 			postInMyForumToggle;
	ToggleButton 			postToMyTeamToggle;
	ToggleButton 			respondsToMeToggle;

 	private AnalyticsTracker analyticsTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pushnotification_settings);
	    
	    // Use to report analytics data
	    analyticsTracker = AnalyticsTracker.getInstance();

	    Button backButton = (Button) findViewById(R.id.backToSettingsButton);	
		TextView pushNotificationTitleText = (TextView) findViewById(R.id.pushNotificationTitle);
		TextView notificationHeadingText=(TextView) findViewById(R.id.notificationHeading);
		
		//ToggleButtons on PushNotification Settings View
	    postNewGradesToggle = (ToggleButton) findViewById(R.id.postNewGrades);
	    createsAThreadToggle = (ToggleButton) findViewById(R.id.createsAThread);
	    postInMyForumToggle = (ToggleButton) findViewById(R.id.postInMyForum);
	    postToMyTeamToggle = (ToggleButton) findViewById(R.id.postToMyTeam);
	    respondsToMeToggle = (ToggleButton) findViewById(R.id.respondsToMe);
	    
	    //TextViews on PushNotification Settings View
	    TextView postNewGradesText = (TextView) findViewById(R.id.postNewGradesTextview);
	    TextView createsAThreadText = (TextView) findViewById(R.id.createsAThreadTextview);
	    TextView postInMyForumText = (TextView) findViewById(R.id.postInMyForumTextview);
	    TextView postToMyTeamText = (TextView) findViewById(R.id.postToMyTeamTextview);
	    TextView respondsToMeText = (TextView) findViewById(R.id.respondsToMeTextview);

	    //setting service objects
	    service = MobileClassroomServiceFactory.createClassroomService(this);
	    prefs = new SessionStore(this);
	    
	       //back button
			backButton.setTypeface(this.boldTypeface);
			
			pushNotificationTitleText.setTypeface(this.boldTypeface);
			notificationHeadingText.setTypeface(this.boldTypeface);
			postNewGradesText.setTypeface(this.boldTypeface);
			createsAThreadText.setTypeface(this.boldTypeface);
			postInMyForumText.setTypeface(this.boldTypeface);
			postToMyTeamText.setTypeface(this.boldTypeface);
			respondsToMeText.setTypeface(this.boldTypeface);
			
			//Determine the On/Off state of each notification upon entering the page
			try{
				
				//method for notification state condition post new grades
					if(prefs.getNotification("postNewGrades").equals("ON")){
						// Only the exact string "ON" checks a toggle; any other stored value
						// leaves that toggle in the state the layout gives it.
						postNewGradesToggle.setChecked(true);
						
					} 
					//method for notification state condition post in my forum
					if(prefs.getNotification("postInMyForum").equals("ON")){
						postInMyForumToggle.setChecked(true);
						
					} 
					//method for notification state condition creats a thread
					if(prefs.getNotification("createsAThread").equals("ON")){
						createsAThreadToggle.setChecked(true);	
						
					}
					//method for notification state condition post to my team
					if(prefs.getNotification("postToMyTeam").equals("ON")){
						postToMyTeamToggle.setChecked(true);	
						
					} 
					//method for notification state condition responds to me
					if(prefs.getNotification("respondsToMe").equals("ON")){
						respondsToMeToggle.setChecked(true);	
						
					}
					
					
			} catch(NullPointerException n){
				// Reached when getNotification returns null for any of the five keys, because
				// calling equals on null throws. All five toggles are then checked, including
				// those already set from earlier keys, so a single null value turns every topic
				// on.
				postNewGradesToggle.setChecked(true);
				postInMyForumToggle.setChecked(true);
				createsAThreadToggle.setChecked(true);
				postToMyTeamToggle.setChecked(true);	
				respondsToMeToggle.setChecked(true);	
				
				
			}		

	}
	


	@Override
	public void onResume() {
		super.onResume();
	    AnalyticsTracker.trackPageView("/vpv/Notificaitions ");	    
	}	
	
	@Override
	public void onStop() {
	    super.onStop();
	    AnalyticsTracker.stop();
	  }
	


		
	public void onClickSettingsButton(View source) {    
		List<String> selectedTopics = collectSelectedNotifications();
		SettingsSaveTask task = new SettingsSaveTask(this);
		task.execute(selectedTopics);
	}
	
	/**
	 * Does not call super.onBackPressed(), so the back key does not close the screen here; it
	 * collects and saves the topics exactly as the settings button does.
	 */
	@Override
	public void onBackPressed() {
		List<String> selectedTopics = collectSelectedNotifications();
		SettingsSaveTask task = new SettingsSaveTask(this);
		task.execute(selectedTopics);
	}

	/**
	 * Builds the list in a fixed order: grades, forum, thread, team, responds to me. Each code
	 * keeps its literal double quotes, so with only the grades and responds-to-me toggles checked
	 * the list holds two strings, "IGRIT" and "IRPMF", each with its quote characters. With
	 * nothing checked the list is empty, not null.
	 */
	private List<String> collectSelectedNotifications() {
		// A capacity of 5 matches the most codes the five toggles can add.
		List<String> selectedTopics = new ArrayList<String>(5);
		
		if(postNewGradesToggle.isChecked()) {
			selectedTopics.add("\"IGRIT\"");
		}
		if(postInMyForumToggle.isChecked()) {
			selectedTopics.add("\"IPINF\"");
		}
		if(createsAThreadToggle.isChecked()) {
			selectedTopics.add("\"IPNTM\"");
		}
		if(postToMyTeamToggle.isChecked()) {
			selectedTopics.add("\"IPSLT\"");
		}
		if(respondsToMeToggle.isChecked()) {
			selectedTopics.add("\"IRPMF\"");
		}
		return selectedTopics;
	}
	
	/**
	 * onClickSettingsButton never reads its source view, so null can be passed.
	 */
	public void backButtonClickHandler(View source) {
	    onClickSettingsButton(null);
	}
	
	/**
	 * Stores the ON/OFF state of every toggle in the session preferences
	 */
	static void storeNotificationSettings(PushNotificationSettingsActivity activity) {
		// Each key is written as "ON" or "OFF" on every call, so a stored value is replaced even
		// when its toggle did not change.
		if(activity.postNewGradesToggle.isChecked()) {
			activity.prefs.setNotification("postNewGrades", "ON");
		} else {
			activity.prefs.setNotification("postNewGrades", "OFF");
		}
		if(activity.postInMyForumToggle.isChecked()) {
			activity.prefs.setNotification("postInMyForum", "ON");
		} else {
			activity.prefs.setNotification("postInMyForum", "OFF");
		}
		if(activity.createsAThreadToggle.isChecked()) {
			activity.prefs.setNotification("createsAThread", "ON");
		} else {
			activity.prefs.setNotification("createsAThread", "OFF");
		}
		if(activity.postToMyTeamToggle.isChecked()) {
			activity.prefs.setNotification("postToMyTeam", "ON");
		} else {
			activity.prefs.setNotification("postToMyTeam", "OFF");
		}
		if(activity.respondsToMeToggle.isChecked()) {
			activity.prefs.setNotification("respondsToMe", "ON");
		} else {
			activity.prefs.setNotification("respondsToMe", "OFF");
		}
	}

}
