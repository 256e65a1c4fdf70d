/*
 * Covers three TSM parts. TsmEnvironment maps the first character of an invitation code to an
 * environment. EndpointPropertyMapper builds endpoint properties from a proxied SessionConfig, an
 * ApiConfiguration and application properties. TransactionThrottler starts sync tasks through a
 * ConnectionStateListener, limited by a clock the test controls and by a proxied Dispatcher that
 * reports whether a transaction is running and queues TransactionDoneListener callbacks.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The TSM side: the environment an invitation code names, the endpoint's properties, the sync throttle. */
public class TsmTest {

    @Test
    public void invitationCodeNamesItsEnvironment() {
        // A leading 0 picks PROD; a leading 6 gives an environment whose code is 6.
        assertSame(Environment.PROD, TsmEnvironment.fromInvitationCode("0ABC-DEF"));
        assertEquals(6, TsmEnvironment.fromInvitationCode("6ABC-DEF").code());
        // The digits 4 and 9, an empty code and a non-digit are all rejected with
        // UNKNOWN_INVITATION_CODE.
        for (String code : new String[] {"4ABC", "9ABC", "", "XABC"}) {
            try {
                TsmEnvironment.fromInvitationCode(code);
                fail(code + " accepted");
            } catch (ApiException e) {
                assertEquals(InternalErrorCode.UNKNOWN_INVITATION_CODE, e.getErrorCode());
            }
        }
        try {
            // A code that names another environment is rejected when checked against PROD.
            TsmEnvironment.checkInvitationCode(Environment.PROD, "5ABC");
            fail("code of another environment accepted");
        } catch (ApiException e) {
            assertEquals(InternalErrorCode.UNKNOWN_INVITATION_CODE, e.getErrorCode());
        }
    }

    @Test
    public void endpointPropertiesComeFromDeviceAndApplication() {
        SessionConfig device = (SessionConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SessionConfig.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? method.getName().equals("isActive") : method.getName());
        ApiConfiguration configuration = new ApiConfiguration.Builder().setApplicationId("app-id").setApplicationDescription("1.2").build();
        // The first argument is null and ENDPOINT_ID stays null.
        Map<EndpointApiProperty, String> properties = EndpointPropertyMapper.buildProperties(null, device, configuration,
                new ApplicationProperty[] {new ApplicationProperty(ApplicationProperty.Key.PUSH_ID, "push-token")});
        assertEquals("app-id", properties.get(EndpointApiProperty.APPLICATION_ID));
        assertEquals("1.2", properties.get(EndpointApiProperty.APPLICATION_VERSION));
        assertEquals("push-token", properties.get(EndpointApiProperty.PUSH_ID));
        assertEquals("getName", properties.get(EndpointApiProperty.DEVICE_MANUFACTURER));
        assertEquals("getModel", properties.get(EndpointApiProperty.DEVICE_MODEL));
        assertEquals("true", properties.get(EndpointApiProperty.BLE_CAPABILITY));
        assertEquals("false", properties.get(EndpointApiProperty.HCE_CAPABILITY));
        assertEquals("false", properties.get(EndpointApiProperty.NFC_CAPABILITY));
        assertEquals(null, properties.get(EndpointApiProperty.ENDPOINT_ID));
    }

    @Test
    public void syncIsThrottledAndQueuedBehindTheRunningTransaction() {
        List<SessionProcessTask> started = new ArrayList<>();
        List<TransactionDoneListener> waiting = new ArrayList<>();
        boolean[] running = {true};
        // Milliseconds, read through the overridden now() below.
        long[] clock = {100000};
        // Records each task handed to the process, so started counts how many syncs began.
        ConnectionStateListener process = (ConnectionStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ConnectionStateListener.class}, (proxy, method, args) -> started.add((SessionProcessTask) args[0]));
        // isRunning reads the flag, addCallback queues the listener, and start marks a transaction
        // as running.
        Dispatcher dispatcher = (Dispatcher) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Dispatcher.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isRunning":
                            return running[0];
                        case "addCallback":
                            return waiting.add((TransactionDoneListener) args[0]);
                        case "start":
                            running[0] = true;
                            return null;
                        default:
                            return null;
                    }
                });
        // now() is overridden so the test sets the throttler's time.
        TransactionThrottler throttler = new TransactionThrottler(process, dispatcher, null) {
            @Override
            public long now() {
                return clock[0];
            }
        };
        // Two triggers 4999 ms apart start only one task.
        throttler.trigger();
        clock[0] += 4999;
        throttler.trigger();
        assertEquals(1, started.size());
        clock[0] += 1;
        running[0] = false;
        // At 5000 ms after the first trigger, with the dispatcher idle, this trigger still starts
        // nothing by itself.
        throttler.trigger();
        assertEquals(1, started.size());
        // The task arrives only when the first queued TransactionDoneListener fires.
        waiting.get(0).onTransactionDone();
        assertEquals(2, started.size());
    }
}
