/*
 * Checks that starting the game first asks the server for its initialize info and sets the game
 * id. It then checks the JPSDKProxy calls made by the script: init answers with code 0, and the
 * platform config names japan_and.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririrex.sdk.JPSDKProxy;
import com.galriren.ingamelibrary.cofig.GameConfig;

import org.junit.Test;

import java.util.List;

public class StartTest extends GameTest {

    @Test
    public void startFetchesInitInfoAndAcksTheScript() {
        startGame();
        assertEquals("/api/Sdk/getInitializeInfo", server.requests().get(0).path);
        assertEquals("YOUR_GAME_ID", GameConfig.gameId);

        JPSDKProxy.ccInitSDK("{}");
        settle();
        assertEquals(List.of("{\"code\":0}"), callbacks("onInitResult"));
        assertTrue(JPSDKProxy.ccGetPlatConfig("{}").contains("japan_and"));
    }
}
