/*
 * Sets up process-wide services when the application is created: ACRA crash reporting in silent
 * mode, a background RegisterC2dmTask, and analytics that start tracking, record an event carrying
 * the installed version name, and send it at once.
 */
package edu.norlanix.android.classroom.activity;

import android.app.Application;
import android.content.pm.PackageManager;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import edu.norlanix.android.classroom.util.AnalyticsTracker;

@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY", mode = ReportingInteractionMode.SILENT)
public class ClassroomApplication extends Application {

  @Override
  public void onCreate() {
    ACRA.init(this);

    new RegisterC2dmTask(ClassroomApplication.this).execute();

    super.onCreate();

    // If the package lookup throws NameNotFoundException, the version event and the dispatch after
    // it are both skipped, with nothing reported.
    try {

      AnalyticsTracker.getInstance();
      AnalyticsTracker.startTracking(this.getApplicationContext());
      AnalyticsTracker.trackEvent("Application", "version", this.getApplicationContext().getPackageManager()
          .getPackageInfo(this.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).versionName, -1);
      AnalyticsTracker.dispatch();

    } catch (final PackageManager.NameNotFoundException e) {
    }
  }

}
