/*
 * Registers a newer edition for a model name made for this run and lets Home's startup check find
 * it. The test then plays the system's part: it writes the downloaded file and sends completion
 * broadcasts. Assertions follow the prompt and the DownloadManager request it leaves under
 * UpdateActivity.downloadId. They also follow the install intent, which must appear only for the
 * matching download id.
 */
package com.lantavel.tytrip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.UpdateActivity;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * App update: the server reports a newer version (to this phone's model only), so Home's check (65) opens the prompt,
 * which Back does not close; 立即升级 downloads the package with DownloadManager; the system's completion broadcast
 * for another download installs nothing, the one for this download starts the installer on the downloaded file.
 */
public class AppUpdateTest extends AccountTestBase {

    @Test
    public void newerVersionDownloadedAndInstalled() throws Exception {
        // The model is set before Home starts, so the check carries this model and matches the
        // edition registered on the next line.
        String model = "update-test-" + newPhone();
        ShadowBuild.setModel(model);
        // Opening and closing the stream is enough to make the request; the body is not read.
        new URL(apiserver.ApiServer.ensureStarted() + "/__test/edition?edition=2&device=" + model).openStream().close();

        home();
        Activity prompt = nextOf(UpdateActivity.class);
        assertEquals("新版本上线了", text(prompt, R.id.tv_ac_update_title));
        assertEquals("新版本 2：修复已知问题，提升使用体验。", text(prompt, R.id.tv_ac_update_content));
        // onKeyDown must return true, consuming Back, and the next line checks that the prompt
        // stays open.
        assertTrue(prompt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse("Back does not close the prompt", prompt.isFinishing());

        click(prompt, R.id.bt_ac_update_query);
        assertTrue(prompt.isFinishing());
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is looked up by the id the activity stored in UpdateActivity.downloadId, so
        // that id must already be set when the button's click returns.
        ShadowDownloadManager.ShadowRequest request = shadowOf(((ShadowDownloadManager) shadowOf(downloads))
                .getRequest(UpdateActivity.downloadId));
        assertEquals(apiserver.ApiServer.ensureStarted() + "/web/strategy/html/index.html", request.getUri().toString());

        // the system: the package lands where the request asked, then the completion broadcasts
        File apk = new File(request.getDestination().getPath());
        assertEquals("tuyao_android.apk", apk.getName());
        // Nothing in the test runtime fetches the file, so its directory and four bytes are
        // created here at the destination the request named.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        // Cleared so the peek below sees only activities started by the broadcasts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A completion for an id 100 past downloadId must be ignored, so the receiver has to
        // compare the id and not just the action.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, UpdateActivity.downloadId + 100));
        advance(10);
        assertNull("another download installs nothing", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, UpdateActivity.downloadId));
        advance(10);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Canonical paths make the same file compare equal even when the install URI spells its
        // path differently.
        assertEquals(apk.getCanonicalPath(), new File(install.getData().getPath()).getCanonicalPath());
        // The flag is required when an activity is started from a context that is not an activity.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
