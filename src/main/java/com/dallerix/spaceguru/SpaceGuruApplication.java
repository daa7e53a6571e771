package com.dallerix.spaceguru;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ErrorReporter;

public class SpaceGuruApplication extends Application{
    @Override
    public void onCreate()
    {
    	// ACRA is initialised before the sender is handed to its reporter.
    	ACRA.init(this);
    	EmailReportSender ct = new EmailReportSender(this);
    	ErrorReporter.getInstance().b(ct);
	    super.onCreate();
    }
}
