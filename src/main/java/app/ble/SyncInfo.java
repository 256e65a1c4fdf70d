/*
 * Holds the last server sync time and an MTU value, building a fresh Date on both set and get.
 */
package app.ble;

import java.util.Date;

public class SyncInfo {
    private Date lastServerSyncDate;

    private int mtu;

    public int getMtu() {
        return mtu;
    }

    public void setLastServerSyncTime(long lastServerSyncTime) {
        // -1 means no sync time and leaves any earlier date unchanged.
        if (lastServerSyncTime != -1) {
            this.lastServerSyncDate = new Date(lastServerSyncTime);
        }
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public Date getLastServerSyncDate() {
        return null != lastServerSyncDate ? new Date(lastServerSyncDate.getTime()) : null;
    }
}
