/*
 * Holds one gift card's fields, moves them through an Android Parcel, and decides whether the card
 * can be used now. isAvailable checks the active flag, then the balance, and then the expiration
 * string, which convertTimeToTimeStamp turns into epoch milliseconds to compare with the current
 * clock.
 */
package com.albelia.mycheck_wallet.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftCardData implements Parcelable {
    private long id;
    private boolean active;
    private String expiration_date;
    private String type;
    private float balance;
    private String provider;

    public GiftCardData(long id, boolean active, String expiration_date, String type, float balance, String provider) {
        this.id = id;
        this.active = active;
        this.expiration_date = expiration_date;
        this.type = type;
        this.balance = balance;
        this.provider = provider;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public void setExpiration_date(String expiration_date) {
        this.expiration_date = expiration_date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Parcel reads are positional, so this field order must match the Parcel constructor exactly;
     * active is written as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeByte(active ? (byte) 1 : (byte) 0);
        dest.writeString(expiration_date);
        dest.writeString(type);
        dest.writeFloat(balance);
        dest.writeString(provider);
    }

    public static final Parcelable.Creator<GiftCardData> CREATOR = new Parcelable.Creator<GiftCardData>() {
        @Override
        public GiftCardData createFromParcel(Parcel in) {
            return new GiftCardData(in);
        }

        @Override
        public GiftCardData[] newArray(int size) {
            return new GiftCardData[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them; any nonzero byte counts as active.
     */
    protected GiftCardData(Parcel in) {
        this.id = in.readLong();
        this.active = in.readByte() != 0;
        this.expiration_date = in.readString();
        this.type = in.readString();
        this.balance = in.readFloat();
        this.provider = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only when the card is active, the balance is above zero, and the expiration parses to a
     * moment after now. For example, a balance of 0.0 returns false before any date parsing
     * happens.
     */
    public boolean isAvailable() {
        if (!this.isActive()) {
            return false;
        }

        if (this.balance <= 0) {
            return false;
        }

        long expDate = GiftCardData.convertTimeToTimeStamp(this.expiration_date);
        // A timestamp of 0 means the date was null or failed to parse, and such a card counts as
        // unavailable.
        return expDate != 0 && expDate > System.currentTimeMillis();
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" pattern in the default time zone into epoch milliseconds;
     * null input, or text that throws ParseException, yields 0. A new formatter is built on each
     * call, so calls share no SimpleDateFormat state.
     */
    public static long convertTimeToTimeStamp(String dateTime) {
        if (dateTime == null) return 0;
        long timestamp = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(dateTime);
            timestamp = date.getTime();
        } catch (ParseException e) {
            // Do nothing
        }
        return timestamp;
    }
}
