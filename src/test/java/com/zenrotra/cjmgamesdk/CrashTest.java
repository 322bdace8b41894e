/*
 * Tests the crash reporter. An uncaught exception is written to the cjm_crash directory, posted to
 * /sdk/appErrorLog and deleted once the server accepts it. An exception without a message goes to
 * the handler installed before init, and no report is saved for it. Reports left from earlier runs
 * are sent oldest first and kept on disk until a later init succeeds.
 */
package com.zenrotra.cjmgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenrotra.cjmgamesdk.utils.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashTest extends SdkTestBase {

    /**
     * Names of the files now in the crash report directory; the empty name resolves to the
     * directory itself.
     */
    private static String[] reports() {
        return FileUtils.getFile(RuntimeEnvironment.getApplication(), "").list();
    }

    @Test
    public void crashIsSavedPostedAndDeletedOnceAccepted() throws Exception {
        initGame(initData(false, false, "", FCM_NONE));
        forbidExit();
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        game.start();
        game.join();

        // Both conditions must hold: the report reached the server, and the local file was removed
        // afterwards.
        waitFor(() -> server.received("/sdk/appErrorLog").size() == 1 && reports().length == 0);
        Map<String, String> report = server.received("/sdk/appErrorLog").get(0);
        assertEquals("boom", report.get("errorExplains").trim());
        assertTrue(report.get("errorContent"), report.get("errorContent").contains("java.lang.IllegalStateException: boom"));
        // crashTime is sent in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(report.get("crashTime"), report.get("crashTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(GAME_ID, report.get("gameId"));
        assertEquals("android", report.get("systemType"));
    }

    @Test
    public void exceptionWithoutMessageGoesToThePreviousHandler() {
        List<Throwable> passedOn = new ArrayList<Throwable>();
        // Installed before init, so the SDK's handler has it to pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
        initGame(initData(false, false, "", FCM_NONE));
        RuntimeException noMessage = new RuntimeException();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), noMessage);
        assertSame(noMessage, passedOn.get(0));
        assertEquals(0, reports().length);
    }

    @Test
    public void leftReportsAreSentOldestFirstAndKeptWhenRefused() throws IOException {
        // Each report file is named after its crash time plus .cr. The newer one is written first,
        // so the send order shows sorting rather than write order. The content is split at @-@
        // into errorExplains and errorContent.
        for (String time : new String[]{"2026-05-02 10:00:00", "2026-05-01 09:00:00"}) {
            FileWriter writer = new FileWriter(FileUtils.getFile(RuntimeEnvironment.getApplication(), time + ".cr"));
            writer.write("\nsummary " + time + "@-@\nstack");
            writer.close();
        }
        // Init without game data: both reports are still posted but remain on disk.
        initGame(null);
        waitFor(() -> server.received("/sdk/appErrorLog").size() == 2);
        assertEquals(2, reports().length);

        server.setGame(GAME_ID, initData(false, false, "", FCM_NONE));
        // A second init with game data resends both reports and then deletes them. Entries 2 and 3
        // show the older report sent first.
        CJMPlatform.getInstance().init(activity, callback);
        waitFor(() -> reports().length == 0);
        List<Map<String, String>> sent = server.received("/sdk/appErrorLog");
        assertEquals("2026-05-01 09:00:00", sent.get(2).get("crashTime"));
        assertEquals("summary 2026-05-01 09:00:00", sent.get(2).get("errorExplains").trim());
        assertEquals("\nstack", sent.get(2).get("errorContent"));
        assertEquals("2026-05-02 10:00:00", sent.get(3).get("crashTime"));
    }
}
