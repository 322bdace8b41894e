/*
 * Checks the SDK's start-up path as a game sees it: init against the test server, the update
 * dialog and its APK download, the real-name tip, and the identity form with its local checks and
 * bind request. Each test drives the SDK through a game Activity and polls with waitFor until a
 * callback, toast or dialog appears or disappears. Dialogs are found by their fragment tag on the
 * current activity, so the activity field must be reassigned whenever the controller recreates it.
 * The final tests call the ID-card and phone validators directly.
 */
package com.zenrotra.cjmgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrotra.cjmgamesdk.dialog.IdentityIdDialog;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.FileUtils;
import com.zenrotra.cjmgamesdk.utils.GameStateUtils;
import com.zenrotra.cjmgamesdk.utils.IdCardUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class InitTest extends SdkTestBase {
    /**
     * Differs from FCM_MUST_VERIFY only in nameUpState; the tests show that 0 leaves the tip's
     * enter button visible and the exit button hidden.
     */
    static final String FCM_UNVERIFIED = "{\"nameState\":1,\"nameUpState\":0,\"fcmState\":0,\"fcmTime\":60,\"myState\":0}";
    /**
     * With nameUpState 1 the tip hides its enter button, so the player can only identify or exit.
     */
    static final String FCM_MUST_VERIFY = "{\"nameState\":1,\"nameUpState\":1,\"fcmState\":0,\"fcmTime\":60,\"myState\":0}";

    /**
     * Gives null both when no fragment has the tag and when its Dialog is not built yet, so
     * waitFor can poll for a dialog opening or closing.
     */
    private View dialogView(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    /**
     * Assumes the dialog is showing: if dialogView gives null, the findViewById call throws
     * NullPointerException.
     */
    private TextView text(String tag, int id) {
        return dialogView(tag).findViewById(id);
    }

    @Test
    public void initReportsTheSavedEntity() {
        // No update and an all-zero fcm object, so init should open neither the update dialog nor
        // the tip.
        initGame(initData(false, false, "", FCM_NONE));
        // Callback text is the enum name, a space, then the result's toString.
        assertTrue(callbacks.get(0), callbacks.get(0).startsWith("CJM_INIT_SUCCESS ActivateEntity{update=false, ver='2'"));
        assertEquals("new levels", GameStateUtils.getActivateEntity(activity).getExplain());
        assertEquals("game-1", server.received("/sdk/init").get(0).get("bid"));
        // The first init of a fresh app sends first=1.
        assertEquals("1", server.received("/sdk/init").get(0).get("first"));
        assertNull(dialogView("UpdateDialog"));
        assertNull(dialogView("IdentifiTipDialog"));
    }

    @Test
    public void initFailsOnAServerErrorAndWithoutAGameId() {
        // Without init data the server answers code 1, and its msg becomes the failure text.
        initGame(null);
        assertEquals("CJM_INIT_FAIL unknown game: game-1", callbacks.get(0));

        callbacks.clear();
        // Clearing the meta-data makes init fail on the missing game id, before any request.
        setMetaData(null, null);
        // Calls init directly on the existing activity, because initGame would build a new one.
        CJMPlatform.getInstance().init(activity, callback);
        waitFor(() -> !callbacks.isEmpty());
        assertEquals("CJM_INIT_FAIL gameID为空", callbacks.get(0));
    }

    @Test
    public void updatePromptShowsTheExplanationAndCancelCloses() {
        initGame(initData(true, false, "", FCM_NONE));
        assertEquals("new levels", text("UpdateDialog", R.id.cjm_update_tvContent).getText().toString());
        text("UpdateDialog", R.id.cjm_update_tvCancel).performClick();
        waitFor(() -> dialogView("UpdateDialog") == null);
    }

    @Test
    public void mustUpdateHidesCancelAndConfirmInstallsTheDownload() {
        String link = server.putFile("game2.apk", new byte[]{'P', 'K', 3, 4});
        initGame(initData(true, true, link, FCM_NONE));
        // When the update is mandatory, the cancel button is hidden.
        assertEquals(View.GONE, text("UpdateDialog", R.id.cjm_update_tvCancel).getVisibility());

        text("UpdateDialog", R.id.cjm_update_tvConfirm).performClick();
        // The install intent starts only after the linked file has been downloaded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A mandatory update keeps its dialog open after confirm.
        assertNotNull(dialogView("UpdateDialog"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through the SDK's FileProvider authority.
        assertEquals("com.zenrotra.cjmgamesdk.cjmFileProvider", install.getData().getAuthority());
        assertTrue(FileUtils.getDownloadPath(activity, "game2.apk").exists());
    }

    @Test
    public void realNameTipOffersIdentifyAndEnterAndSpendsACount() {
        initGame(initData(false, false, "", FCM_UNVERIFIED));
        assertEquals("您还未进行实名认证，登记实名信息后可深度体验!", text("IdentifiTipDialog", R.id.cjm_identifi_tip_tvTip).getText().toString());
        assertEquals(View.VISIBLE, text("IdentifiTipDialog", R.id.cjm_identifi_tip_tvEnterGame).getVisibility());
        assertEquals(View.GONE, text("IdentifiTipDialog", R.id.cjm_identifi_tip_tvExitGame).getVisibility());
        // Showing the tip leaves a count of 2 behind.
        assertEquals(2, GameStateUtils.getIdentifyTipCount(activity));

        text("IdentifiTipDialog", R.id.cjm_identifi_tip_tvIdentifi).performClick();
        // Identify closes the tip and opens the identity form.
        waitFor(() -> dialogView("IdentifiTipDialog") == null && dialogView("IdentityIDDialog") != null);
    }

    @Test
    public void enterClosesTheTipAndNoTipShowsOnceTheCountIsSpent() {
        initGame(initData(false, false, "", FCM_UNVERIFIED));
        text("IdentifiTipDialog", R.id.cjm_identifi_tip_tvEnterGame).performClick();
        waitFor(() -> dialogView("IdentifiTipDialog") == null);

        // Tears down the SDK and the first activity so the second init runs as a fresh start.
        CJMPlatform.getInstance().onDestroy(activity);
        controller.destroy();
        GameStateUtils.setIdentifyTipCount(activity, 0);
        callbacks.clear();
        // The game data set by the first initGame is still on the server, so this init succeeds;
        // with the count at 0, no tip is shown.
        initGame(null);
        assertNull(dialogView("IdentifiTipDialog"));
    }

    @Test
    public void mandatoryTipHidesEnterAndExitFinishesTheGame() {
        initGame(initData(false, false, "", FCM_MUST_VERIFY));
        assertEquals(View.GONE, text("IdentifiTipDialog", R.id.cjm_identifi_tip_tvEnterGame).getVisibility());
        // System.exit now throws SecurityException carrying "exit 0"; if exit is never called, the
        // catch is skipped and only isFinishing is checked.
        forbidExit();
        try {
            text("IdentifiTipDialog", R.id.cjm_identifi_tip_tvExitGame).performClick();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogsAreRebuiltWhenTheGameActivityIsRecreated() {
        String link = server.putFile("game3.apk", new byte[]{'P', 'K', 3, 4});
        initGame(initData(true, false, link, FCM_UNVERIFIED));
        // Both the update dialog and the tip must come back on the new activity.
        controller.recreate();
        // dialogView reads this field, so it must point at the recreated activity.
        activity = controller.get();
        waitFor(() -> dialogView("IdentifiTipDialog") != null);
        text("IdentifiTipDialog", R.id.cjm_identifi_tip_tvIdentifi).performClick();
        waitFor(() -> dialogView("IdentityIDDialog") != null);

        controller.recreate();
        activity = controller.get();
        waitFor(() -> dialogView("IdentityIDDialog") != null);
        // An adult bind closes the form, and the update dialog opened at init is still there
        // afterwards.
        assertEquals("认证成功", submit("张三", "11010519491231002X", "13812345678"));
        text("UpdateDialog", R.id.cjm_update_tvConfirm).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Returns the form view so the caller can still click inside it after it is dismissed.
     */
    private View fillAndSubmit(String name, String idCard, String phone) {
        View form = dialogView("IdentityIDDialog");
        ((TextView) form.findViewById(R.id.cjm_identifi_editName)).setText(name);
        ((TextView) form.findViewById(R.id.cjm_identifi_editIdCard)).setText(idCard);
        ((TextView) form.findViewById(R.id.cjm_identifi_editPhoneNum)).setText(phone);
        // Reset so that a toast from an earlier submit is not taken for this one.
        ShadowToast.reset();
        form.findViewById(R.id.cjm_identifi_tvSubmit).performClick();
        return form;
    }

    /**
     * Gives the latest toast after the submit, which is either a local validation message or the
     * outcome of the bind.
     */
    private String submit(String name, String idCard, String phone) {
        fillAndSubmit(name, idCard, phone);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the identity form directly, without SDK init.
     */
    private void openEntry() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        new IdentityIdDialog().showDialog(activity);
        waitFor(() -> dialogView("IdentityIDDialog") != null);
    }

    private String openEntryAndSubmit(String idCard) {
        openEntry();
        return submit("张三", idCard, "13812345678");
    }

    @Test
    public void entryChecksEachFieldInOrderAndSendsNothingBad() {
        server.setGame(GAME_ID, initData(false, false, "", FCM_NONE));
        // Valid name and phone but a wrong check character, so only the ID card check fails.
        assertEquals("身份证格式有误", openEntryAndSubmit("110105194912310021"));
        // All three fields are bad, yet the name message is shown, so the name is checked first.
        assertEquals("请填写真实姓名", submit("", "110105194912310021", "1,812345678"));
        assertEquals("手机号格式有误", submit("张三", "11010519491231002X", "1,812345678"));
        // No rejected form reaches the server.
        assertEquals(0, server.received("/sdk/idCard/bind").size());
    }

    @Test
    public void adultBindSucceedsAndCloses() {
        server.setGame(GAME_ID, initData(false, false, "", FCM_NONE));
        assertEquals("认证成功", openEntryAndSubmit("11010519491231002X"));
        assertEquals("13812345678", server.received("/sdk/idCard/bind").get(0).get("tel"));
        assertEquals("11010519491231002X", server.received("/sdk/idCard/bind").get(0).get("idCard"));
        assertEquals("game-1", server.received("/sdk/idCard/bind").get(0).get("bid"));
        assertNull(dialogView("IdentityIDDialog"));
        assertNull(dialogView("IdentifiTipDialog"));
    }

    @Test
    public void minorBindOpensTheTipWithTheMinorText() {
        server.setGame(GAME_ID, initData(false, false, "", FCM_NONE));
        // A 2010 birth date makes this holder a minor.
        assertEquals("认证成功", openEntryAndSubmit("110105201001010037"));
        waitFor(() -> dialogView("IdentifiTipDialog") != null);
        assertTrue(text("IdentifiTipDialog", R.id.cjm_identifi_tip_tvTip).getText().toString().startsWith("根据国家新闻出版署要求"));
        assertEquals(View.GONE, text("IdentifiTipDialog", R.id.cjm_identifi_tip_tvIdentifi).getVisibility());
        assertEquals(View.VISIBLE, text("IdentifiTipDialog", R.id.cjm_identifi_tip_tvEnterGame).getVisibility());
        // After a minor binds, the tip count is 0.
        assertEquals(0, GameStateUtils.getIdentifyTipCount(activity));
    }

    @Test
    public void aBindAnsweredAfterTheFormIsClosedStillSavesAMinor() {
        server.setGame(GAME_ID, initData(false, false, "", FCM_NONE));
        openEntry();
        // Close is clicked right after submit, without waiting for the bind answer.
        fillAndSubmit("张三", "110105201001010037", "13812345678").findViewById(R.id.cjm_identifi_ivClose).performClick();

        waitFor(() -> dialogView("IdentifiTipDialog") != null);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // The late answer still stores myState 2 in the saved entity.
        assertEquals(2, GameStateUtils.getActivateEntity(activity).getIdentifityEntity().getMyState());
    }

    @Test
    public void refusedBindShowsTheServersReason() {
        // No game is registered, so the bind gets code 1 and the toast prefixes the server's msg.
        assertEquals("认证失败：unknown game: game-1", openEntryAndSubmit("11010519491231002X"));
        assertNotNull(dialogView("IdentityIDDialog"));
    }

    @Test
    public void idCardNeedsARealPastBirthDateAndItsCheckCharacter() {
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002x"));
        assertFalse(IdCardUtils.isValidIdCard("110105194912310021"));
        // February 30 does not exist, so this birth date fails.
        assertFalse(IdCardUtils.isValidIdCard("110105201502301238"));
        // A birth date in the future fails.
        assertFalse(IdCardUtils.isValidIdCard("110105209901011234"));
        // Only 17 characters long.
        assertFalse(IdCardUtils.isValidIdCard("11010519491231002"));

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar eighteenYearsAgo = Calendar.getInstance();
        eighteenYearsAgo.add(Calendar.YEAR, -18);
        // Someone born exactly 18 years before today counts as an adult.
        assertTrue(IdCardUtils.isAdult("110105" + format.format(eighteenYearsAgo.getTime()) + "0000"));
        // A birthday one day later, so the 18th birthday is tomorrow: not yet an adult.
        eighteenYearsAgo.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(IdCardUtils.isAdult("110105" + format.format(eighteenYearsAgo.getTime()) + "0000"));
    }

    @Test
    public void phoneNumberIsElevenDigitsWithAKnownSecondDigit() {
        assertTrue(CommonUtils.isPhoneNumber("17012345678"));
        // The comma makes it fail even though it has 11 characters.
        assertFalse(CommonUtils.isPhoneNumber("1,012345678"));
        // A second digit of 2 is rejected, while 7 (above) is accepted.
        assertFalse(CommonUtils.isPhoneNumber("12012345678"));
        assertFalse(CommonUtils.isPhoneNumber("1381234567"));
    }
}
