package com.zenrotra.cjmgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrotra.cjmgamesdk.utils.GameStateUtils;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initReportsTheSavedEntity() {
        initGame(initData(false, false, "", FCM_NONE));
        assertTrue(callbacks.get(0), callbacks.get(0).startsWith("CJM_INIT_SUCCESS ActivateEntity{update=false, ver='2'"));
        assertEquals("new levels", GameStateUtils.getActivateEntity(activity).getExplain());
        assertEquals("game-1", server.received("/sdk/init").get(0).get("bid"));
    }
}
