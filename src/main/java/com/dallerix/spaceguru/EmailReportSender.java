package com.dallerix.spaceguru;

import android.content.Context;
import android.content.Intent;

import com.dallerix.spacegurulite.R;

import org.acra.b.d;
import org.acra.f;
import org.acra.v;

/**
 * Crash-report sender that builds a plain-text body from the report fields and hands it to
 * whichever app accepts a send intent.
 */
public class EmailReportSender implements d {
    Context context = null;

    public EmailReportSender(Context context2) {
        this.context = context2;
    }

    // Hands the crash report to an e-mail app, addressed to the configured recipient.
    @Override
    public void a(f errorContent) {
        Intent emailIntent = new Intent("android.intent.action.SEND");
        // FLAG_ACTIVITY_NEW_TASK, required when the stored context is not an Activity; without it
        // startActivity throws.
        emailIntent.addFlags(268435456);
        emailIntent.setType("text/plain");

        String emailBody = buildReportBody(errorContent);
        String emailSubject = "Space Guru Crash Report";

        emailIntent.putExtra("android.intent.extra.SUBJECT", emailSubject);
        emailIntent.putExtra("android.intent.extra.TEXT", emailBody);
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{org.acra.t.c().x()});

        context.startActivity(emailIntent);
    }

    private String buildReportBody(f errorContent) {
        StringBuilder result = new StringBuilder();
        result.append(context.getString(R.string.ErrorEmailText));
        v[] fields = org.acra.t.c().w();
        // An empty field list falls back to org.acra.t.b, so the body is never just the header
        // text.
        if (fields.length == 0) {
            fields = org.acra.t.b;
        }

        for (v field : fields) {
            result.append(field.toString()).append("=");
            // A field absent from the report is written as "null".
            result.append((String) errorContent.get(field));
            result.append('\n');
        }

        return result.toString();
    }

} // public class EmailReportSender implements d
