/*
 * Checks TokenHandler's caching. A token stored in StateHandler with a future expiry is returned
 * with no server request, shown by an unchanged log size. Once the expiry is in the past, a new
 * token is fetched, and it is stored back with a later expiry.
 */
package com.ixvoza.easyrider.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixvoza.easyrider.StateHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TokenHandlerTest {

    private final StandInServer server = StandInServer.startOnce();

    @After
    public void dropStaticState() {
        StateHandler.get().destroy();
    }

    @Test
    public void aStoredTokenIsReusedUntilItsExpiryThenReplaced() {
        TokenHandler tokenHandler = new TokenHandler(RuntimeEnvironment.getApplication());
        StateHandler.get().store("OAUTH_TOKEN", "still-valid", false).store("OAUTH_TOKEN_EXPIRATION", System.currentTimeMillis() + 60_000L, false);
        int logStart = server.log().size();
        assertEquals("still-valid", tokenHandler.getAccessToken());
        // An unchanged log size means the cached token was returned without any token request.
        assertEquals(logStart, server.log().size());

        StateHandler.get().store("OAUTH_TOKEN_EXPIRATION", System.currentTimeMillis() - 1000L, false);
        String fresh = tokenHandler.getAccessToken();
        assertNotEquals("still-valid", fresh);
        // The entry at the old log size is the token issue, so fetching the token is the first
        // request the refresh makes.
        assertEquals("TOKEN 200 issued", server.log().get(logStart));
        assertEquals(fresh, StateHandler.get().read("OAUTH_TOKEN", null));
        assertTrue(StateHandler.get().read("OAUTH_TOKEN_EXPIRATION", 0L) > System.currentTimeMillis());
    }
}
