package com.dallezo.androidvideocalling;

import static org.junit.Assert.*;

import com.dallezo.androidvideocalling.logic.crashreporting.CrashData;
import com.dallezo.androidvideocalling.logic.crashreporting.CrashSender;
import com.dallezo.androidvideocalling.standin.HockeyAppServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
/** HockeyApp crash upload against its stand-in (feedback: SendFeedbackTask speaks HTTPS only, see the report). */
public class FeedbackTest {
    HockeyAppServer hockeyApp;

    @Before
    public void start() throws Exception {
        Avc.reset();
        hockeyApp = new HockeyAppServer().start();
    }

    @After
    public void stop() {
        hockeyApp.stop();
        Avc.reset();
    }

    @Test
    public void crashReportIsUploaded() throws Exception {
        File dir = Files.createTempDirectory("crashes").toFile();
        File header = new File(dir, "h.txt"), dump = new File(dir, "c.dmp");
        Files.writeString(header.toPath(), "MinidumpContainer");
        Files.writeString(dump.toPath(), "MDMP");
        List<String> results = new ArrayList<>();
        new CrashSender(Avc.app(), dir.getPath()).sendCrashReport(new CrashData(header.getPath(), null, dump.getPath()),
                new CrashSender.SendReportListener() {
                    public void onReportUploaded(CrashData crashData) {
                        results.add("uploaded");
                    }

                    public void onReportUploadFailed(CrashData crashData) {
                        results.add("failed");
                    }
                });
        assertTrue(Avc.await(() -> !results.isEmpty()));
        assertEquals(List.of("uploaded"), results);
        assertTrue(hockeyApp.crashes.get(0).contains("MinidumpContainer"));
        assertTrue(hockeyApp.crashes.get(0).contains("MDMP"));
    }
}
