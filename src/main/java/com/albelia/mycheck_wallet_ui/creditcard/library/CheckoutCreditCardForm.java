/*
 * Adapts the shared card-entry form for checkout, where a container of further card fields slides
 * open when the card-number field is tapped while that container is GONE. init runs the parent
 * setup first, so the layout is inflated and bound before this class looks up the container and
 * attaches the tap handler. Cancel clears the fields, unticks the store checkbox and, when a
 * listener is set, notifies it and slides the container closed. Bad input gets the parent's red
 * highlight plus a second delayed color reset.
 */
package com.albelia.mycheck_wallet_ui.creditcard.library;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albelia.mycheck_wallet.data.CreditCardFilter;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.creditcard.fields.CreditEntryFieldBase;
import com.albelia.mycheck_wallet_ui.util.ColorUtil;

public class CheckoutCreditCardForm extends CreditCardForm {

	private LinearLayout hiddenCreditCardDetails;

	public CheckoutCreditCardForm(Context context) {
		super(context);
	}

	public CheckoutCreditCardForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Runs the parent's red highlight and its 3000 ms reset, then schedules a second reset 3000 ms
	 * after the same moment; both restore textColor when it is set, otherwise the library default
	 * color.
	 */
	@Override
	protected void handleBadInput(final CreditEntryFieldBase field) {
		super.handleBadInput(field);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// update textColor
				if (TextUtils.isEmpty(textColor)){
					field.setTextColor(getResources().getColor(R.color.credit_card_text_color));
				}
				else{
					field.setTextColor(ColorUtil.parseColor(textColor));
				}
				// update lineColor
				field.setDefaultLineColor(isInPaymentMethod);
			}
		}, 3000);
	}


	/**
	 * The order is required: super.init inflates the layout and binds creditCardText, which the
	 * tap handler is attached to, and card_hidden_fields can only be found after that inflation.
	 */
	@Override
	public void init(Activity activity, boolean isInPaymentMethod, CreditCardFilter mCreditCardFilter) {
		super.init(activity, isInPaymentMethod, mCreditCardFilter);
		initViews();
		initExpandOnClickAnimation();
	}

	/**
	 * Replaces the parent's wiring: Apply behaves the same, while Cancel also collapses the
	 * container, but only when a listener has been set.
	 */
	@Override
	protected void initButtons() {
		applyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setErrorMessageVisibility(false);
				onFinishEditCreditCard();
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearCreditCardFields();
				if (listener != null) {
					listener.cancel();
					layoutCollapse();
				}
			}
		});
	}

	private void initExpandOnClickAnimation() {
		creditCardText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Expanding only from GONE keeps taps on an open container from restarting the
				// slide at height 0.
				if (hiddenCreditCardDetails.getVisibility() == GONE) {
					layoutExpand();
				}
			}
		});
	}

	private void initViews() {
		hiddenCreditCardDetails = findViewById(R.id.card_hidden_fields);
	}

	private void layoutExpand() {
		hiddenCreditCardDetails.setVisibility(VISIBLE);
		// Both specs are UNSPECIFIED, so the measure gives the container's natural height; for
		// example, a measured 240 px animates the height from 0 to 240 over 400 ms.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		hiddenCreditCardDetails.measure(widthSpec, heightSpec);

		ValueAnimator mAnimator = slideAnimator(0, hiddenCreditCardDetails.getMeasuredHeight());
		mAnimator.setDuration(400);
		mAnimator.start();
	}


	private void layoutCollapse() {
		// Starts from the current laid-out height, and GONE is applied only in onAnimationEnd, so
		// the container stays in the layout while it shrinks.
		ValueAnimator mAnimator = slideAnimator(hiddenCreditCardDetails.getHeight(), 0);
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				hiddenCreditCardDetails.setVisibility(GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationStart(Animator animator) {

			}
		});
		mAnimator.setDuration(400);
		mAnimator.start();
	}


	/**
	 * Returns an animator that has not been started. On each frame it writes the animated int into
	 * the container's layout height, and setLayoutParams makes the new height take effect.
	 */
	private ValueAnimator slideAnimator(int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = hiddenCreditCardDetails.getLayoutParams();
				layoutParams.height = value;
				hiddenCreditCardDetails.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}


	/**
	 * Adds unticking the store checkbox to the parent's clearing, guarded in case the checkbox was
	 * not found.
	 */
	@Override
	public void clearCreditCardFields() {
		super.clearCreditCardFields();
		if (storeCardCheckBox != null)
			storeCardCheckBox.setChecked(false);
	}
}
