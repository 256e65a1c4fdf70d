package com.albelia.celtic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import app.ble.EventBus;
import app.ble.ReaderOpeningEvent;

import com.albelia.mycheck_assabloy.R;
import com.albelia.mycheck_keys_core.common.Room;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The keys jobs through the module as the app's start creates it, down to app.ble. The secure
 * element's connection can't be made (the names of its preferences are hidden), so each job that
 * needs it stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class KeysJobsTest {
    private AppHarness app;

    /** The app started, the session configured and the keys configured as JavaScript does. */
    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        // The session is configured before the keys, in the order JavaScript uses.
        app.call("SessionManager", "configure", "pk_celtic_hotel", "test");
        String accessToken = AppHarness.backend().issueAccessToken("ann", "pk_celtic_hotel", 60);
        app.call("MyCheckKeysSdk", "config", "test", "device-1", "pk_celtic_hotel", "rt_guest_ann", accessToken);
        // config answers only through events; every test starts with this first one emitted.
        assertTrue(AppHarness.await(() -> events().size() > 0));
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Object> event : app.react.getEmittedEvents()) {
            names.add(event.getKey());
        }
        return names;
    }

    /**
     * The data of the latest event with this name, or null when none was emitted.
     */
    private Map<?, ?> last(String name) {
        Map<?, ?> data = null;
        for (Map.Entry<String, Object> event : app.react.getEmittedEvents()) {
            if (event.getKey().equals(name)) data = (Map<?, ?>) event.getValue();
        }
        return data;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void configRoomsKeysAndUnregisterStopAtTheSecureElement() throws Exception {
        // config stops at the application startup, the first stage that needs the secure element.
        assertEquals(List.of("onFailure"), events());
        // Error codes reach JavaScript as strings.
        assertEquals("1", last("onFailure").get("errorCode"));
        assertEquals(string(R.string.error_internal_error), last("onFailure").get("message"));

        app.call("MyCheckKeysSdk", "getAllAvailableRooms");
        // Counts events instead of naming one, since an onFailure is already in the list.
        assertTrue(AppHarness.await(() -> events().size() > 1));
        // No key can be listed, and no endpoint was set up for this device to be connected to a room.
        assertEquals(List.of("onFailure", "onFailure"), events());
        assertEquals("973", last("onFailure").get("errorCode"));
        assertEquals("Failed ConnectUserToRoom", last("onFailure").get("message"));

        app.call("MyCheckKeysSdk", "deactivateAllKeys");
        // deactivateAllKeys answers within the call's half second, so no wait is needed.
        assertEquals(List.of("onFailure", "onFailure", "onDeactivateAllKeys"), events());

        app.call("MyCheckKeysSdk", "unregisterUser");
        // Waits for the fourth event, the failure of unregisterUser.
        assertTrue(AppHarness.await(() -> events().size() > 3));
        assertEquals("68", last("onFailure").get("errorCode"));
        assertEquals("unregister failed", last("onFailure").get("message"));
    }

    /** A room the keys listed once; the user refuses location, so the room isn't activated. */
    @Test
    public void activateRoomWithTheLocationPermissionRefusedFails() throws Exception {
        MyCheckKeysSdkModule module = (MyCheckKeysSdkModule) app.react.getNativeModules().get("MyCheckKeysSdk");
        // The room is handed to the module's callback directly, since listing the keys stops at
        // the secure element.
        module.myCheckKeysCallback.onAvailableRoomsReceived(List.of(new Room(0, null, "CEL-1001", null, null, "101:Sea view", "101")));

        // The permission dialog isn't an activity of the app: the call is made without the harness starting it.
        PromiseImpl promise = (PromiseImpl) app.react.invoke("MyCheckKeysSdk", "activateRoom", "101:Sea view");
        // The promise resolves true once the permissions are asked, before the user answers; the
        // outcome comes as an event.
        assertEquals(true, promise.getValue());
        ShadowActivity.PermissionsRequest request = shadowOf(app.top()).getLastRequestedPermission();
        // A new int array holds zeros, which is PERMISSION_GRANTED, so every entry is set to
        // denied.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        app.top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertTrue(AppHarness.await(() -> events().size() > 2));

        // The first onFailure is config's from setUp.
        assertEquals(List.of("onFailure", "onAvailableRoomsReceived", "onFailure"), events());
        assertEquals("76", last("onFailure").get("errorCode"));
        assertEquals("Permission not granted", last("onFailure").get("message"));
    }

    /**
     * A room the keys listed once: foreground location is asked without background location (Android
     * 11 and later refuse the two together), with Bluetooth's scan and connect permissions, and once
     * they are granted the user is asked to switch Bluetooth on (Android 13 and later let no app do it).
     */
    @Test
    public void activateRoomAsksForTheScanPermissionsThenToSwitchBluetoothOn() throws Exception {
        MyCheckKeysSdkModule module = (MyCheckKeysSdkModule) app.react.getNativeModules().get("MyCheckKeysSdk");
        module.myCheckKeysCallback.onAvailableRoomsReceived(List.of(new Room(0, null, "CEL-1001", null, null, "101:Sea view", "101")));

        app.react.invoke("MyCheckKeysSdk", "activateRoom", "101:Sea view");
        ShadowActivity.PermissionsRequest request = shadowOf(app.top()).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), Arrays.asList(request.requestedPermissions));
        // Granted in the application as well, so a later check of the permissions sees them
        // granted, matching the answer below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        app.top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]); // all granted (0)

        // The last activity started: the system's request to switch Bluetooth on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app.top()).getNextStartedActivity().getAction());
    }

    /** The SDK's reader events, as its opening posts them on the event bus, reach JavaScript through Receivers. */
    @Test
    public void doorResultsReachJavaScript() throws Exception {
        Reader reader = new Reader("AA:BB:CC:DD:EE:FF", "door", null);
        EventBus bus = EventBus.getInstance(RuntimeEnvironment.getApplication());
        bus.post(ReaderOpeningEvent.ofFailure(reader, OpeningType.PROXIMITY, OpeningStatus.TIMED_OUT));
        bus.post(ReaderOpeningEvent.ofResult(reader, new OpeningResult(OpeningStatus.SUCCESS)));
        // setUp's onFailure plus the two posted events.
        assertTrue(AppHarness.await(() -> events().size() > 2));

        // The timed-out proximity opening is reported as onDoorUnlockedFailed with
        // onReaderConnectionFailed.
        assertEquals(List.of("onFailure", "onDoorUnlockedFailed", "onDoorUnlocked"), events());
        assertEquals("onReaderConnectionFailed", last("onDoorUnlockedFailed").get("errorMessage"));
    }

    /** The app closed and started again in the same process: a door opened still reaches JavaScript. */
    @Test
    public void doorResultsReachJavaScriptAfterTheAppStartsAgain() throws Exception {
        // The first app's activities are destroyed; the static state of the process stays.
        app.close();
        // A new harness and a new session, with the event bus looked up again after it.
        setUp();
        EventBus.getInstance(RuntimeEnvironment.getApplication()).post(ReaderOpeningEvent.ofResult(
                new Reader("AA:BB:CC:DD:EE:FF", "door", null), new OpeningResult(OpeningStatus.SUCCESS)));
        // Waits by name, since the count depends on what the new setUp emitted.
        assertTrue(AppHarness.await(() -> events().contains("onDoorUnlocked")));
    }
}
