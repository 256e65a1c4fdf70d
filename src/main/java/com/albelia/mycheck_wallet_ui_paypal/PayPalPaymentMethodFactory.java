/*
 * Supplies the PayPal option to the wallet UI through the PaymentMethodFactory hooks: a logo
 * button for checkout, a logo button for the payment-methods screen, the PayPal type, a card
 * fragment for a saved PayPal method and its add-success text. The listener stored by
 * setPaymentMethodFactoryListener is shared state that the payment-methods button reads on click
 * to block a second PayPal link. Both buttons end their click by calling getRequiredFragment. Logo
 * images come from the WalletUI configuration and are loaded with Picasso.
 */
package com.albelia.mycheck_wallet_ui_paypal;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albelia.mycheck_core.util.PaymentMethodType;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.card.CardFragment;
import com.albelia.mycheck_wallet_ui.util.PaymentMethodFactory;
import com.albelia.mycheck_wallet_ui.util.PaymentMethodFactoryListener;
import com.albelia.mycheck_wallet_ui.util.ResizePaymentMethodLogoHelper;
import com.albelia.mycheck_wallet_ui.util.ViewUtils;
import com.albelia.mycheck_wallet_ui_paypal.fragments.PayPalCardFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PayPalPaymentMethodFactory extends PaymentMethodFactory {

    @Override
    public void getRequiredFragment(Activity activity) {


    }

    @Override
    public View getCheckoutFragmentButton(final Activity activity) {

        // The logo width is derived from the background drawable's size, so the logo scales with
        // screen density.
        int buttonWidthAndHeight = ResizePaymentMethodLogoHelper.getImageSizeBasedOnScreenDensity(activity, R.drawable.checkout_payment_method_background);
        ImageView paypalButton = new ImageView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paypalButton.setLayoutParams(layoutParams);
        // A target height of 0 makes Picasso keep the image's aspect ratio at that width.
        Picasso.with(activity).load((WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getWalletImages().getPayPal())).resize(buttonWidthAndHeight, 0).into(paypalButton);

        RelativeLayout buttonLayout = new RelativeLayout(activity);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The RelativeLayout wraps the logo so it is centred on the shared payment-method
        // background.
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setBackgroundResource(R.drawable.checkout_payment_method_background);
        buttonLayout.addView(paypalButton);
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRequiredFragment(activity);

            }
        });

        return buttonLayout;
    }

    @Override
    public View getPaymentMethodFragmentButton(final Activity activity) {
        ImageView paypalButton = new ImageView(activity);
        // Width 0 with weight 1 lets the button share a horizontal LinearLayout row equally with
        // its siblings.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        paypalButton.setLayoutParams(layoutParams);
        // About half the screen width less 5 dp; on a 1080 px screen where 5 dp is 15 px the
        // target is 525 by 200, and centerInside fits the logo inside that box without cropping.
        int buttonWidth = (int) (ViewUtils.getScreenSize(activity).widthPixels / 2 - ViewUtils.dpToPx(activity, 5));
        Picasso.with(activity).load((WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getWalletImages().getPayPal())).resize(buttonWidth, 200).centerInside().into(paypalButton);
        paypalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setPaymentMethodFactoryListener must have been called before a click, since the
                // listener is read here.
                List<PaymentMethodData> dataList = mPaymentMethodFactoryListener.getAllPaymentMethodData();
                if (dataList != null) {
                    for (PaymentMethodData data : dataList) {
                        // Matching is exact and case-sensitive on the full issuer; one match
                        // reports error code 0 and stops the add.
                        if (data.getIssuerFull().equals("paypal")) {
                            mPaymentMethodFactoryListener.onError(0, "Sorry, you can link only one PayPal account per user");
                            return;
                        }

                    }
                }
                getRequiredFragment(activity);
            }
        });

        return paypalButton;
    }

    public interface OnAddPayPalListener {
        void onAddPayPalSuccess(PaymentMethodData paymentMethodData);

        void onAddPayPalError(int code, String message);
    }

    /**
     * Multiplies by density, turning dp into pixels.
     */
    private int dpToPx(Context context, int dp) {
        // Truncates toward zero; 5 dp at density 2.625 gives 13.125, so 13.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    @Override
    public String getAddPaymentMethodSuccessText() {
        // Returns an empty string when the language data has no third-party section.
        if (WalletUI.getInstance().getLanguageData().getThirdPartyPaymentMethods() != null)
            return WalletUI.getInstance().getLanguageData().getThirdPartyPaymentMethods().getPayPal().getAddPaymentMethodSuccess();
        return "";
    }

    @Override
    public void setPaymentMethodFactoryListener(PaymentMethodFactoryListener paymentMethodFactoryListener) {
        mPaymentMethodFactoryListener = paymentMethodFactoryListener;
    }

    @Override
    public PaymentMethodType getType() {
        return PaymentMethodType.PAYPAL;
    }

    private PaymentMethodFactoryListener mPaymentMethodFactoryListener;

    @Override
    public CardFragment getCardFragment(PaymentMethodData paymentMethodData) {
        return PayPalCardFragment.newInstance(paymentMethodData);
    }

    private void modifyTokenForPayPalPm(String deviceDataString, final PaymentMethodData paymentMethodData) {
        // Builds "token=<token>&device-data=<device data>", Base64-encodes it with the DEFAULT
        // flags, which wrap lines and add a trailing newline, prefixes "mcpp" and overwrites the
        // token on the passed object. getBytes uses the platform default charset.
        String tokenString = "token=" + paymentMethodData.getToken();
        String text = tokenString + "&" + "device-data=" + deviceDataString;
        String encodedString = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
        String mcPPHash = "mcpp" + encodedString;
        paymentMethodData.setToken(mcPPHash);

    }

}
