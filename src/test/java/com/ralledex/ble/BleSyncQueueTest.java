/*
 * Checks the GATT operation queue against GattLink. Each test starts with a read on FB05 that gets
 * no answer, so anything queued behind it waits until that read times out. The first test queues
 * four writes during the wait and checks their order once the queue frees. The second checks the
 * exact timeout edge and that the queue takes work again after a failure.
 */
package com.ralledex.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.sync.BleSyncQueue.QueuePriority;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

/** The transport runs one GATT operation at a time, by priority, and gives up on one after 10 s. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleSyncQueueTest {
    private GattLink link;
    private AbsBleWorker worker;
    private final List<Integer> readEvents = new ArrayList<>();

    @Before
    public void connect() {
        link = new GattLink();
        worker = new AbsBleWorker(GattLink.SERVICE, GattLink.uuid("FB05").toString()).enableRead().enableWrite();
        // Records the type of each read event; the timeout shows up here as type 1.
        worker.createRead().subscribe(e -> readEvents.add(e.type));
        // The watch never answers this read (the value is empty), so it stays in flight.
        worker.read();
    }

    @After
    public void tearDown() {
        // Undoes the io scheduler handler that GattLink installs.
        RxJavaPlugins.reset();
    }

    @Test
    public void waitingOperationsRunOneAtATimeHighBeforeNormalBeforeLow() {
        worker.write(GattLink.bytes("01"), QueuePriority.Low);
        worker.write(GattLink.bytes("02"), QueuePriority.Normal);
        worker.write(GattLink.bytes("03"), QueuePriority.High);
        worker.write(GattLink.bytes("04"), QueuePriority.Normal);
        // Nine seconds in, the pending read still blocks the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("nothing is written while the read is unanswered", List.of(), link.writes);

        // At ten seconds the read is given up and the writes run by priority. The two Normal
        // writes keep their queueing order, 02 before 04.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("FB05:03", "FB05:02", "FB05:04", "FB05:01"), link.writes);
    }

    @Test
    public void anUnansweredOperationFailsAfterTenSeconds() {
        // 9999 ms is one millisecond short of the limit, so no event has arrived yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertEquals(List.of(), readEvents);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("read failed", List.of(1), readEvents);

        worker.write(GattLink.bytes("05"));
        // Checked straight after the call with no looper idle, so the write went out at once
        // rather than waiting behind anything.
        assertEquals("the queue moved on", List.of("FB05:05"), link.writes);
    }
}
