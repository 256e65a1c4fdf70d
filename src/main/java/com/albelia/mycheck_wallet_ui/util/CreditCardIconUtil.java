/*
 * Picks brand icons for credit card ImageViews, either from bundled drawables or from image URLs
 * held in the WalletUI configuration's CardsDropDown, AddCreditImages and AcceptedCards sections.
 * The name-based methods match brand strings case-insensitively, while the cardImageForCardType
 * overloads switch on a detected CreditCardUtil.CardType. Each configuration-driven method falls
 * back to its bundled-resource counterpart when its configuration section is null. fetchIcons
 * warms Picasso's cache with the configured URLs so later loads can be served from it. Every image
 * drawn through Picasso passes through the two private drawAcceptedCardFromUrl overloads, which
 * skip null arguments.
 */
package com.albelia.mycheck_wallet_ui.util;

import android.content.Context;
import android.widget.ImageView;

import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.creditcard.internal.CreditCardUtil;
import com.albelia.mycheck_wallet_ui.data.configuration.AcceptedCards;
import com.albelia.mycheck_wallet_ui.data.configuration.AddCreditImages;
import com.albelia.mycheck_wallet_ui.data.configuration.CardsDropDown;
import com.squareup.picasso.Picasso;

/**
 * Manages the icons/images used for PaymentMethodTypeCreditCard.
 */
public class CreditCardIconUtil {

    /**
     * Integer brand codes 1 to 5; the lookups in this class match on brand names and CardType
     * values, not on these numbers.
     */
    public static final int ACCEPTED_CARD_VISA = 1;
    public static final int ACCEPTED_CARD_MASTERCARD = 2;
    public static final int ACCEPTED_CARD_DISCOVER = 3;
    public static final int ACCEPTED_CARD_DINERS = 4;
    public static final int ACCEPTED_CARD_AMEX = 5;

