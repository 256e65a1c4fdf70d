/*
 * Provides a shared base for wallet fragments: onCreateView inflates a common frame layout once,
 * puts the subclass view from handleCreateView inside its frag_container, and returns that same
 * root on later calls. The root also holds a loader overlay that showLoader toggles while blocking
 * touches on the window. Subclasses report changed payment methods and the chosen card through two
 * listeners set by the host. They also use helpers to tint buttons and views from color strings,
 * show error dialogs and lay out a centered row of accepted-card images.
 */
package com.albelia.mycheck_wallet_ui.fragment;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albelia.mycheck_core.util.Logger;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet.data.PaymentMethodsData;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.creditcard.util.IDefaultCardListener;
import com.albelia.mycheck_wallet_ui.util.AlertDialogHelper;
import com.albelia.mycheck_wallet_ui.util.ColorUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Base Fragment to update the payment methods when something happened in the
 * current fragment like deleting or adding new card.
 * Do the starter operations in the Fragment without repeating the code.
 * Also handles the view state, clean or keep an reference for it when fragment
 * is destroyed but view has a parent ready for saveInstanceState
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set by the host through setOnPaymentMethodsUpdatedListener; while it is null,
     * updatePaymentMethods does nothing.
     */
    private OnPaymentMethodsUpdatedListener mOnPaymentMethodsUpdatedListener;
    /**
     * Root view built once in onCreateView and returned again on later calls, so subclass views
     * and their state last as long as this field is kept.
     */
    private View mView;
    /**
     * Loader overlay found in the base layout by initLoader; it stays null until onCreateView
     * runs, so showLoader does nothing before then.
     */
    private View mLoader;

    protected IDefaultCardListener mSelectedCardListener;

    // view operations
    protected abstract View handleCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    /**
     * Empty hook that subclasses may override; nothing in this class calls it.
     */
    protected void getSelectedCard() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.l("onCreate: " + getClass().getSimpleName() + " - " + savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.l("onPause: " + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.l("onDestroy: " + getClass().getSimpleName());

        // The cached root is dropped only while it still has a parent; otherwise it is kept for a
        // later onCreateView. Its children are removed first, which needs the base layout's root
        // to be a ViewGroup.
        if (mView != null) {
            if (mView.getParent() != null) {
                Logger.l("cleanup view");
                ((ViewGroup) mView).removeAllViews();
                mView = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Keeping the view instance for each fragment instance.
         * Clearing the reference of preview destroyed fragments view,
         * but storing the view on currently inflated view
         * this way the data and referencing point should keep the same
         */
        if (mView != null) {
            // A reused root may still sit in the container of an earlier view, and a view with a
            // parent cannot be added again, so that parent's children are removed first.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeAllViews();
            }
        } else {
            // Inflated without a parent, so the framework attaches it only after it is returned.
            mView = inflater.inflate(R.layout.mc_frag_base, null, false);
            initLoader();

            FrameLayout fragContainer = mView.findViewById(R.id.frag_container);
            // The subclass view is created only here, so handleCreateView runs once per cached
            // root and only that first call sees savedInstanceState.
            fragContainer.addView(handleCreateView(inflater, container, savedInstanceState));
        }

        return mView;
    }

    public void setDefaultCardListener(IDefaultCardListener selectedCardListener) {
        this.mSelectedCardListener = selectedCardListener;
    }

    public void setOnPaymentMethodsUpdatedListener(OnPaymentMethodsUpdatedListener onPaymentMethodsUpdatedListener) {
        this.mOnPaymentMethodsUpdatedListener = onPaymentMethodsUpdatedListener;
    }

    protected void updatePaymentMethods(PaymentMethodsData paymentMethodsData) {
        // inform parent activity to set the paymentMethodsData
        if (mOnPaymentMethodsUpdatedListener != null) {
            mOnPaymentMethodsUpdatedListener.onPaymentMethodsUpdated(paymentMethodsData);
        }
    }

    /**
     * Each color string is optional: an empty one leaves the text color, stroke or fill unchanged.
     * Strings go through ColorUtil.parseColor, so "FF0000" and "#FF0000" give the same color.
     */
    protected void colorizeButtonsStrokeAndSolid(View root, int viewId, String strokeColorString, String solidColorString, String textColorString) {

        if (root == null)
            return;

        TextView button = root.findViewById(viewId);

        if (button == null)
            return;

        if (!TextUtils.isEmpty(textColorString)) {
            button.setTextColor(ColorUtil.parseColor(textColorString));
        }

        // The button background must be a GradientDrawable, such as a shape drawable, or this cast
        // throws ClassCastException; its stroke and fill are changed in place.
        GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();

        if (!TextUtils.isEmpty(strokeColorString) && !Logger.isNull(getActivity())) {
            int strokeSize = getResources().getDimensionPixelOffset(R.dimen.checkout_buttons_stroke);
            gradientDrawable.setStroke(strokeSize, ColorUtil.parseColor(strokeColorString));
        }

        if (!TextUtils.isEmpty(solidColorString)) {
            gradientDrawable.setColor(ColorUtil.parseColor(solidColorString));
        }
    }

    protected void colorizeView(View root, int viewId, String color) {

        if (root == null)
            return;

        // An empty color leaves the view's background untouched.
        if (TextUtils.isEmpty(color))
            return;

        View view = root.findViewById(viewId);
        view.setBackgroundColor(ColorUtil.parseColor(color));
    }

    protected void setSelectedCard(PaymentMethodData paymentMethodData) {
        if (mSelectedCardListener != null) {
            mSelectedCardListener.setSelectedCard(paymentMethodData);
        }
    }

    protected void showLoader(boolean show) {
        if (mLoader != null && getActivity() != null) {
            mLoader.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!Logger.isNull(getActivity())) {
                // block touches while the loader is shown
                if (show) {
                    // FLAG_NOT_TOUCHABLE covers the whole activity window, so every touch is
                    // ignored until showLoader(false) clears it.
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } else {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }
    }

    protected void showErrorDialog(String errorMessage) {
        if (Logger.isNull(getActivity()) && !isAdded()) {
            return;
        }
        // Uses the dialog_ok string as the button label; the two-argument overload below lets
        // callers choose it.
        AlertDialogHelper.showErrorDialog(getActivity(), errorMessage, getString(R.string.dialog_ok));
    }

    protected void showErrorDialog(String errorMessage, String btnOkMessage) {
        if (Logger.isNull(getActivity()) && !isAdded()) {
            return;
        }
        AlertDialogHelper.showErrorDialog(getActivity(), errorMessage, btnOkMessage);
    }

    /**
     * Builds a horizontal row: a weighted spacer, the images separated by 30 px gaps, then a
     * closing weighted spacer, so the equal weights center the images. For three URLs the
     * container gets spacer, image, gap, image, gap, image, spacer, seven children in all. A null
     * or empty list leaves the existing children in place.
     */
    protected void initAcceptedCards(View root, int containerId, ArrayList<String> acceptedCards) {
        if (Logger.isNull(getActivity())) {
            return;
        }
        LinearLayout cardsContainer = root.findViewById(containerId);

        if (acceptedCards != null && acceptedCards.size() > 0) {
            cardsContainer.removeAllViews();
            for (int i = 0; i < acceptedCards.size(); ) {
                if (i == 0) {
                    addSidesMargin(cardsContainer);
                }

                String url = acceptedCards.get(i);
                ImageView cardImage = new ImageView(getActivity());

                int width = getResources().getDimensionPixelOffset(R.dimen.accepted_card_width);
                int height = getResources().getDimensionPixelOffset(R.dimen.accepted_card_height);
                cardImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                // Picasso loads each image asynchronously, so each slot shows at its fixed size
                // before its image arrives.
                Picasso.with(getActivity()).load(url).into(cardImage);
                cardsContainer.addView(cardImage);

                // increment to be compared correctly with the size of list
                i++;

                // After the increment, i equals the size only for the last image, which gets the
                // closing spacer instead of a gap.
                if (i == acceptedCards.size()) {
                    addSidesMargin(cardsContainer);
                } else {
                    addMarginBetweenCards(cardsContainer, 30);
                }
            }
        }
    }

    /**
     * Adds a fixed-width spacer whose width is in raw pixels, not density-independent units.
     */
    private void addMarginBetweenCards(LinearLayout container, int pixel) {
        View view = new View(getActivity());
        view.setLayoutParams(new LinearLayout.LayoutParams(pixel, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(view);
    }

    /**
     * Zero width with weight 1 makes the spacer take an equal share of the row's leftover width.
     */
    private void addSidesMargin(LinearLayout container) {
        View view = new View(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        container.addView(view);
    }

    private void initLoader() {
        mLoader = mView.findViewById(R.id.loader);
        ProgressBar progressBar = mView.findViewById(R.id.progress_bar);

        if (!Logger.isNull(getActivity())) {
            // getColor(int, Theme) exists from API 23, and older versions use the one-argument
            // form. MULTIPLY tints the spinner by multiplying its pixels with the color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color, getActivity().getTheme()), PorterDuff.Mode.MULTIPLY);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Interface implemented by a Parent of a Fragment to be notified
     * in case of changes on the list of payment methods, changes could be
     * updates of deletion of payment methods
     */
    public interface OnPaymentMethodsUpdatedListener {
        /**
         * Called from updatePaymentMethods with the data the fragment passes in.
         */
        void onPaymentMethodsUpdated(PaymentMethodsData paymentMethodsData);
    }
}
