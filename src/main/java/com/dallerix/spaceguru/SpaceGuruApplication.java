/*
 * Starts ACRA crash reporting when the application is created and sends reports through an
 * EmailReportSender before the usual startup.
 */
package com.dallerix.spaceguru;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", mailTo = "crash-reports@example.com")
public class SpaceGuruApplication extends Application{
    @Override
    public void onCreate()
    {
    	ACRA.init(this);
    	ErrorReporter.getInstance().setReportSender(new EmailReportSender(this));
	    super.onCreate();
    }
}
