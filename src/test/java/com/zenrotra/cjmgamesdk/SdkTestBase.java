package com.zenrotra.cjmgamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.zenrotra.cjmgamesdk.adserver.AdServerStub;
import com.zenrotra.cjmgamesdk.callback.AdCJMResultCallback;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A game as a host runs it: the ad-server stand-in on loopback, the game's manifest meta-data and
 * a game Activity; the SDK's callbacks are kept in order. The default uncaught-exception handler
 * is restored after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String GAME_ID = "game-1";
    protected static final String FCM_NONE = "{\"nameState\":0,\"nameUpState\":0,\"fcmState\":0,\"fcmTime\":60,\"myState\":0}";
    protected AdServerStub server;
    protected ActivityController<? extends Activity> controller;
    protected Activity activity;
    /**
     * Copy-on-write because SDK callbacks may arrive on other threads while waitFor reads the
     * list.
     */
    protected final List<String> callbacks = new CopyOnWriteArrayList<String>();
    protected final AdCJMResultCallback callback = (callbackEnum, result) -> callbacks.add(callbackEnum + " " + result);
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void startServer() throws Exception {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        ShadowBitmapFactory.setAllowInvalidImageData(false);  // as on a device: what does not decode gives null
        // FileProvider caches its roots for the process, but each test has new app folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = new AdServerStub();
        // Every test starts with meta-data that points the SDK at this test's server.
        setMetaData(GAME_ID, server.getAddress());
    }

    @After
    public void stopAll() {
        // The SDK is released before its Activity is destroyed. The looper is then drained so that
        // posted work runs before the server stops.
        if (activity != null) {
            CJMPlatform.getInstance().onDestroy(activity);
            controller.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Undoes forbidExit; the permissive checkPermission allows this.
        System.setSecurityManager(null);
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /**
     * A null gameId removes the whole meta-data bundle, and serverAddress is then ignored.
     */
    protected void setMetaData(String gameId, String serverAddress) {
        Bundle metaData = new Bundle();
        if (gameId != null) {
            metaData.putString("CJMSDK_GAMEID", gameId);
            metaData.putString("CJMSDK_SERVER", serverAddress);
        }
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Writes into the package info the app reads its meta-data from.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = gameId == null ? null : metaData;
    }

    /** Builds the game's Activity and inits the SDK from it, waiting for the init callback. */
    protected void initGame(String initData) {
        // Null keeps whatever game data the server already has, or none.
        if (initData != null) {
            server.setGame(GAME_ID, initData);
        }
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        CJMPlatform.getInstance().init(activity, callback);
        // Waits only for the first callback; callbacks keep accumulating across inits unless
        // cleared.
        waitFor(() -> !callbacks.isEmpty());
    }

    /**
     * link and fcm go in as they are: link must need no JSON escaping, and fcm must be a JSON
     * object text.
     */
    protected static String initData(boolean update, boolean must, String link, String fcm) {
        return "{\"update\":" + update + ",\"ver\":\"2\",\"link\":\"" + link + "\",\"explain\":\"new levels\",\"must\":" + must
                + ",\"name\":\"game\",\"fcm\":" + fcm + "}";
    }

    /**
     * A 20 by 10 GIF that BitmapFactory can decode, since invalid image data is not allowed.
     */
    protected static byte[] gif() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "gif", out);
        return out.toByteArray();
    }

    /** Makes System.exit throw a SecurityException instead of ending the test's process, until the test ends. */
    @SuppressWarnings("removal")
    protected static void forbidExit() {
        // Allows everything except exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is checked before each idle, so a timeout fails the test. The sleep lets
        // server and SDK threads progress, and the last idle runs work posted by the final step.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
