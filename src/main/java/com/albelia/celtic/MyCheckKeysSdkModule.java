/*
 * Exposes a door-key SDK, reached through the MyCheckAssabloyProvider singleton, to JavaScript as
 * the native module MyCheckKeysSdk. JavaScript calls config with an environment name and
 * credentials, then getAllAvailableRooms. Rooms arrive later through the shared callback, are
 * cached in the static availableRooms list and are emitted as an onAvailableRoomsReceived event.
 * activateRoom looks up a room number in that cache, so it can only find rooms from the latest
 * list received. Other SDK outcomes are forwarded as device events, and a lifecycle listener
 * registers the callback on resume, unregisters it on pause and tears the provider down on
 * destroy.
 */
package com.albelia.celtic;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionListener;
import com.albelia.mycheck_assabloy.MyCheckAssabloyProvider;
import com.albelia.mycheck_keys_core.common.Environment;
import com.albelia.mycheck_keys_core.common.MyCheckKeysCallback;
import com.albelia.mycheck_keys_core.common.Room;
import com.albelia.mycheck_keys_core.config.MKConfig;

import java.util.ArrayList;
import java.util.List;

public class MyCheckKeysSdkModule extends ReactContextBaseJavaModule implements PermissionListener {

    public final ReactApplicationContext reactContext;
    public MyCheckKeysCallback myCheckKeysCallback;

    public LifecycleEventListener myCheckLifecycleEventListener;


    public static final String TAG = "MyCheckKeysSdkModule";
    /**
     * This list is static, so every instance of the module shares it. Each
     * onAvailableRoomsReceived replaces it, and findRoomByNumber reads it. It stays empty until
     * the first room list arrives.
     */
    public static List<Room> availableRooms = new ArrayList<>();

    /**
     * Builds one map per room with six string fields, keeping the list order. An empty list gives
     * an empty array, and a null list throws.
     */
    public static WritableArray roomsToJson(List<Room> rooms) {
        WritableArray jsonRooms = new WritableNativeArray();
        for (int index = 0; index < rooms.size(); index++) {
            Room room = rooms.get(index);
            WritableMap jsonRoom = new WritableNativeMap();
            jsonRoom.putString("CheckinDate", room.getCheckinDate());
            jsonRoom.putString("ReservationNumber", room.getReservationNumber());
            jsonRoom.putString("TimeStampUTC", room.getTimeStampUTC());
            jsonRoom.putString("CheckoutDateUTC", room.getCheckoutDateUTC());
            jsonRoom.putString("RoomNumber", room.getRoomNumber());
            jsonRoom.putString("DisplayRoomNumber", room.getDisplayRoomNumber());
            jsonRooms.pushMap(jsonRoom);
        }
        return jsonRooms;
    }

