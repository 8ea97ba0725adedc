/*
 * Robolectric tests of GCM registration end to end against a local GameServer: GcmMethod saves the
 * player, server URL and game, the started GCM service is run by hand, and the server's received
 * list shows what ServerUtilities posted.
 */
package com.tormerex.vegas.slots.free;

import android.app.Application;
import android.content.Intent;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils;
import com.google.android.gcm.GCMRegistrar;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private String serverUrl;

    @Before
    public void startGameAndServer() throws Exception {
        Robolectric.buildActivity(CynetiaMainActivity.class).setup();
        // AsyncTasks run inline so any of them finishes before the next step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the server take any free port; the URL is built from the one it got.
        server = new GameServer(0);
        serverUrl = "http://127.0.0.1:" + server.http.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.http.stop(0);
    }

    /** Plays the push service: hands each intent sent to GCMIntentService over to it. */
    private void runStartedServices() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
        }
    }

    @Test
    public void firstRegistrationReachesTheGameServer() {
        CynetiaSlotUtils.GcmMethod("P1", serverUrl, "777");
        runStartedServices();

        String regId = GCMRegistrar.getRegistrationId(app);
        assertNotEquals("", regId);
        // Exactly one post, with the path and the form body as ServerUtilities builds it.
        assertEquals(Arrays.asList("/register regId=" + regId + "&playerId=P1&gameId=777"), server.received);
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void unreachableServerLeavesTheAppUnregisteredFromGcm() throws Exception {
        int deadPort;
        // Binding port 0 and closing the socket yields a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        String deadUrl = "http://127.0.0.1:" + deadPort;
        CynetiaSlotUtils.GcmMethod("P1", deadUrl, "777");
        runStartedServices();
        assertNotEquals("", GCMRegistrar.getRegistrationId(app));
        // GCM registration succeeds but the post fails, so the server flag stays off.
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));

        CynetiaSlotUtils.GcmMethod("P1", deadUrl, "777");
        runStartedServices();
        // Calling GcmMethod again while still unregistered on the server ends with the GCM
        // registration id cleared.
        assertEquals("", GCMRegistrar.getRegistrationId(app));
    }

    @Test
    public void unregisterCallbackTellsTheServerOnlyWhenRegisteredThere() {
        CynetiaSlotUtils.GcmMethod("P1", serverUrl, "777");
        runStartedServices();
        String regId = GCMRegistrar.getRegistrationId(app);

        GCMRegistrar.unregister(app);
        runStartedServices();
        // Unregistering from GCM makes the service post /unregister with the same id, and the flag
        // is cleared.
        assertEquals("/unregister regId=" + regId + "&playerId=P1&gameId=777", server.received.get(1));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));

        GCMRegistrar.unregister(app);
        runStartedServices();
        // The second unregister, with the flag already off, sends nothing more.
        assertEquals(2, server.received.size());
    }
}
