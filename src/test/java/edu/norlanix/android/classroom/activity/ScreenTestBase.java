package edu.norlanix.android.classroom.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.norlanix.android.classroom.StubServerBase;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs screens the way the program joins them: builds the activity an intent names, idles the
 * main looper so AsyncTasks and posted work finish, and reads the visible texts.
 */
public abstract class ScreenTestBase extends StubServerBase {

	/**
	 * Lets the application's start-up task (RegisterC2dmTask, which reads the preferences) finish
	 * first: with targetSdk 10 every getSharedPreferences reloads a file not yet written, and a
	 * reload running beside the test's first commit dropped what the test had stored.
	 */
	@Before
	public void waitForStartUp() throws InterruptedException {
		idle();
	}

	/** Creates, starts and resumes the activity the intent names, and prints its visible texts. */
	protected static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		System.out.println("Screen " + type.getSimpleName() + ":" + texts(activity));
		return activity;
	}

	/** Opens the next activity the given one started, or returns null when it started none. */
	protected static Activity next(Activity activity) throws Exception {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : show(intent);
	}

	/**
	 * Lets background tasks, and the tasks their results start, finish and runs what they posted
	 * to the main looper: it returns once no task has run for ten rounds of 100 ms of its clock.
	 */
	protected static void idle() throws InterruptedException {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0, quiet = 0; i < 1000 && quiet < 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
			quiet = tasks.getActiveCount() + tasks.getQueue().size() > 0 ? 0 : quiet + 1;
		}
		ShadowLooper.idleMainLooper();
	}

	/** The visible texts of the activity's window, each in brackets. */
	protected static String texts(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