    /**
     * Emits a map payload on the device event emitter, where JavaScript listens by eventName.
     * params must be non-null because its toString is logged before emitting.
     */
    private void sendEvent(ReactApplicationContext reactContext,
                           String eventName,
                           WritableMap params) {
        Log.d(TAG, "sendEventName: " + eventName);
        Log.d(TAG, "sendEventParams: " + params.toString());
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Same as sendEvent, but the payload is an array, which the room list needs.
     */
    private void sendEventArray(ReactApplicationContext reactContext,
                           String eventName,
                           WritableArray params) {
        Log.d(TAG, "sendEventName: " + eventName);
        Log.d(TAG, "sendEventParams: " + params.toString());
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    public MyCheckKeysSdkModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // The callback is created once and reused. The same object goes to config and to register
        // and unregister on resume and pause.
        this.myCheckKeysCallback = createMyCheckKeysCallback();
        this.myCheckLifecycleEventListener = createLifecycleEventListener();

        // Registered in the constructor so that the host activity's resume, pause and destroy
        // drive callback registration from the start.
        this.reactContext.addLifecycleEventListener(this.myCheckLifecycleEventListener);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity currentActivity = getCurrentActivity();
        // The current activity may be null if none is attached. The method returns true whatever
        // the outcome.
        MyCheckAssabloyProvider.INSTANCE.get().onRequestPermissionsResult(currentActivity,requestCode, permissions, grantResults);
        return true;
    }
    @Override
    public String getName() {
        return "MyCheckKeysSdk";
    }

    LifecycleEventListener createLifecycleEventListener() {
        return new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                // Paired with onHostPause, so the callback is registered with the provider only
                // while the host activity is resumed.
                MyCheckAssabloyProvider.INSTANCE.get().registerMyCheckKeysCallback(MyCheckKeysSdkModule.this.myCheckKeysCallback);
            }

            @Override
            public void onHostPause() {
                MyCheckAssabloyProvider.INSTANCE.get().unregisterMyCheckKeysCallback(MyCheckKeysSdkModule.this.myCheckKeysCallback);
            }

            @Override
            public void onHostDestroy() {
                MyCheckAssabloyProvider.INSTANCE.get().onDestroy();
            }

        };
    }

    MyCheckKeysCallback createMyCheckKeysCallback() {
        return new MyCheckKeysCallback() {

            @Override
            public void onInit() {
                WritableMap params = Arguments.createMap();
                // Events without data still send an empty map, so every listener receives an
                // object.
                sendEvent(reactContext, "onInit", params);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                WritableMap params = Arguments.createMap();
                // The error code is sent as a string; for example, 42 becomes "42".
                params.putString("errorCode", String.valueOf(errorCode));
                params.putString("message", message);
                sendEvent(reactContext, "onFailure", params);
            }

            @Override
            public void onAvailableRoomsReceived(List<Room> rooms) {
                // The cache is stored before the event is emitted, so findRoomByNumber sees this
                // list when JavaScript reacts. The list object is kept as received.
                availableRooms = rooms;
                sendEventArray(reactContext, "onAvailableRoomsReceived", roomsToJson(rooms));
            }

            @Override
            public void onDoorUnlocked() {
                WritableMap params = Arguments.createMap();
                params.putString("message", "Door unlocked");
                sendEvent(reactContext, "onDoorUnlocked", params);
            }

            @Override
            public void onDoorUnlockedFailed(String message) {
                WritableMap params = Arguments.createMap();
                params.putString("errorMessage", message);
                sendEvent(reactContext, "onDoorUnlockedFailed",params);
            }

            @Override
            public void onDeactivateAllKeys() {
                WritableMap params = Arguments.createMap();
                sendEvent(reactContext, "onDeactivateAllKeys", params);
            }

            @Override
            public void onRoomActivated() {
                WritableMap params = Arguments.createMap();
                sendEvent(reactContext, "onRoomActivated", params);
            }
        };
    }

    /**
     * @param ambient -> "test", "sandbox", "production".
     * @param appKey
     * @param partnerCode
     * @param deviceId
     * @param destHotel
     * @param promise
     */
    @ReactMethod
    public void config(String ambient, String appKey, String partnerCode, String deviceId, String destHotel, Promise promise) {
        try {
            // Any unrecognised ambient, for example "staging", falls back to TEST in getEnvType.
            Environment env = getEnvType(ambient);
            // Security mode is fixed off here; JavaScript cannot set it.
            boolean isSecurityModeOn = false;
            MKConfig configuration = new MKConfig(env, partnerCode, deviceId, destHotel, appKey, isSecurityModeOn);
            MyCheckAssabloyProvider.INSTANCE.get().config(reactContext, configuration, myCheckKeysCallback);
            // Resolves true once the provider's config call returns without throwing. Later SDK
            // outcomes reach JavaScript through the callback events.
            promise.resolve(true);
        } catch (Error e) {
            promise.reject(e);
        }


    }

    @ReactMethod
    public void getAllAvailableRooms(Promise promise) {
        try {
            // This only requests the list; the rooms arrive through onAvailableRoomsReceived. So
            // true here means the request was made, not that any rooms exist.
            MyCheckAssabloyProvider.INSTANCE.get().getAvailableRooms();
            promise.resolve(true);
        } catch (Error e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void activateRoom(String roomNumber, Promise promise) {
        Log.d(TAG, "activateRoom: " + roomNumber);
        try {
            // A room list must have arrived first; otherwise the cache is empty and this throws
            // "Room not found!", which is caught below and rejects the promise.
            Room room = findRoomByNumber(roomNumber);
            Activity currentActivity = getCurrentActivity();
            MyCheckAssabloyProvider.INSTANCE.get().activateRoom(currentActivity, room);
            promise.resolve(true);
        } catch (Error e) {
            Log.d(TAG, "activateRoomError: " + e.getMessage());
            promise.reject(e);
        }

    }

    /**
     * Linear search by exact, case-sensitive room number, where the first match wins if numbers
     * repeat. For example, with cached rooms "101" and "102", the input "102" returns the second
     * room and "103" throws. Any Error raised inside the search is also reported as "Room not
     * found!".
     */
    public Room findRoomByNumber(String roomNumber) throws Error {
        try {
            List<Room> availableRooms = MyCheckKeysSdkModule.availableRooms;
            Log.d(TAG, availableRooms.toString());
            for (int index = 0; index < availableRooms.size(); index++) {
                if (availableRooms.get(index).getRoomNumber().equals(roomNumber)) return availableRooms.get(index);
            }

            throw new Error("Room not found!");
        } catch (Error err) {
            throw new Error("Room not found!");
        }
    }

    public Environment getEnvType( String envString) {
        // Matching ignores case through toUpperCase, so "Sandbox" gives SANDBOX. "test" and any
        // other value give TEST, and a null envString throws NullPointerException.
        switch (envString.toUpperCase()) {
            case "PRODUCTION":
                 return Environment.PRODUCTION;

            case "SANDBOX":
                return Environment.SANDBOX;
            default:
                return Environment.TEST;
        }

    }

    @ReactMethod
    public void unregisterUser() {
        MyCheckAssabloyProvider.INSTANCE.get().unregisterUser();
    }

    @ReactMethod
    public void deactivateAllKeys() {
        // No promise is returned, so outcomes can only reach JavaScript through the callback's
        // events.
        MyCheckAssabloyProvider.INSTANCE.get().deactivateAllKeys();
    }
}
