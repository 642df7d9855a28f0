/*
 * Shows a feedback form with a title, a body and a word counter that FeedbackWordCountWatcher
 * updates as the body text changes. The keyboard is toggled open on create and shown again for the
 * body after a configuration change. Send and Cancel both hide it through the root layout's window
 * token. sendButtonClickHandler checks the two fields and then starts SendFeedbackTask, handing it
 * this activity.
 */
package edu.norlanix.android.classroom.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.norlanix.android.classroom.service.MobileClassroomService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.AnalyticsTracker;

/**
 * Collects a feedback title and body and sends them through SendFeedbackTask only when both are filled
 * in.
 */
public class FeedbackActivity extends MobileClassroomActivity {
	
	EditText eTitle;
	EditText eBody;
	TextView wordCounter;
	
	private RelativeLayout rootLayout;
	MobileClassroomService service ;
	private AnalyticsTracker analytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_settings);
		analytics = AnalyticsTracker.getInstance();

		this.rootLayout = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		wordCounter = (TextView)findViewById(R.id.feedback_word_counter);
		this.eTitle = (EditText) findViewById(R.id.feedback_title);
		this.eBody = (EditText) findViewById(R.id.feedback_body);
		this.service = MobileClassroomServiceFactory.createClassroomService(this);
		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		Button sendButton = (Button) findViewById(R.id.sendButton);
		
		cancelButton.setTypeface(boldTypeface);
		sendButton.setTypeface(boldTypeface);
		eTitle.setTypeface(regularTypeface);
		eBody.setTypeface(regularTypeface);
		
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Toggling with no flags opens the keyboard while it is hidden, so the form appears ready
		// for typing.
		imm.toggleSoftInput(0, 0);
		
		eBody.addTextChangedListener(textWatcher);
	}
	
	public void onResume() {
		super.onResume();
		AnalyticsTracker.trackPageView("/vpv/Feedback");
	}
	
	public void onStop() {
		super.onStop();
		AnalyticsTracker.stop();
	}
	
	/**
	 * Field initializers run before onCreate, so textWatcher is already set when onCreate
	 * registers it on eBody.
	 */
	private TextWatcher textWatcher = new FeedbackWordCountWatcher(FeedbackActivity.this);
	
	/**
	 * Called only when the activity handles the change itself rather than being recreated; the
	 * keyboard is asked again to show for the body.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(eBody, InputMethodManager.SHOW_IMPLICIT);
	}

	
	/**
	 * Whitespace-only text counts as empty. Example: a title of three spaces with body hi gives
	 * the title warning, and two blank fields give the combined warning. Only when both fields
	 * pass is the keyboard hidden and the task started.
	 */
	public void sendButtonClickHandler(View v) {		
		String title = eTitle.getText().toString();
		String body  = eBody.getText().toString();

		boolean valid = false;
		if ((title == null || title.trim().equals("")) 
				&& (body == null || body.trim().equals(""))) {
			showWarning("Feedback", "Please enter Feedback title and body");
		} else if (title == null || title.trim().equals("")) {
			showWarning("Feedback", "Please enter Feedback title");
		} else if (body == null || body.trim().equals("")) {
			showWarning("Feedback", "Please enter Feedback body");
		} else {
			valid = true;
		}
		
		if (valid) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.rootLayout.getWindowToken(),0);
			new SendFeedbackTask(FeedbackActivity.this).execute();
		}
	}
	
	public void onClickCancel (View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rootLayout.getWindowToken(),0);
		finish();
	}
}
