/*
 * Holds one stored payment method as the strings it arrived with, plus a numeric id, and derives
 * flags and a type from them. String flags read as true for any non-null value except "0", and
 * getType maps the source onto a PaymentMethodType name. equals and hashCode use all eleven
 * fields, while writeToParcel and the Parcel constructor move them in one fixed order that a
 * subclass extends by appending its own fields.
 */
package com.albelia.mycheck_wallet.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelia.mycheck_core.util.PaymentMethodType;

public class PaymentMethodData implements Parcelable {
    private long id;
    private String token;
    private String name;
    private String issuer_short;
    private String issuer_full;
    private String source;
    private String exp_month;
    private String exp_year4;
    private String last_4_digits;
    /**
     * Both flags are kept as strings and interpreted only by getIsSingleUse and getIsDefault.
     */
    private String is_single_use;
    private String is_default;

    public PaymentMethodData(long id, String token,
                             String name, String issuer_short,
                             String issuer_full, String source,
                             String exp_month, String exp_year4,
                             String last_4_digits, String is_single_use, String is_default) {
        this.id = id;
        this.token = token;
        this.name = name;
        this.issuer_short = issuer_short;
        this.issuer_full = issuer_full;
        this.source = source;
        this.exp_month = exp_month;
        this.exp_year4 = exp_year4;
        this.last_4_digits = last_4_digits;
        this.is_single_use = is_single_use;
        this.is_default = is_default;
    }

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getSource() {
        return source;
    }

    public String getIssuerFull() {
        return issuer_full;
    }

    public String getIssuerShort() {
        return issuer_short;
    }

    public String getExpMonth() {
        return exp_month;
    }

    public String getExpYear() {
        return exp_year4;
    }

    public String getLastFourDigits() {
        return last_4_digits;
    }

    /**
     * Any non-null value other than exactly "0" is true, so "1" and even "false" both give true;
     * null gives false.
     */
    public boolean getIsSingleUse() {
        return (is_single_use != null && !is_single_use.equals("0"));
    }

    public boolean getIsDefault() {
        return (is_default != null && !is_default.equals("0"));
    }

    /**
     * Stores "1" or "0" so that getIsDefault reads back the same value; this also changes the
     * equals and hashCode results.
     */
    public void setDefault(boolean value){
        is_default = value ? "1" : "0";
    }

    /**
     * Only a source equal to "BRAINTREE" maps to PAYPAL, and any other value, including a
     * different letter case, maps to CREDIT_CARD. A null source throws NullPointerException at the
     * equals call, which sits outside the try.
     */
    public PaymentMethodType getType() {
        PaymentMethodType res = null;
        String typeName = source.equals("BRAINTREE") ? "PAYPAL" : "CREDIT_CARD";

        // If PaymentMethodType has no constant with the chosen name, valueOf throws and the method
        // returns null.
        try {
            res = PaymentMethodType.valueOf(typeName);
        } catch (Exception e) {}

        return res;
    }

    public String getName() {
        return name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Every field takes part, so two records with the same id but different tokens are unequal,
     * and so is a subclass instance, because of the getClass check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentMethodData that = (PaymentMethodData) o;

        if (id != that.id) return false;
        if (token != null ? !token.equals(that.token) : that.token != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (issuer_short != null ? !issuer_short.equals(that.issuer_short) : that.issuer_short != null)
            return false;
        if (issuer_full != null ? !issuer_full.equals(that.issuer_full) : that.issuer_full != null)
            return false;
        if (source != null ? !source.equals(that.source) : that.source != null) return false;
        if (exp_month != null ? !exp_month.equals(that.exp_month) : that.exp_month != null)
            return false;
        if (exp_year4 != null ? !exp_year4.equals(that.exp_year4) : that.exp_year4 != null)
            return false;
        if (last_4_digits != null ? !last_4_digits.equals(that.last_4_digits) : that.last_4_digits != null)
            return false;
        if (is_single_use != null ? !is_single_use.equals(that.is_single_use) : that.is_single_use != null)
            return false;
        return is_default != null ? is_default.equals(that.is_default) : that.is_default == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its upper and lower halves, then mixes in
        // each field with the multiply-by-31 scheme; null fields add 0. It uses the same fields as
        // equals, so equal objects hash alike.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (token != null ? token.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (issuer_short != null ? issuer_short.hashCode() : 0);
        result = 31 * result + (issuer_full != null ? issuer_full.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (exp_month != null ? exp_month.hashCode() : 0);
        result = 31 * result + (exp_year4 != null ? exp_year4.hashCode() : 0);
        result = 31 * result + (last_4_digits != null ? last_4_digits.hashCode() : 0);
        result = 31 * result + (is_single_use != null ? is_single_use.hashCode() : 0);
        result = 31 * result + (is_default != null ? is_default.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor; PaypalPaymentMethodData writes its extra fields
     * after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.token);
        dest.writeString(this.name);
        dest.writeString(this.issuer_short);
        dest.writeString(this.issuer_full);
        dest.writeString(this.source);
        dest.writeString(this.exp_month);
        dest.writeString(this.exp_year4);
        dest.writeString(this.last_4_digits);
        dest.writeString(this.is_single_use);
        dest.writeString(this.is_default);
    }

    public static final Creator<PaymentMethodData> CREATOR = new Creator<PaymentMethodData>() {
        @Override
        public PaymentMethodData createFromParcel(Parcel source) {
            return new PaymentMethodData(source);
        }

        @Override
        public PaymentMethodData[] newArray(int size) {
            return new PaymentMethodData[size];
        }
    };

    /**
     * Leaves every string null, so getType on such an instance throws until source is set.
     */
    public PaymentMethodData() {
    }

    /**
     * Protected so that a subclass can read these base fields first and then its own.
     */
    protected PaymentMethodData(Parcel in) {
        this.id = in.readLong();
        this.token = in.readString();
        this.name = in.readString();
        this.issuer_short = in.readString();
        this.issuer_full = in.readString();
        this.source = in.readString();
        this.exp_month = in.readString();
        this.exp_year4 = in.readString();
        this.last_4_digits = in.readString();
        this.is_single_use = in.readString();
        this.is_default = in.readString();
    }
}
