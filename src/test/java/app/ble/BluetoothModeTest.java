/*
 * Runs a Bluetooth mode controller for each mode with a recording scan thread and checks which
 * tasks each step posts. Central posts scan tasks, peripheral posts advertising tasks, and dual
 * scans while readers are in range and advertises while none are. Each start initializes the API
 * again with a new configuration, and take empties the record between steps so each check sees the
 * tasks of one step only.
 */
package app.ble;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Which side's tasks each Bluetooth mode hands the scan thread, as readers come and go. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothModeTest {

    /** The scan thread, keeping the names of the tasks it is given instead of running them. */
    private static class Recorder extends LooperThread {
        final List<String> tasks = new ArrayList<>();

        Recorder() {
            super("scan");
        }

        @Override
        public boolean post(Runnable task) {
            // Keeps the task's class name and never runs the task; add always returns true, so
            // every post reports success.
            return tasks.add(task.getClass().getSimpleName());
        }

        List<String> take() {
            // A copy is returned before clearing, so the caller's list survives the reset.
            List<String> taken = new ArrayList<>(tasks);
            tasks.clear();
            return taken;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder worker = new Recorder();

    private BluetoothModeController start(BluetoothMode mode) {
        ScanConfiguration config = new ScanConfiguration.Builder(new OpeningTrigger[]{new TapOpeningTrigger(context)}, 9)
                .setBluetoothModeIfSupported(mode).build();
        MobileKeysApi.getInstance().initialize(context, new ApiConfiguration.Builder()
                .setNfcParameters(new NfcConfiguration.Builder().build()).build(), config);
        BluetoothModeController controller = new BluetoothModeController(context, config, worker,
                MobileKeysApi.getInstance().getMobileKeys());
        // refreshMode followed by reapplyMode posts the chosen mode's start tasks to the recorder.
        controller.refreshMode();
        controller.reapplyMode();
        return controller;
    }

    @Test
    public void centralScansPeripheralAdvertisesAndDualAdvertisesOnlyWhileNoReaderIsInRange() {
        BluetoothModeController central = start(BluetoothMode.CENTRAL);
        assertEquals(List.of("ScanStarter", "RetryRunnable"), worker.take());
        central.onNoReadersInRange();
        // A central controller posts nothing when readers leave.
        assertEquals(List.of(), worker.take());

        start(BluetoothMode.PERIPHERAL);
        // The peripheral controller itself is not kept; only the tasks it posts are checked.
        assertEquals(List.of("ConnectTask", "AdvertisingStartTask"), worker.take());

        BluetoothModeController dual = start(BluetoothMode.DUAL);
        assertEquals(List.of("ScanStarter", "RetryRunnable"), worker.take());
        dual.onNoReadersInRange();
        // With no reader in range, dual mode starts advertising; once readers return it posts only
        // the peripheral stop.
        assertEquals(List.of("ConnectTask", "AdvertisingStartTask"), worker.take());
        dual.onReadersInRange();
        assertEquals(List.of("PeripheralStopTask"), worker.take());
    }
}
