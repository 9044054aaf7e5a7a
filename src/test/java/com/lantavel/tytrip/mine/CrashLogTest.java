package com.lantavel.tytrip.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.lantavel.tytrip.service.UploadErrorlogService;
import com.lantavel.tytrip.util.StorageManager;
import java.io.File;
import java.util.UUID;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Crash log: a start with no log uploads nothing; an uncaught exception goes through the handler error.CrashHandler
 * installed at start into the log file; the next start's service/UploadErrorlogService sends it (90) and deletes it.
 */
public class CrashLogTest extends MineTestBase {

    @Test
    public void crashIsLoggedThenUploadedAndDeletedAtTheNextStart() throws Exception {
        home();
        String before = apiserver.ApiServer.uploadedErrorLogs();
        runUploadService();
        Thread.sleep(500);
        advance(500);
        assertEquals("no log, nothing sent", before, apiserver.ApiServer.uploadedErrorLogs());

        String marker = UUID.randomUUID().toString();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("崩溃 " + marker);
        }, "worker");
        crashing.start();
        crashing.join();
        File log = new File(StorageManager.getLogDir(app()), "errorlog.log");
        assertTrue("the crash is written", log.exists());

        launch();
        runUploadService();
        waitFor("uploaded and deleted", () -> !log.exists());
        String sent = apiserver.ApiServer.uploadedErrorLogs();
        assertTrue(sent, sent.contains("IllegalStateException: 崩溃 " + marker) && sent.contains("errorlog.log"));
    }

    /** Runs the UploadErrorlogService the start asked for, as the system runs a started service. */
    private static void runUploadService() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (UploadErrorlogService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(UploadErrorlogService.class, i).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("UploadErrorlogService was not started");
    }
}
