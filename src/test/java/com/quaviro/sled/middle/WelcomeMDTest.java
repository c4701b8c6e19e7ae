/*
 * Drives WelcomeMD.dataFromServer against a StandInServer that is started before each test, and
 * checks what the call leaves behind: stored data versions, crash logs the server received,
 * requests the server counted, and live Timer threads. dataFromServer finishes its work in the
 * background, so every assertion polls its condition with waitFor rather than checking once.
 * startServer and waitFor are public and static so that other test classes reuse them. The
 * SharedPrefManager values outlive each test, so each test first sets the values it depends on.
 */
package com.quaviro.sled.middle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaviro.exception.CrashHandler;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.util.SharedPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The splash screen's start-up server work (WelcomeMD.dataFromServer) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeMDTest {

    private StandInServer server;
    private SharedPrefManager prefs;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        prefs = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    public static StandInServer startServer() throws Exception {
        // The ports may be held by another run: a BindException means one is going.
        for (int tries = 0; ; tries++) {
            try {
                return StandInServer.start();
            } catch (BindException e) {
                if (tries == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    /**
     * The condition is checked first and then every 50 ms, returning true once it holds and false
     * once the deadline has passed. A condition that is already true returns true at once, even
     * when ms is 0.
     */
    public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }

    private WelcomeMD md() {
        return new WelcomeMD(RuntimeEnvironment.getApplication());
    }

    /** Each interface newer than the stored version is fetched again: the areas come and their version is kept. */
    @Test
    public void startUpSyncFetchesNewerInterfaces() throws Exception {
        // Never synced (the preferences outlive a test here).
        prefs.saveDataVersionByKey("AREA", 0);
        // The version stored for AREA goes from 0 to 1 once the areas have been fetched and saved.
        md().dataFromServer();
        assertTrue(waitFor(() -> prefs.getDataVersionByKey("AREA") == 1, 10000));
        // The three cities of the province (the list leaves the province out).
        assertEquals(3, AreaModel.getList().size());
    }

    /** A crash's report is kept and sent at the next start, once: after the server took it (code "1") it is dropped. */
    @Test
    public void crashLogIsUploadedOnce() throws Exception {
        // The previous default handler is put back right after the crash, so later tests do not
        // run with the no-op handler.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // What a crash is handed on to after its report is kept (on a device, the end of the process).
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        // An uncaught exception on a fresh thread reaches the handler that init installed, which
        // keeps the report in the preferences. The join waits up to 5 s for that to finish.
        Thread crash = new Thread(() -> { throw new IllegalStateException("at start"); });
        crash.start();
        crash.join(5000);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        md().dataFromServer();
        // The server records each uploaded log in start.errorLogs. Matching only the prefix lets
        // the stack trace follow the first line.
        assertTrue(waitFor(() -> server.start.errorLogs.stream().anyMatch(s -> s.startsWith("java.lang.IllegalStateException: at start")), 10000));
        // The report is removed from the preferences only after the upload, so its removal is
        // polled on its own.
        assertTrue(waitFor(() -> prefs.getExceptionInfo().isEmpty(), 5000));
    }

    /** Starting the splash again does not start a second app-version poller. */
    @Test
    public void oneVersionPollerPerProcess() throws Exception {
        // The count taken before the calls is the baseline, because an earlier test in the same
        // process may already have started a poller that asked.
        int before = server.start.count("app/getAppsVersion", "appCodes");
        md().dataFromServer();
        md().dataFromServer();
        // Two config requests show that both dataFromServer calls did their start-up work before
        // the poller requests are judged.
        assertTrue(waitFor(() -> server.start.count("sys/getSysInterfaceConfig", null) >= 2, 10000));
        // A second poller would ask at once; wait a while for it.
        assertFalse(waitFor(() -> server.start.count("app/getAppsVersion", "appCodes") > before + 1, 3000));
    }

    /** A failed upload is retried on a timer of its own, which ends once the retry has run. */
    @Test
    public void failedUploadRetriesLeaveNoTimers() throws Exception {
        // Timer threads that are already alive are set aside, so only those started by this test
        // are counted.
        Set<Thread> timersBefore = timers();
        // A stored report makes dataFromServer try an upload, and with the server stopped that
        // upload fails.
        prefs.saveExceptionInfo("java.lang.RuntimeException: offline");
        server.stop();
        md().dataFromServer();
        // The upload failed: its retry waits on a timer.
        assertTrue(waitFor(() -> !timersBefore.containsAll(timers()), 10000));
        // startServer retries while the ports are still held; once the server is back, the retry
        // timer's upload must arrive.
        server = startServer();
        assertTrue(waitFor(() -> server.start.errorLogs.contains("java.lang.RuntimeException: offline"), 10000));
        // Within 1 s after the log arrives, every Timer thread started here must have ended.
        assertTrue(waitFor(() -> {
            Set<Thread> left = timers();
            left.removeAll(timersBefore);
            return left.isEmpty();
        }, 1000));
    }

    private static Set<Thread> timers() {
        Set<Thread> set = new HashSet<>();
        // java.util.Timer names its thread "Timer-" plus a serial number by default, so the prefix
        // finds unnamed timers.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.isAlive() && t.getName().startsWith("Timer-")) set.add(t);
        return set;
    }
}
