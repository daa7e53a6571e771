package com.dallerix.spaceguru;

import android.content.Context;
import android.content.Intent;

import com.dallerix.spacegurulite.R;

import org.acra.ACRA;
import org.acra.CrashReportData;
import org.acra.ReportField;
import org.acra.sender.ReportSender;

/**
 * Crash-report sender that builds a plain-text body from the report fields and hands it to
 * whichever app accepts a send intent.
 */
public class EmailReportSender implements ReportSender {
    Context context = null;

    public EmailReportSender(Context context) {
        this.context = context;
    }

    // Hands the crash report to an e-mail app, addressed to the configured recipient.
    @Override
    public void send(CrashReportData errorContent) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // Required when the stored context is not an Activity; without it startActivity throws.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setType("text/plain");

        String emailBody = buildReportBody(errorContent);
        String emailSubject = "Space Guru Crash Report";

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ACRA.getConfig().mailTo()});

        context.startActivity(emailIntent);
    }

    private String buildReportBody(CrashReportData errorContent) {
        StringBuilder result = new StringBuilder();
        result.append(context.getString(R.string.ErrorEmailText));
        ReportField[] fields = ACRA.getConfig().customReportContent();
        // An empty field list falls back to ACRA.DEFAULT_MAIL_REPORT_FIELDS, so the body is never
        // just the header text.
        if (fields.length == 0) {
            fields = ACRA.DEFAULT_MAIL_REPORT_FIELDS;
        }

        for (ReportField field : fields) {
            result.append(field.toString()).append("=");
            // A field absent from the report is written as "null".
            result.append(errorContent.get(field));
            result.append('\n');
        }

        return result.toString();
    }

} // public class EmailReportSender implements ReportSender
