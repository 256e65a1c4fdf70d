/*
 * Exercises the keys module and the SDK's registration stages against the replacement backend that
 * AppHarness starts. setUp builds a harness per test and takes the module by its registered name
 * from the harness's React context, where the modules' emitted events are also kept. Helpers drive
 * config the way JavaScript does, find the earliest event of a name, and wait for asynchronous
 * callbacks with AppHarness.await. Other tests call the stages directly after pointing both API
 * clients at the test environment, or feed the module's callback rooms built from a proxied key
 * list.
 */
package com.albelia.celtic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albelia.mycheck_assabloy.AssabloyApiClient;
import com.albelia.mycheck_assabloy.AvailableRoomsProvider;
import com.albelia.mycheck_assabloy.R;
import com.albelia.mycheck_assabloy.steps.GetInvitationCode;
import com.albelia.mycheck_assabloy.steps.connect_user_to_room.ConnectUserToRoomStage;
import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_keys_core.common.Environment;
import com.albelia.mycheck_keys_core.config.MKConfig;
import com.albelia.mycheck_keys_core.network.ApiClient;
import com.albelia.mycheck_keys_core.network.register.RegisterDTO;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyCheckKeysSdkTest {
    /**
     * The React context whose getEmittedEvents list every assertion on JavaScript events reads.
     */
    private ReactApplicationContext mContext;
    private MyCheckKeysSdkModule mModule;

    private AppHarness mApp;

    @Before
    public void setUp() throws Exception {
        mApp = new AppHarness();
        mContext = mApp.react;
        mModule = (MyCheckKeysSdkModule) mContext.getNativeModules().get("MyCheckKeysSdk");
    }

    /**
     * Scans in emission order and returns the earliest event with this key, or null while none has
     * arrived; callers poll it inside AppHarness.await until it is non-null.
     */
    private Map.Entry<String, Object> firstEvent(String name) {
        for (Map.Entry<String, Object> event : mContext.getEmittedEvents()) {
            if (event.getKey().equals(name)) return event;
        }
        return null;
    }

    /** Configures the keys as JavaScript does (the session configured first) and returns the first onFailure's data. */
    private Map<?, ?> configFailure(String refreshToken, String accessToken) throws Exception {
        // The session is configured first, as JavaScript does, before config runs the keys' login
        // and SDK stages.
        mApp.call("SessionManager", "configure", "pk_celtic_hotel", "test");
        PromiseImpl promise = (PromiseImpl) mApp.call("MyCheckKeysSdk", "config",
                "test", "device-1", "pk_celtic_hotel", refreshToken, accessToken);
        // The promise resolves to true even when config later fails; the failure only arrives as
        // an onFailure event, so the helper waits for that instead.
        assertEquals(true, promise.getValue());
        assertTrue(AppHarness.await(() -> firstEvent("onFailure") != null));
        return (Map<?, ?>) firstEvent("onFailure").getValue();
    }

    @Test
    public void configWithARefreshTokenTheBackendRefusesFailsWithTheLoginError() throws Exception {
        // The backend refuses rt_wrong at login, and its status and message become the event's
        // errorCode and message.
        Map<?, ?> failure = configFailure("rt_wrong", "not-a-token");
        assertEquals("400", failure.get("errorCode"));
        assertEquals("Invalid refresh token", failure.get("message"));
    }

    @Test
    public void configWithAnExpiredAccessTokenLogsInBeforeGoingOnToTheSdk() throws Exception {
        Backend backend = AppHarness.backend();
        // A negative lifetime gives a token whose exp already lies in the past, so config must log
        // in again.
        String expired = backend.issueAccessToken("ann", "pk_celtic_hotel", -60);

        Map<?, ?> failure = configFailure("rt_guest_ann", expired);

        // Networking holds the token the login fetched; its exp, in seconds, is compared with the
        // current time in seconds (currentTimeMillis / 1000).
        String accessToken = Networking.sInstance.sAccessToken;
        assertTrue(backend.verifyAccessToken(accessToken).get("exp").getAsLong() > System.currentTimeMillis() / 1000);
        // The SDK's application startup is the first stage after the login.
        assertEquals("1", failure.get("errorCode"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_internal_error), failure.get("message"));
    }

    /** Connects the user to the reservation's room for the device; the success's data, or the failure. */
    private Object connectUserToRoom(MKConfig config, String externalDeviceId) throws Exception {
        // A one-slot array lets the anonymous callback store the outcome, since an inner class
        // can't assign a local; it ends as the JSONObject on success or the Throwable on failure,
        // and await polls until it is set.
        Object[] result = new Object[1];
        new ConnectUserToRoomStage(config, externalDeviceId, new ConnectUserToRoomStage.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                result[0] = jsonObject;
            }

            @Override
            public void onFailure(Throwable t) {
                result[0] = t;
            }
        }).execute();
        assertTrue(AppHarness.await(() -> result[0] != null));
        return result[0];
    }

    @Test
    public void theDeviceIsRegisteredForKeysAndConnectedToTheRoom() throws Exception {
        Backend backend = AppHarness.backend();
        MKConfig config = new MKConfig(Environment.TEST, "pk_celtic_hotel", "rt_guest_ann",
                backend.issueAccessToken("ann", "pk_celtic_hotel", 60), "device-1", false);
        // Both API clients must target TEST before the stages run, because the stages here are
        // used without the module's config.
        ApiClient.INSTANCE.config(Environment.TEST);
        AssabloyApiClient.INSTANCE.config(Environment.TEST);
        Object[] registered = new Object[1];
        // Registers the device for keys; the RegisterDTO's token must be non-empty and its
        // external device id is what the room connection needs.
        new GetInvitationCode(config, new GetInvitationCode.Callback() {
            @Override
            public void onSuccess(RegisterDTO registerDTO) {
                registered[0] = registerDTO;
            }

            @Override
            public void onFailure(Throwable t) {
                registered[0] = t;
            }
        }).execute();
        assertTrue(AppHarness.await(() -> registered[0] != null));
        RegisterDTO registerDTO = (RegisterDTO) registered[0];
        assertTrue(!registerDTO.getToken().isEmpty());

        Object connected = connectUserToRoom(config, registerDTO.getExternalDeviceId());
        assertTrue(connected instanceof JSONObject);
        assertEquals("CEL-1001", ((JSONObject) connected).getString("reservationNumber"));
    }

    @Test
    public void ambientPicksTheEnvironmentAndAnythingElseIsTest() {
        // A capitalised and a lower-case name are both matched, and "test" maps to TEST.
        assertEquals(Environment.PRODUCTION, mModule.getEnvType("Production"));
        assertEquals(Environment.SANDBOX, mModule.getEnvType("sandbox"));
        assertEquals(Environment.TEST, mModule.getEnvType("test"));
    }

    @Test
    public void roomsReachJavaScriptWithTheFieldsOfTheirKeysAndAnUnknownRoomIsRejected() throws Exception {
        // Calendar months start at 0, so month 11 is December, which is why the expected strings
        // show month 12.
        MobileKey key = new MobileKey("101:Sea view", "CEL-1001",
                new GregorianCalendar(2026, 11, 12, 15, 0, 0), new GregorianCalendar(2026, 11, 14, 11, 30, 0));
        // The proxy answers every MobileKeys method with the one-key list, so
        // AvailableRoomsProvider.getAll sees exactly this key.
        MobileKeys mobileKeys = (MobileKeys) Proxy.newProxyInstance(MobileKeys.class.getClassLoader(),
                new Class<?>[]{MobileKeys.class}, (proxy, method, args) -> Collections.singletonList(key));

        mModule.myCheckKeysCallback.onAvailableRoomsReceived(new AvailableRoomsProvider(mobileKeys).getAll());

        Map<?, ?> room = (Map<?, ?>) ((List<?>) firstEvent("onAvailableRoomsReceived").getValue()).get(0);
        assertEquals("2026-12-12 15:00:00", room.get("CheckinDate"));
        assertEquals("CEL-1001", room.get("ReservationNumber"));
        // No field of the key fills TimeStampUTC, so it stays null.
        assertNull(room.get("TimeStampUTC"));
        assertEquals("2026-12-14 11:30:00", room.get("CheckoutDateUTC"));
        assertEquals("101:Sea view", room.get("RoomNumber"));
        assertEquals("101", room.get("DisplayRoomNumber"));

        // Passing the display number instead of the RoomNumber finds no room, so the promise
        // itself is rejected rather than an onFailure event being emitted.
        PromiseImpl promise = (PromiseImpl) mApp.call("MyCheckKeysSdk", "activateRoom", "101");
        assertTrue(promise.isRejected());
        assertEquals("Room not found!", promise.getRejectMessage());
    }
}
