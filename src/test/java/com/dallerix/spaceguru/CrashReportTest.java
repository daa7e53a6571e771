/*
 * Follows the whole crash path under Robolectric: the running application must be
 * SpaceGuruApplication, a wrapped exception goes straight to ACRA's ErrorReporter, and the single
 * started activity is checked field by field. The test joins the sending thread and drains the
 * main looper before it reads Robolectric's record of started activities.
 */
package com.dallerix.spaceguru;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dallerix.spacegurulite.R;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The crash report: SpaceGuruApplication.onCreate starts ACRA from its @ReportsCrashes settings and
 * hands it EmailReportSender; a crash handed to ACRA's reporter leaves as one e-mail intent.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Test
	public void aCrashHandedToTheReporterEndsInOneSendIntentListingTheReportsFields()
			throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof SpaceGuruApplication);
		// A frame that throws leaves the renderer as an Error around its cause (GLActivity).
		Error crash = new Error(new IllegalStateException("scene broke"));

		// ACRA collects the report here and sends it on a worker thread of its own.
		Thread sender = ErrorReporter.getInstance().handleException(crash);
		// Waits at most 60 seconds for the sender thread; if it has not finished, the asserts
		// below fail.
		sender.join(60000);
		// Runs any work queued on the main looper so that activities started through it are
		// recorded.
		ShadowLooper.idleMainLooper();

		ShadowApplication shadow = shadowOf(app);
		// Robolectric records each activity start; this takes the first one.
		Intent mail = shadow.getNextStartedActivity();
		assertNotNull(mail);
		// ACRA's own e-mail sender was replaced by the game's: one intent only.
		assertNull(shadow.getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
		// activity, so the flag must be set.
		assertTrue((mail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("Space Guru Crash Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Addressed to the mail setting of the application's @ReportsCrashes.
		assertArrayEquals(
				new String[] { SpaceGuruApplication.class.getAnnotation(ReportsCrashes.class).mailTo() },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body opens with the game's own error text, and the report fields follow it.
		assertTrue(text.startsWith(app.getString(R.string.ErrorEmailText)));
		// No custom field list is configured, so the body lists ACRA's mail fields, one a line.
		for (ReportField field : ACRA.DEFAULT_MAIL_REPORT_FIELDS)
			assertTrue(field + " missing", text.contains(field + "="));
		// The stack trace field names the outer Error with its cause in the message, and the cause
		// chain appears as well.
		assertTrue(text.contains("STACK_TRACE=java.lang.Error: java.lang.IllegalStateException: scene broke"));
		assertTrue(text.contains("Caused by: java.lang.IllegalStateException: scene broke"));
	}
}
