/*
 * Checks that device eligibility loaded from a statistics server depends on both the server's JSON
 * answer and the device's Bluetooth LE and NFC system features, and that a failed load throws. The
 * load helper sets both Robolectric features and then loads from a stub channel that always
 * answers 200 with STATISTICS, so each result reflects the features set just before that call.
 * createDefault is checked as a fallback with no verified BLE opening types and NORMAL RSSI
 * sensitivity.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceEligibilityTest {
    /**
     * NFC, PROXIMITY and SEAMLESS are supported, MOTION is not, and RSSI compensation is HIGH; the
     * first test's assertions depend on exactly these values.
     */
    private static final String STATISTICS =
            "{\"supports\": {\"NFC\": true, \"PROXIMITY\": true, \"SEAMLESS\": true, \"MOTION\": false}, \"rssiCompensation\": \"HIGH\"}";

    private final Context context = RuntimeEnvironment.getApplication();

    /** A server that answers every request with the given status and body. */
    private static CommunicationChannel answering(int status, String body) {
        // The channel ignores url, method and request body; send delegates to sendRequest with a
        // null method, so both paths return the same response.
        return new CommunicationChannel() {
            @Override
            public ServerResponse sendRequest(String url, String method, String requestBody, PropertyKind kind) {
                return new ServerResponse(status, body);
            }

            @Override
            public ServerResponse send(String url, String requestBody, PropertyKind kind) {
                return sendRequest(url, null, requestBody, kind);
            }
        };
    }

    private DeviceEligibility load(boolean ble, boolean nfc) throws DeviceEligibilityException {
        // Both features are set before loadFromUrl, and the assertions below show the loaded
        // result changes with them.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, ble);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, nfc);
        return SeosDeviceEligibility.loadFromUrl(context, answering(200, STATISTICS), "http://localhost/eligibility/");
    }

    @Test
    public void statisticsDecideWhatTheDeviceSupports() throws Exception {
        DeviceEligibility eligibility = load(true, true);
        // With MOTION false, only PROXIMITY and SEAMLESS are expected, yet bleVerified and
        // supportsTwistAndGo are both expected false.
        assertEquals(EnumSet.of(OpeningType.PROXIMITY, OpeningType.SEAMLESS), eligibility.verifiedBleOpeningTypes());
        assertFalse(eligibility.bleVerified());
        assertTrue(eligibility.supportsSeamless());
        assertFalse(eligibility.supportsTwistAndGo());
        assertTrue(eligibility.nfcVerified());
        assertEquals(RssiSensitivity.HIGH, eligibility.recommendedRssiSensitivity());

        // Same statistics but no radios: the BLE types drop to empty and NFC is not verified, so
        // the server's answer alone does not decide support.
        DeviceEligibility withoutRadios = load(false, false);
        assertTrue(withoutRadios.verifiedBleOpeningTypes().isEmpty());
        assertFalse(withoutRadios.nfcVerified());
        assertFalse(withoutRadios.supportsTap());
        // supportsTap follows the NFC feature here: false with neither radio, true with NFC only.
        assertTrue(load(false, true).supportsTap());

        DeviceEligibility fallback = SeosDeviceEligibility.createDefault(context);
        assertTrue(fallback.verifiedBleOpeningTypes().isEmpty());
        assertEquals(RssiSensitivity.NORMAL, fallback.recommendedRssiSensitivity());
    }

    @Test
    public void failedLoadsRaiseDeviceEligibilityException() {
        // A 503 answer must surface as DeviceEligibilityException rather than as a default
        // eligibility.
        assertThrows(DeviceEligibilityException.class,
                () -> SeosDeviceEligibility.loadFromUrl(context, answering(503, "busy"), "http://localhost/eligibility/"));
    }
}
