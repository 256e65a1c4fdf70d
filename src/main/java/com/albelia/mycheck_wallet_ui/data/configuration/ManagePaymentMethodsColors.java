/*
 * Holds the payment-methods screen's thirteen colour strings and can be written to and rebuilt
 * from an Android Parcel, so it can travel inside a Bundle such as fragment arguments.
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor reads them back
 * in that same order. CREATOR is how Android reaches that constructor. Apart from parcelling, the
 * class never assigns its fields, so a colour absent from its source reads as null.
 */
package com.albelia.mycheck_wallet_ui.data.configuration;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Colours of the payment-methods screen, as colour strings; parcelled to each card page.
 */
public class ManagePaymentMethodsColors implements Parcelable {
    private String headerText;
    private String addCardText;
    private String headerBackground;
    private String backButton;
    private String seporatorText;
    private String pciNotice;
    private String cardsListBackground;
    private String background;
    private String addCardTint;
    private String plusColor;
    private String circleColor;
    private String defaultCircleBackground;
    private String defaultVcolor;

    /**
     * Reads one string per field in exactly writeToParcel's order. If a field is added, removed or
     * moved in one method but not the other, every later value shifts: for example, swapping the
     * first two reads would put the add-card text colour into headerText. A null written with
     * writeString comes back as null from readString, so unset colours survive the round trip.
     */
    protected ManagePaymentMethodsColors(Parcel in) {
        headerText = in.readString();
        addCardText = in.readString();
        headerBackground = in.readString();
        backButton = in.readString();
        seporatorText = in.readString();
        pciNotice = in.readString();
        cardsListBackground = in.readString();
        background = in.readString();
        addCardTint = in.readString();
        plusColor = in.readString();
        circleColor = in.readString();
        defaultCircleBackground = in.readString();
        defaultVcolor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the one the Parcel constructor reads.
        dest.writeString(headerText);
        dest.writeString(addCardText);
        dest.writeString(headerBackground);
        dest.writeString(backButton);
        dest.writeString(seporatorText);
        dest.writeString(pciNotice);
        dest.writeString(cardsListBackground);
        dest.writeString(background);
        dest.writeString(addCardTint);
        dest.writeString(plusColor);
        dest.writeString(circleColor);
        dest.writeString(defaultCircleBackground);
        dest.writeString(defaultVcolor);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries only strings and no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable contract requires this public static field named CREATOR.
     * createFromParcel hands off to the Parcel constructor, and newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Creator<ManagePaymentMethodsColors> CREATOR = new Creator<ManagePaymentMethodsColors>() {
        @Override
        public ManagePaymentMethodsColors createFromParcel(Parcel in) {
            return new ManagePaymentMethodsColors(in);
        }

        @Override
        public ManagePaymentMethodsColors[] newArray(int size) {
            return new ManagePaymentMethodsColors[size];
        }
    };

    public String getHeaderText() {
        return headerText;
    }

    public String getAddCardText() {
        return addCardText;
    }

    public String getHeaderBackground() {
        return headerBackground;
    }

    public String getBackButton() {
        return backButton;
    }

    public String getSeporatorText() {
        return seporatorText;
    }

    public String getPciNotice() {
        return pciNotice;
    }

    public String getCardsListBackground() {
        return cardsListBackground;
    }

    public String getBackground() {
        return background;
    }

    public String getAddCardTint() {
        return addCardTint;
    }

    public String getPlusColor() {
        return plusColor;
    }

    public String getCircleColor() {
        return circleColor;
    }

    public String getDefaultCircleBackground() {
        return defaultCircleBackground;
    }

    public String getDefaultVcolor() {
        return defaultVcolor;
    }
}