    /**
     * Maps a brand name to its large bundled drawable id by case-insensitive comparison: "VISA"
     * returns visa_big, and "MasterCard" matches "mastercard" for mastercard_big. Any unmatched
     * name, such as "unionpay", yields 0, so callers must treat 0 as no icon. The name must be
     * non-null because equalsIgnoreCase is invoked on it.
     */
    public static int getCreditCardDrawable(String paymentMethodName) {
        if (paymentMethodName.equalsIgnoreCase("amex"))
            return R.drawable.amex_big;
        else {
            if (paymentMethodName.equalsIgnoreCase("visa"))
                return R.drawable.visa_big;
            else {
                // Both the spaced and unspaced spellings map to the same icon, and the other
                // lookup methods accept the same aliases, so a new alias must be added to each of
                // them.
                if (paymentMethodName.equalsIgnoreCase("master card") || paymentMethodName.equalsIgnoreCase("mastercard")) {
                    return R.drawable.mastercard_big;
                } else {
                    if (paymentMethodName.equalsIgnoreCase("maestro")) {
                        return R.drawable.maestro_big;
                    } else {
                        if (paymentMethodName.equalsIgnoreCase("discover")) {
                            return R.drawable.discover_big;
                        } else {
                            if (paymentMethodName.equalsIgnoreCase("diners") || paymentMethodName.equalsIgnoreCase("dinersclub"))
                                return R.drawable.diners_big;
                            else {
                                if (paymentMethodName.equalsIgnoreCase("jcb")) {
                                    return R.drawable.jcb_big;
                                } else {
                                    // Braintree and PayPal names share the PayPal image.
                                    if (paymentMethodName.equalsIgnoreCase("braintree") || paymentMethodName.equalsIgnoreCase("paypal")) {
                                        return R.drawable.paypal_big;
                                    } else {
                                        // 0 is the no-match result; Android never assigns 0 as a
                                        // resource id.
                                        return 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the small bundled drawable for a brand name directly and synchronously, using the same
     * aliases as getCreditCardDrawable. An unmatched name leaves whatever image the view already
     * showed. The configuration-driven methods call this as their fallback when their
     * configuration section is null, so both arguments must be non-null.
     */
    public static void addCreditCardDrawableFromResources(ImageView paymentMethodView, String paymentMethodName) {
        if (paymentMethodName.equalsIgnoreCase("amex"))
            paymentMethodView.setImageResource(R.drawable.amex_small);
        else {
            if (paymentMethodName.equalsIgnoreCase("visa"))
                paymentMethodView.setImageResource(R.drawable.visa_small);
            else {
                if (paymentMethodName.equalsIgnoreCase("master card") || paymentMethodName.equalsIgnoreCase("mastercard")) {
                    paymentMethodView.setImageResource(R.drawable.master_small);
                } else {
                    if (paymentMethodName.equalsIgnoreCase("maestro")) {
                        paymentMethodView.setImageResource(R.drawable.maestro);
                    } else {
                        if (paymentMethodName.equalsIgnoreCase("discover")) {
                            paymentMethodView.setImageResource(R.drawable.discover_small);
                        } else {
                            if (paymentMethodName.equalsIgnoreCase("diners") || paymentMethodName.equalsIgnoreCase("dinersclub"))
                                paymentMethodView.setImageResource(R.drawable.diners_small);
                            else {
                                if (paymentMethodName.equalsIgnoreCase("jcb")) {
                                    paymentMethodView.setImageResource(R.drawable.jcb);
                                } else {
                                    if (paymentMethodName.equalsIgnoreCase("braintree") || paymentMethodName.equalsIgnoreCase("paypal")) {
                                        // pp2 is the bundled image used for both braintree and
                                        // paypal names.
                                        paymentMethodView.setImageResource(R.drawable.pp2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the dropdown icon for a brand name from the URL configured in CardsDropDown, which
     * Picasso loads asynchronously.
     */
    public static void addCardDropDownDrawable(ImageView paymentMethodView, String paymentMethodName) {
        CardsDropDown cardsDropDown = WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getCardsDropDown();

        // A null name or view returns without touching the view.
        if (paymentMethodName == null || paymentMethodView == null) {
            return;
        }

        // Without a CardsDropDown section, the bundled small drawables are shown instead.
        if (cardsDropDown == null) {
            addCreditCardDrawableFromResources(paymentMethodView, paymentMethodName);
            return;
        }

        // Each branch hands the configured URL to drawAcceptedCardFromUrl. If that brand's URL is
        // null, nothing is drawn and the view keeps its previous image; a name that matches no
        // branch likewise changes nothing.
        if (paymentMethodName.equalsIgnoreCase("amex")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, cardsDropDown.getAmex());
        } else if (paymentMethodName.equalsIgnoreCase("visa")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, cardsDropDown.getVisa());
        } else if (paymentMethodName.equalsIgnoreCase("master card") || paymentMethodName.equalsIgnoreCase("mastercard")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, cardsDropDown.getMastercard());
        } else if (paymentMethodName.equalsIgnoreCase("maestro")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, cardsDropDown.getMaestro());
        } else if (paymentMethodName.equalsIgnoreCase("discover")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, cardsDropDown.getDiscover());
        } else if (paymentMethodName.equalsIgnoreCase("diners") || paymentMethodName.equalsIgnoreCase("dinersclub")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, cardsDropDown.getDinersclub());
        } else if (paymentMethodName.equalsIgnoreCase("jcb")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, cardsDropDown.getJCB());
        } else if (paymentMethodName.equalsIgnoreCase("braintree") || paymentMethodName.equalsIgnoreCase("paypal")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, cardsDropDown.getPaypal());
        }

    }

    /**
     * Draws the brand icon for the add-card screen from AddCreditImages URLs. Unlike
     * addCardDropDownDrawable there is no null guard on the arguments, so both must be non-null.
     * With configuration present, only the seven card brands have branches, so "braintree" or
     * "paypal" draw nothing here, whereas the resource fallback shows pp2 for them.
     */
    public static void addCreditCardDrawable(ImageView paymentMethodView, String paymentMethodName) {
        AddCreditImages addCreditImages = WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getAddCreditImages();
        if (addCreditImages == null) {
            addCreditCardDrawableFromResources(paymentMethodView, paymentMethodName);
            return;
        }

        if (paymentMethodName.equalsIgnoreCase("amex")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, addCreditImages.getAmex());
        } else if (paymentMethodName.equalsIgnoreCase("visa")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, addCreditImages.getVisa());
        } else if (paymentMethodName.equalsIgnoreCase("master card") || paymentMethodName.equalsIgnoreCase("mastercard")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, addCreditImages.getMastercard());
        } else if (paymentMethodName.equalsIgnoreCase("maestro")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, addCreditImages.getMaestro());
        } else if (paymentMethodName.equalsIgnoreCase("discover")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, addCreditImages.getDiscover());
        } else if (paymentMethodName.equalsIgnoreCase("diners") || paymentMethodName.equalsIgnoreCase("dinersclub")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, addCreditImages.getDinersclub());
        } else if (paymentMethodName.equalsIgnoreCase("jcb")) {
            drawAcceptedCardFromUrl(paymentMethodView.getContext(), paymentMethodView, addCreditImages.getJCB());
        }

    }

    /**
     * Picks the icon for a detected card type. For the back image, every known brand
     * shows the generic card drawable; forEnterCardFragment only matters for unknown types in the
     * default branch.
     */
    public static void cardImageForCardType(Context context, CreditCardUtil.CardType paymentMethodType, ImageView paymentMethodView,
                                            boolean isBackImage, boolean forEnterCardFragment) {
        // The configuration is read on every call. A null AddCreditImages section delegates with
        // the same arguments to the resource overload, which sets bundled drawables synchronously
        // instead of going through Picasso.
        AddCreditImages addCreditImages = WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getAddCreditImages();
        if (addCreditImages == null) {
            cardImageForCardType(paymentMethodType, paymentMethodView, isBackImage, forEnterCardFragment);
            return;
        }

        // paymentMethodType must be non-null, since a switch on a null enum throws
        // NullPointerException.
        switch (paymentMethodType) {
            case AMEX:
                if (isBackImage) {

                    // The generic card resource also goes through Picasso rather than
                    // setImageResource, so Picasso replaces any request still pending for this
                    // view instead of letting a late URL load overwrite the card image.
                    drawAcceptedCardFromUrl(context, paymentMethodView, R.drawable.card);
                } else {
                    drawAcceptedCardFromUrl(context, paymentMethodView, addCreditImages.getAmex());
                }

                break;
            case VISA:
                if (isBackImage) {
                    drawAcceptedCardFromUrl(context, paymentMethodView, R.drawable.card);
                } else {
                    drawAcceptedCardFromUrl(context, paymentMethodView, addCreditImages.getVisa());
                }

                break;
            case DINER:
                if (isBackImage) {
                    drawAcceptedCardFromUrl(context, paymentMethodView, R.drawable.card);
                } else {
                    drawAcceptedCardFromUrl(context, paymentMethodView, addCreditImages.getDinersclub());
                }
                break;

            // AddCreditImages supplies no UnionPay URL here, so the front image comes from the
            // resource overload, which with isBackImage false sets the bundled china_unionpay
            // drawable.
            case CHINA_UNIONPAY:
                if (isBackImage) {
                    drawAcceptedCardFromUrl(context, paymentMethodView, R.drawable.card);
                } else {
                    cardImageForCardType(paymentMethodType, paymentMethodView, isBackImage, forEnterCardFragment);
                }
                break;
            case DISCOVER:
                if (isBackImage) {
                    drawAcceptedCardFromUrl(context, paymentMethodView, R.drawable.card);
                } else {
                    drawAcceptedCardFromUrl(context, paymentMethodView, addCreditImages.getDiscover());
                }
                break;
            case JCB:
                if (isBackImage) {
                    drawAcceptedCardFromUrl(context, paymentMethodView, R.drawable.card);
                } else {
                    drawAcceptedCardFromUrl(context, paymentMethodView, addCreditImages.getJCB());
                }
                break;
            case MASTERCARD:
                if (isBackImage) {
                    drawAcceptedCardFromUrl(context, paymentMethodView, R.drawable.card);
                } else {
                    drawAcceptedCardFromUrl(context, paymentMethodView, addCreditImages.getMastercard());
                }
                break;
            case MAESTRO:
                if (isBackImage) {
                    drawAcceptedCardFromUrl(context, paymentMethodView, R.drawable.card);
                } else {
                    drawAcceptedCardFromUrl(context, paymentMethodView, addCreditImages.getMaestro());
                }
                break;
            // For unknown types isBackImage is ignored and only forEnterCardFragment decides: true
            // gives the generic card drawable, false gives the card_checkout drawable.
            default:
                if (forEnterCardFragment) {
                    drawAcceptedCardFromUrl(context, paymentMethodView, R.drawable.card);
                } else {
                    drawAcceptedCardFromUrl(context, paymentMethodView, R.drawable.card_checkout);
                }
                break;
        }


    }

    /**
     * Bundled-resource version of the lookup above, setting drawables synchronously with
     * setImageResource; it serves as the fallback when AddCreditImages is null and for UnionPay
     * fronts. Every known brand shows the generic card on the back and its small brand drawable on
     * the front.
     */
    public static void cardImageForCardType(CreditCardUtil.CardType paymentMethodType, ImageView paymentMethodView, boolean isBackImage, boolean forEnterCardFragment) {

        switch (paymentMethodType) {
            case AMEX:
                if (isBackImage) {
                    paymentMethodView.setImageResource(R.drawable.card);
                } else {
                    paymentMethodView.setImageResource(R.drawable.amex_small);
                }

                break;
            case VISA:
                if (isBackImage) {
                    paymentMethodView.setImageResource(R.drawable.card);
                } else {
                    paymentMethodView.setImageResource(R.drawable.visa_small);
                }

                break;
            case DINER:
                if (isBackImage) {
                    paymentMethodView.setImageResource(R.drawable.card);
                } else {
                    paymentMethodView.setImageResource(R.drawable.diners_small);
                }
                break;

            case CHINA_UNIONPAY:
                if (isBackImage) {
                    paymentMethodView.setImageResource(R.drawable.card);
                } else {
                    paymentMethodView.setImageResource(R.drawable.china_unionpay);
                }
                break;
            case DISCOVER:
                if (isBackImage) {
                    paymentMethodView.setImageResource(R.drawable.card);
                } else {
                    paymentMethodView.setImageResource(R.drawable.discover_small);
                }
                break;
            case JCB:
                if (isBackImage) {
                    paymentMethodView.setImageResource(R.drawable.card);
                } else {
                    paymentMethodView.setImageResource(R.drawable.jcb);
                }
                break;
            case MASTERCARD:
                if (isBackImage) {
                    paymentMethodView.setImageResource(R.drawable.card);
                } else {
                    paymentMethodView.setImageResource(R.drawable.master_small);
                }
                break;
            case MAESTRO:
                if (isBackImage) {
                    paymentMethodView.setImageResource(R.drawable.card);
                } else {
                    paymentMethodView.setImageResource(R.drawable.maestro);
                }
                break;
            // Worked case: an unrecognised type with isBackImage true and forEnterCardFragment
            // false still gets card_checkout, because this branch never reads isBackImage.
            default:
                if (forEnterCardFragment) {
                    paymentMethodView.setImageResource(R.drawable.card);
                } else {
                    paymentMethodView.setImageResource(R.drawable.card_checkout);
                }
                break;
        }


    }

    /**
     * Prefetches configured icon URLs into Picasso's cache without attaching them to any view, so
     * later into calls for the same URLs can be served from the cache. A null context returns
     * before the configuration is read.
     */
    public static void fetchIcons(Context context) {
        if (context == null) {
            return;
        }

        AcceptedCards acceptedCards = WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getAcceptedCards();
        AddCreditImages addCreditImages = WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getAddCreditImages();
        // Each section is read separately and may be null; a null section simply skips its block
        // below.
        CardsDropDown cardsDropDown = WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getCardsDropDown();

        // Five dropdown brands are prefetched: amex, diners, discover, mastercard and visa.
        if (cardsDropDown != null) {
            Picasso.with(context).load(cardsDropDown.getAmex()).fetch();
            Picasso.with(context).load(cardsDropDown.getDinersclub()).fetch();
            Picasso.with(context).load(cardsDropDown.getDiscover()).fetch();
            Picasso.with(context).load(cardsDropDown.getMastercard()).fetch();
            Picasso.with(context).load(cardsDropDown.getVisa()).fetch();
        }

        if (acceptedCards != null) {
            Picasso.with(context).load(acceptedCards.getAmex()).fetch();
            Picasso.with(context).load(acceptedCards.getDinersclub()).fetch();
            Picasso.with(context).load(acceptedCards.getDiscover()).fetch();
            Picasso.with(context).load(acceptedCards.getMastercard()).fetch();
            Picasso.with(context).load(acceptedCards.getVisa()).fetch();
        }

        // The add-card section prefetches seven URLs, adding JCB and Maestro to the five brands
        // above.
        if (addCreditImages != null) {
            Picasso.with(context).load(addCreditImages.getAmex()).fetch();

            Picasso.with(context).load(addCreditImages.getDinersclub()).fetch();
            Picasso.with(context).load(addCreditImages.getVisa()).fetch();
            Picasso.with(context).load(addCreditImages.getMastercard()).fetch();
            Picasso.with(context).load(addCreditImages.getDiscover()).fetch();
            Picasso.with(context).load(addCreditImages.getJCB()).fetch();
            Picasso.with(context).load(addCreditImages.getMaestro()).fetch();
        }

    }

    /**
     * Shared sink for configured URLs: any null argument, including a brand whose URL is not
     * configured, skips the load and leaves the view as it was. Otherwise Picasso loads the URL
     * asynchronously into the view.
     */
    private static void drawAcceptedCardFromUrl(Context context, ImageView imgView, String cardUrl) {
        if (cardUrl != null && context != null && imgView != null)
            Picasso.with(context).load(cardUrl)
                    .into(imgView);
    }

    /**
     * Resource-id overload used for the generic card and card_checkout drawables, so those also go
     * through Picasso's request handling for the view. Only the context and view are checked.
     */
    private static void drawAcceptedCardFromUrl(Context context, ImageView imgView, int cardResourceId) {
        if (context != null && imgView != null)
            Picasso.with(context).load(cardResourceId)
                    .into(imgView);
    }
}
