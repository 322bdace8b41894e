package com.zenrotra.cjmgamesdk.example;

import com.zenrotra.cjmgamesdk.CJMPlatform;
import com.zenrotra.cjmgamesdk.CJMUnity3DPlatform;
import com.zenrotra.cjmgamesdk.SdkTestBase;
import com.zenrotra.cjmgamesdk.entity.AdParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

/**
 * The README's example (mvn -q test -Dtest=GameExample). Robolectric is the Android host; the
 * base class starts the ad-server stand-in on loopback and gives the game's meta-data
 * CJMSDK_GAMEID and CJMSDK_SERVER. Then (a) a plain game Activity calls CJMPlatform, and (b)
 * CJMUnity3DPlatform runs and is called as Unity's C# would call it. Every callback and every
 * UnitySendMessage is printed.
 */
public class GameExample extends SdkTestBase {

    /**
     * Prints and then clears the collected callbacks and the "Unity" log entries, so each step
     * shows only what happened since the previous print.
     */
    private void print(String step) {
        System.out.println("== " + step);
        for (String result : callbacks) {
            System.out.println("callback " + result);
        }
        callbacks.clear();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("UnitySendMessage " + item.msg);
        }
        ShadowLog.clear();
    }

    @Test
    public void run() throws IOException {
        // Position "main" points at a gif served by the test server, so both parts of the example
        // download a real file.
        server.setAd("main", "{\"id\":1,\"name\":\"Demo Ad\",\"source\":\"" + server.putFile("demo.gif", gif()) + "\"}");

        // (a) a plain Android game
        initGame(initData(false, false, "", FCM_NONE));
        print("CJMPlatform.init");
        CJMPlatform.getInstance().showGifAd(new AdParams.Builder().setAdId("main").setX(20).setY(40).setScale(0.8f).build());
        // showGifAd reports asynchronously, so wait for its callback before printing.
        waitFor(() -> !callbacks.isEmpty());
        print("CJMPlatform.showGifAd");
        CJMPlatform.getInstance().dismissAd();
        CJMPlatform.getInstance().onDestroy(activity);
        controller.destroy();

        // (b) a Unity game: the Activity inits in onCreate, then C# calls its methods
        controller = Robolectric.buildActivity(CJMUnity3DPlatform.class).setup();
        activity = controller.get();
        CJMUnity3DPlatform unity = (CJMUnity3DPlatform) activity;
        // The Unity Activity inits itself in onCreate, so this is the second /sdk/init after the
        // one in part (a).
        waitFor(() -> server.received("/sdk/init").size() == 2);
        unity.setUnityGameObjectName("CJMSDK");
        unity.setUnityShowAdGifCallbackName("OnShowAdGif");
        unity.setUnityGetFloatWidthCallbackName("OnFloatWidth");
        unity.setUnityGetFloatHeightCallbackName("OnFloatHeight");
        unity.getFloatWidth(0.8f);
        unity.getFloatHeight(0.8f);
        unity.showGifAd(20, 40, 0, 0.8f, 0.6f, "#202020", "#FFFFFF", "main");
        // One message each for float width, float height and the show result.
        waitFor(() -> ShadowLog.getLogsForTag("Unity").size() == 3);
        unity.dismissAd();
        print("CJMUnity3DPlatform");
        System.out.println("the ad server received " + server.received("/sdk/init").size() + " init and "
                + server.received("/sdk/give").size() + " give requests");
    }
}
