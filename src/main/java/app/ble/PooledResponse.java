package app.ble;

import java.util.Arrays;

public class PooledResponse {
    private static final int MAX_POOL_SIZE = 20;
    private static PooledResponse pool;
    private static int poolCount = 0;
    private static final Object poolLock = new Object();
    
    private String label;
    private int statusCode;
    private byte[] data;
    private long timestamp;
    private boolean recycled;
    
    public PooledResponse nextInPool;
    
    private PooledResponse() {
    }
    
    public static PooledResponse obtain(String label, int statusCode, byte[] data, long timestamp) {
        PooledResponse response;
        synchronized (poolLock) {
            if (pool != null) {
                response = pool;
                pool = response.nextInPool;
                response.nextInPool = null;
                response.recycled = false;
                poolCount--;
            } else {
                response = new PooledResponse();
            }
        }
        
        response.label = label;
        response.statusCode = statusCode;
        response.data = Arrays.copyOf(data, data.length);
        response.timestamp = timestamp;
        
        return response;
    }
    
    public void recycle() {
        synchronized (poolLock) {
            if (!recycled) {
                data = null;
                statusCode = 0;
                label = null;
                recycled = true;
                if (poolCount < MAX_POOL_SIZE) {
                    nextInPool = pool;
                    pool = this;
                    poolCount++;
                }
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getData() {
        byte[] data = this.data;
        return Arrays.copyOf(data, data.length);
    }

    public boolean isRecycled() {
        return recycled;
    }

    public int getStatusCode() {
        return statusCode;
    }
    
}
