package com.norbetra.android.errorhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.norbetra.android.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import standin.ReportServer;

/** A handled error is shown, saved, and sent by the alarm's service to the report server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void handledErrorEndsUpAtReportServer() throws Exception {
        File reports = tmp.newFolder();
        ReportServer server = new ReportServer(0, reports);
        System.setProperty("errorhandler.url", "http://127.0.0.1:" + server.getPort() + "/errorhandler.php");
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).clearStartedServices();
            Utils.handleError(app, new IllegalStateException("disk on fire"), true, true);

            assertNotNull(ShadowDialog.getLatestDialog());
            File errors = new File(app.getFilesDir(), "errors");
            assertEquals(2, errors.list().length);

            AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
            shadowOf(alarms).getNextScheduledAlarm().operation.send();
            Intent started = shadowOf(app).getNextStartedService();
            Robolectric.buildService(ErrorSenderService.class, started).create().get().onHandleIntent(started);

            Properties report = new Properties();
            FileInputStream in = new FileInputStream(new File(reports, "report-1.properties"));
            report.load(in);
            in.close();
            assertTrue(report.getProperty("error").contains("java.lang.IllegalStateException: disk on fire"));
            assertEquals("1", report.getProperty("count"));
            assertEquals(app.getPackageName(), report.getProperty("package_name"));
            assertEquals("1.0", report.getProperty("package_version_name"));
            assertEquals(0, errors.list().length);
        } finally {
            System.clearProperty("errorhandler.url");
            server.stop();
        }
    }
}
