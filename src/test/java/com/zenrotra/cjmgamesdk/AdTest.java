/*
 * Robolectric tests of the gif ad flow against the server run by SdkTestBase. They cover showing
 * the panel over the Activity content, caching the gif, failure messages, a dismiss racing a
 * pending load, listeners for each image, float size clamping, and clicks. A click either launches
 * an installed game or downloads and installs its package once. Each test inits the game and
 * registers ad JSON for a position. It then reads the outcome from the recorded callbacks,
 * AdGifController.gifView and the requests the server received.
 */
package com.zenrotra.cjmgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrotra.cjmgamesdk.callback.OnDisplayImgListener;
import com.zenrotra.cjmgamesdk.entity.AdParams;
import com.zenrotra.cjmgamesdk.media.ImageLoader;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.FileUtils;
import com.zenrotra.cjmgamesdk.view.AdGifView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AdTest extends SdkTestBase {

    /**
     * Registers an ad with id 7, name Space Race and ver 3 at the given position. It returns the
     * position, so the call can be nested inside show(...).
     */
    private String ad(String position, String gifUrl, String packageName, String down) {
        String ad = "{\"id\":7,\"name\":\"Space Race\",\"source\":\"" + gifUrl + "\",\"packageName\":\"" + packageName
                + "\",\"down\":\"" + down + "\",\"ver\":3}";
        server.setAd(position, ad);
        return position;
    }

    /**
     * Clears old callbacks first, so the wait ends on this show's own result; it then returns the
     * view the controller now holds.
     */
    private AdGifView show(String position) {
        callbacks.clear();
        // x 30, y 40, rotate 15 and scale 0.5 are the values the first test checks on the view.
        CJMPlatform.getInstance().showGifAd(new AdParams.Builder().setAdId(position).setX(30).setY(40).setRotate(15).setScale(0.5f).build());
        waitFor(() -> !callbacks.isEmpty());
        return AdGifController.gifView;
    }

    private FrameLayout content() {
        // The Activity's content frame, where the ad panel is added as the top child.
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void gifAdShowsOverTheContentAndIgnoresASecondCall() throws IOException {
        initGame(initData(false, false, "", FCM_NONE));
        String gifUrl = server.putFile("a.gif", gif());
        AdGifView view = show(ad("top", gifUrl, "", ""));

        assertEquals("CJM_SHOWGIF_SUCCESS gif广告显示成功", callbacks.get(0));
        // Being the last child means the panel is drawn above the game's own views.
        assertEquals(view, content().getChildAt(content().getChildCount() - 1));
        assertEquals("Space Race", ((TextView) view.findViewById(R.id.adGifView_tvGameName)).getText().toString());
        assertEquals(CJMPlatform.getInstance().getFloatWidth(activity, 0.5f), view.getLayoutParams().width);
        assertEquals(CJMPlatform.getInstance().getFloatHeight(activity, 0.5f), view.getLayoutParams().height);
        assertEquals(30f, view.getX(), 0);
        assertEquals(15f, view.getRotation(), 0);
        assertNotNull(view.getIvGifAd().getDrawable());
        // The gif is cached under the MD5 of its URL plus .gif; the dismiss test relies on this
        // file.
        assertTrue(FileUtils.getCacheFile(activity, CommonUtils.md5(gifUrl) + ".gif").exists());

        int children = content().getChildCount();
        // A second show for the same position while a panel is visible.
        CJMPlatform.getInstance().showGifAd(new AdParams.Builder().setAdId("top").build());
        // Waits until the server has recorded a give request, then checks that the repeat call
        // added no callback and no view.
        waitFor(() -> server.received("/sdk/give").size() == 1);
        assertEquals(1, callbacks.size());
        assertEquals(children, content().getChildCount());
    }

    @Test
    public void dismissRemovesTheAdAndTheNextShowUsesTheCachedGif() throws IOException {
        initGame(initData(false, false, "", FCM_NONE));
        String gifUrl = server.putFile("b.gif", gif());
        AdGifView first = show(ad("top", gifUrl, "", ""));
        CJMPlatform.getInstance().dismissAd();
        // Removal is awaited, not assumed to be immediate.
        waitFor(() -> first.getParent() == null);

        // Once the served file holds non-gif bytes, a success below can only come from the cached
        // copy.
        server.putFile("b.gif", "not a gif".getBytes());
        AdGifView second = show("top");
        assertEquals("CJM_SHOWGIF_SUCCESS gif广告显示成功", callbacks.get(0));
        assertEquals(content(), second.getParent());
    }

    @Test
    public void showFailsForAnUnknownAdAMissingOrBrokenGifAndADestroyedActivity() throws IOException {
        initGame(initData(false, false, "", FCM_NONE));
        show("nowhere");
        assertEquals("CJM_SHOWGIF_FAIL unknown position: nowhere", callbacks.get(0));
        // A URL the server has no file for makes the HTTP stream throw FileNotFoundException, and
        // its text appears in the failure callback.
        show(ad("missing", server.getAddress() + "/files/missing.gif", "", ""));
        assertTrue(callbacks.get(0), callbacks.get(0).startsWith("CJM_SHOWGIF_FAIL java.io.FileNotFoundException"));
        show(ad("broken", server.putFile("broken.gif", "not a gif".getBytes()), "", ""));
        assertTrue(callbacks.get(0), callbacks.get(0).startsWith("CJM_SHOWGIF_FAIL not a decodable image"));

        callbacks.clear();
        // The show starts a load, and onDestroy runs before the load completes. The load must
        // still report a failure and leave no panel behind.
        CJMPlatform.getInstance().showGifAd(new AdParams.Builder().setAdId(ad("late", server.putFile("c.gif", gif()), "", "")).build());
        CJMPlatform.getInstance().onDestroy(activity);
        waitFor(() -> !callbacks.isEmpty());
        assertTrue(callbacks.get(0), callbacks.get(0).startsWith("CJM_SHOWGIF_FAIL"));
        assertNull(AdGifController.gifView);
    }

    @Test
    public void aReplyForADismissedLoadLeavesTheShownAdRemovable() throws IOException {
        initGame(initData(false, false, "", FCM_NONE));
        AdParams top = new AdParams.Builder().setAdId(ad("top", server.putFile("f.gif", gif()), "", "")).build();
        // Show, dismiss and show in quick succession. Callback 1 must be the success and callback
        // 2 the failure of the dismissed load.
        CJMPlatform.getInstance().showGifAd(top);
        CJMPlatform.getInstance().dismissAd();
        CJMPlatform.getInstance().showGifAd(top);
        waitFor(() -> callbacks.size() == 3);
        assertEquals("CJM_SHOWGIF_SUCCESS gif广告显示成功", callbacks.get(1));
        assertTrue(callbacks.get(2), callbacks.get(2).startsWith("CJM_SHOWGIF_FAIL"));

        AdGifView shown = AdGifController.gifView;
        // A repeat show on a visible panel must not stop the following dismiss from removing it.
        CJMPlatform.getInstance().showGifAd(top);
        CJMPlatform.getInstance().dismissAd();
        waitFor(() -> shown.getParent() == null);
    }

    @Test
    public void eachImageReportsToItsOwnListener() throws IOException {
        initGame(initData(false, false, "", FCM_NONE));
        String shown = server.putFile("g.gif", gif());
        String missing = server.getAddress() + "/files/none.gif";
        List<String> results = new ArrayList<String>();
        // Both loads run at once; one URL exists and one does not.
        for (String url : new String[]{shown, missing}) {
            ImageLoader.getInstance().display(url, new GifImageView(activity), null, 0, new OnDisplayImgListener() {
                @Override
                public void onDisplaySuccess() {
                    results.add("shown " + url);
                }

                @Override
                public void onDisplayFail(String error) {
                    results.add("failed " + url);
                }
            });
        }
        // Each listener must receive only its own outcome, never the other image's.
        waitFor(() -> results.size() == 2);
        assertTrue(results.toString(), results.contains("shown " + shown));
        assertTrue(results.toString(), results.contains("failed " + missing));
    }

    @Test
    public void floatSizeIsScaledAndClamped() {
        initGame(initData(false, false, "", FCM_NONE));
        CJMPlatform platform = CJMPlatform.getInstance();
        // Scale is clamped to 0.2..1 against a base of 260 dp by 300 dp: 0.1 becomes 0.2, 1.5
        // becomes 1, and 0.5 gives half of 300 dp in height.
        assertEquals((int) (CommonUtils.dipToPx(activity, 260) * 0.2f), platform.getFloatWidth(activity, 0.1f));
        assertEquals(CommonUtils.dipToPx(activity, 260), platform.getFloatWidth(activity, 1.5f));
        assertEquals((int) (CommonUtils.dipToPx(activity, 300) * 0.5f), platform.getFloatHeight(activity, 0.5f));
    }

    @Test
    public void clickLaunchesAnInstalledGame() throws IOException {
        initGame(initData(false, false, "", FCM_NONE));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.race";
        // Registers an installed package with a launcher activity, so the click can resolve a
        // launch intent for it.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName("com.example.race", "com.example.race.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        AdGifView view = show(ad("top", server.putFile("d.gif", gif()), "com.example.race", ""));

        view.getIvGifAd().performClick();
        // The click is reported to /sdk/click with the ad's id 7 and its position.
        waitFor(() -> server.received("/sdk/click").size() == 1);
        assertEquals("7", server.received("/sdk/click").get(0).get("adid"));
        assertEquals("top", server.received("/sdk/click").get(0).get("position"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.race", started.getComponent().getPackageName());
    }

    @Test
    public void clickDownloadsAndInstallsAGameThatIsNotInstalled() throws IOException {
        initGame(initData(false, false, "", FCM_NONE));
        // down points at a package file on the server, and the ad's package is not installed.
        String apkUrl = server.putFile("race.apk", new byte[]{'P', 'K', 3, 4});
        AdGifView view = show(ad("top", server.putFile("e.gif", gif()), "com.example.notthere", apkUrl));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        // Two clicks: both are reported, but only one install Activity starts.
        view.getIvGifAd().performClick();
        view.getIvGifAd().performClick();
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.zenrotra.cjmgamesdk.cjmFileProvider", install.getData().getAuthority());
        // The download is named from the ad name plus ver, giving Space Race3.apk in the cache
        // directory, and is handed out through the SDK's FileProvider authority.
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("Space Race3.apk"));
        assertTrue(FileUtils.getCacheFile(activity, "Space Race3.apk").exists());
        assertNull(app.getNextStartedActivity());
        assertEquals(2, server.received("/sdk/click").size());
    }
}
