/*
 * Checks the Unity bridge, which reports each result by calling UnityPlayer.UnitySendMessage, and
 * the SDK's log switch. In these tests UnitySendMessage writes "object.method(json)" under the log
 * tag "Unity", so the tests read the replies back from ShadowLog in the order they were sent.
 * Nothing is sent until a game object and callback names are set.
 */
package com.zenrotra.cjmgamesdk;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UnityTest extends SdkTestBase {

    /**
     * Collects the messages logged under the tag, oldest first.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void unityBridgeAnswersThroughUnitySendMessage() throws IOException {
        server.setGame(GAME_ID, initData(false, false, "", FCM_NONE));
        server.setAd("top", "{\"id\":7,\"name\":\"Space Race\",\"source\":\"" + server.putFile("u.gif", gif()) + "\"}");
        // Setting up the Unity activity starts SDK init by itself, which is why the test waits for
        // a single /sdk/init request.
        ActivityController<CJMUnity3DPlatform> unity = Robolectric.buildActivity(CJMUnity3DPlatform.class).setup();
        controller = unity;
        activity = unity.get();
        CJMUnity3DPlatform platform = unity.get();
        waitFor(() -> server.received("/sdk/init").size() == 1);

        platform.getFloatWidth(0.5f);
        // Without a game object and callback name, nothing is sent to Unity.
        assertEquals(0, logs("Unity").size());

        platform.setUnityGameObjectName("SDK");
        platform.setUnityShowAdGifCallbackName("OnShow");
        platform.setUnityGetFloatWidthCallbackName("OnWidth");
        platform.setUnityGetFloatHeightCallbackName("OnHeight");
        platform.getFloatWidth(0.5f);
        platform.getFloatHeight(2f);
        // The width reply wraps the CJMPlatform value as a string in a {state,result} object.
        assertEquals("SDK.OnWidth({\"state\":true,\"result\":\"" + CJMPlatform.getInstance().getFloatWidth(activity, 0.5f) + "\"})", logs("Unity").get(0));
        assertEquals("SDK.OnHeight({\"state\":true,\"result\":\"" + CJMPlatform.getInstance().getFloatHeight(activity, 1f) + "\"})", logs("Unity").get(1));

        // Background "#336699" at alpha 0.5 and name text colour "#FFFF00" for the ad at "top".
        platform.showGifAd(10, 20, 0, 1f, 0.5f, "#336699", "#FFFF00", "top");
        waitFor(() -> logs("Unity").size() == 3);
        assertEquals("SDK.OnShow({\"state\":true,\"result\":\"gif广告显示成功\"})", logs("Unity").get(2));
        // The shown ad view is kept in a static field of AdGifController.
        ColorDrawable background = (ColorDrawable) AdGifController.gifView.findViewById(R.id.adGifView_bg).getBackground();
        assertEquals(0x7E336699, background.getColor());  // alpha 0.5 -> 127, which ColorDrawable scales by 255/256
        assertEquals(0xFFFFFF00, ((TextView) AdGifController.gifView.findViewById(R.id.adGifView_tvGameName)).getCurrentTextColor());

        platform.dismissAd();
        // Dismissing removes the ad view from its parent.
        waitFor(() -> AdGifController.gifView.getParent() == null);
        // With an unknown position the server answers code 1, so the show callback reports state
        // false with the server's msg.
        platform.showGifAd(0, 0, 0, 1f, 0f, null, null, "nowhere");
        waitFor(() -> logs("Unity").size() == 4);
        assertEquals("SDK.OnShow({\"state\":false,\"result\":\"unknown position: nowhere\"})", logs("Unity").get(3));
    }

    @Test
    public void logSwitchTurnsSdkLogsOnAndOff() {
        CJMPlatform platform = CJMPlatform.getInstance();
        platform.setLogModel(true);
        // With no activity, this logs an error under "CJMGameSDK".
        platform.getFloatWidth(null, 1f);
        platform.setLogModel(false);
        platform.getFloatWidth(null, 1f);
        // Only the call made while logging was on left a log entry.
        assertEquals(1, logs("CJMGameSDK").size());
        assertEquals("请先调用初始化接口", logs("CJMGameSDK").get(0));
    }
}
