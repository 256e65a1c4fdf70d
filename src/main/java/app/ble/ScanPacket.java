/*
 * Holds one scan result (address, RSSI, data and timestamp), with instances drawn from a shared
 * free list capped at 20. obtain reuses a pooled instance when one exists, otherwise allocates a
 * new one, and then fills in the fields. recycle clears the fields and pushes the instance back
 * onto the pool at most once. Pool links and the pool count change only under poolLock.
 */
package app.ble;

import java.util.Arrays;

public class ScanPacket {
    private static final int MAX_POOL_SIZE = 20;
    private static ScanPacket pool;
    private static int poolCount = 0;
    private static final Object poolLock = new Object();
    
    private String address;
    private int rssi;
    private byte[] data;
    private long timestamp;
    private boolean recycled;
    
    public ScanPacket nextInPool;
    
    private ScanPacket() {
    }
    
    public static ScanPacket obtain(String address, int rssi, byte[] data, long timestamp) {
        ScanPacket response;
        synchronized (poolLock) {
            if (pool != null) {
                response = pool;
                pool = response.nextInPool;
                response.nextInPool = null;
                response.recycled = false;
                poolCount--;
            } else {
                response = new ScanPacket();
            }
        }
        
        response.address = address;
        response.rssi = rssi;
        // Copying isolates the packet from later changes to the caller's array; passing null data
        // throws NullPointerException.
        response.data = Arrays.copyOf(data, data.length);
        response.timestamp = timestamp;
        
        return response;
    }
    
    public void recycle() {
        synchronized (poolLock) {
            // The recycled flag turns a second recycle into a no-op, so an instance cannot be
            // pushed twice and link the list to itself.
            if (!recycled) {
                data = null;
                rssi = 0;
                address = null;
                recycled = true;
                // Once 20 instances are pooled, the packet is still marked recycled but is not
                // linked in, leaving it to the garbage collector.
                if (poolCount < MAX_POOL_SIZE) {
                    nextInPool = pool;
                    pool = this;
                    poolCount++;
                }
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns a copy, so callers cannot alter the array held by a reusable instance.
     */
    public byte[] getData() {
        byte[] data = this.data;
        return Arrays.copyOf(data, data.length);
    }

    public boolean isRecycled() {
        return recycled;
    }

    public int getRssi() {
        return rssi;
    }
    
}
