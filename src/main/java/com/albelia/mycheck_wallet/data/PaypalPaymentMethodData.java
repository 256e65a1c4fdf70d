/*
 * Extends a payment method with a Braintree token and a device-data string, which are carried in a
 * Parcel after the base fields. The copying constructor rebuilds the base fields from another
 * record's getters.
 */
package com.albelia.mycheck_wallet.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PaypalPaymentMethodData extends PaymentMethodData {
    /**
     * Copies each base field through its getter, but rebuilds the flags as "1" or "0", so a stored
     * flag such as "true" becomes "1". brainTreeToken and deviceData start out null here.
     */
    public PaypalPaymentMethodData(PaymentMethodData payManData) {
        super(payManData.getId(),
                payManData.getToken(),
                payManData.getName(),
                payManData.getIssuerShort(),
                payManData.getIssuerFull(),
                payManData.getSource(),
                payManData.getExpMonth(),
                payManData.getExpYear(),
                payManData.getLastFourDigits(),
                payManData.getIsSingleUse() ? "1" : "0",
                payManData.getIsDefault() ? "1" : "0");
    }

    public String brainTreeToken;
    public String deviceData;

    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    public String getBrainTreeToken() {
        return brainTreeToken;
    }

    public String getDeviceData() {
        return deviceData;
    }

    /**
     * Writes the base fields first and then the two extras; the Parcel constructor reads them back
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.brainTreeToken);
        dest.writeString(this.deviceData);
    }

    public PaypalPaymentMethodData() {
    }

    /**
     * Reads the base fields through the superclass first, so the stream position lines up with the
     * two extras.
     */
    protected PaypalPaymentMethodData(Parcel in) {
        super(in);
        this.brainTreeToken = in.readString();
        this.deviceData = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This creator hides the base CREATOR, so unparceling through this class rebuilds the subclass
     * and reads the extra fields.
     */
    public static final Parcelable.Creator<PaypalPaymentMethodData> CREATOR = new Parcelable.Creator<PaypalPaymentMethodData>() {
        @Override
        public PaypalPaymentMethodData createFromParcel(Parcel source) {
            return new PaypalPaymentMethodData(source);
        }

        @Override
        public PaypalPaymentMethodData[] newArray(int size) {
            return new PaypalPaymentMethodData[size];
        }
    };
}
