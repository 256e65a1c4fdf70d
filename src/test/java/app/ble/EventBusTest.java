/*
 * Checks that events posted on the EventBus instance from getInstance reach a registered
 * ReaderConnectionCallback once the main looper runs. Objects that are not reader events are
 * ignored, and nothing is delivered after unregisterReceiver.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

    @Test
    public void deliversAReaderEventToTheRegisteredCallbackOnly() {
        Context context = RuntimeEnvironment.getApplication();
        List<OpeningStatus> closed = new ArrayList<>();
        ReaderConnectionListener listener = new ReaderConnectionListener() {
            public void onReaderConnectionOpened(Reader reader, OpeningType openingType) { }
            // Only closures are recorded, as their opening status, which is what the assertions
            // compare.
            public void onReaderConnectionClosed(Reader reader, OpeningResult result) { closed.add(result.getOpeningStatus()); }
            public void onReaderConnectionFailed(Reader reader, OpeningType type, OpeningStatus status) { }
        };
        ReaderConnectionCallback callback = new ReaderConnectionCallback(context);
        callback.registerReceiver(listener);
        EventBus bus = EventBus.getInstance(context);
        // A null reader is enough because the listener reads only the result.
        bus.post(ReaderOpeningEvent.ofResult(null, new OpeningResult(OpeningStatus.SUCCESS)));
        // A plain string on the same bus must not reach the listener, so closed holds a single
        // entry afterwards.
        bus.post("not a reader event");
        // Delivery is awaited by running the queued main-looper work before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(OpeningStatus.SUCCESS), closed);

        callback.unregisterReceiver();
        bus.post(ReaderOpeningEvent.ofResult(null, new OpeningResult(OpeningStatus.SUCCESS)));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one entry: after unregisterReceiver the second SUCCESS event is not delivered.
        assertEquals(1, closed.size());
    }
}
