/*
 * Toolbar holding a back button, a title and a text "add" action, found by id once inflation
 * finishes and reset there by clear(). Callers set text, colours, visibility and click listeners
 * through the public methods, which all need onFinishInflate to have run, since the child fields
 * stay null before. When the host Activity window uses a translucent status bar, the constructor
 * pads the top by the system status bar height so the content sits below it. The back button can
 * also be faded in or out with animators, which end in VISIBLE or GONE.
 */
package com.albelia.mycheck_wallet_ui.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.util.AnimationUtils;

public class Header extends Toolbar {

    /**
     * Edit/done callbacks declared for users of this header.
     */
    public interface EditListener {

        void onEdit();

        void onDone();

    }


    private ImageView mBackButton;

    private TextView mTitle;
    private TextView mAddTv;

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
       initPadding();
    }

    /**
     * Restores the default state: back shown with no listener, add hidden with no text and no
     * listener.
     */
    public void clear() {
        showBackButton(true, null);
        showAddButton(false, null, null);
    }

    /**
     * Also makes the title visible in case it was hidden.
     */
    public void setTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    public void setTitleColor(int color){
        mTitle.setTextColor(color);
    }

    public void setAddBtnColor(int color ){
        mAddTv.setTextColor(color);
    }

    /**
     * The back drawable is tinted with SRC_ATOP, so its shape is kept and its pixels take the
     * given colour.
     */
    public void setBackButtonColor(int color){
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mBackButton.setImageDrawable(drawable);
    }

    public void showBackButton(boolean show, OnClickListener onClickListener) {
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used by the fade.
        mBackButton.setVisibility(show ? VISIBLE : INVISIBLE);
        mBackButton.setOnClickListener(onClickListener);
    }

    public void showAddButton(boolean show, String text, OnClickListener onClickListener) {
        mAddTv.setVisibility(show ? VISIBLE : INVISIBLE);
        mAddTv.setOnClickListener(onClickListener);
        mAddTv.setText(text);
    }

    /**
     * Fades the back button in or out; the add button is left alone.
     */
    public void fadeBackButton(boolean visible) {
        if (mBackButton != null) {
            setButtonVisibility(mBackButton, visible);
        }
    }


    public void hideHeader() {
        setVisibility(GONE);

    }

    public void showHeader() {
        setVisibility(VISIBLE);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups must come before clear(), which uses the back and add views.
        mAddTv = findViewById(R.id.header_add);
        mTitle = findViewById(R.id.header_title);
        mBackButton = findViewById(R.id.header_back);

        clear();
    }

    private void setButtonVisibility(final View view, boolean visible) {
        setButtonVisibility(view, visible, false);
    }

    /**
     * The two-argument overload always passes false, so fadeBackButton always animates. Both
     * animators are built, but only the one matching visible is started.
     */
    private void setButtonVisibility(final View view, boolean visible, boolean immediate) {
        if (immediate) {
            view.setVisibility(visible ? VISIBLE : GONE);
        } else {
            Animator hideAnimator = AnimationUtils.fadeOutAnimation(view, new AnimationUtils.AnimationListener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationDone() {
                    // GONE only after the fade ends, so the view stays drawn while fading.
                    view.setVisibility(GONE);
                }
            });

            Animator showAnimation = AnimationUtils.fadeInAnimation(view, new AnimationUtils.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    // Set at start so the fade-in is drawn on a view that was GONE.
                    view.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationDone() {
                    view.setVisibility(VISIBLE);
                }
            });

            if (visible) {
                showAnimation.start();
            } else {
                hideAnimator.start();
            }
        }
    }

    private void initPadding() {
        if (isTranslucentStatusBar()) {
            setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent,
        // which leaves the height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private boolean isTranslucentStatusBar() {
        // Only an Activity context is checked; any other context yields false and no padding is
        // added. The bitwise test requires the translucent-status flag to be set in the window
        // flags.
        return getContext() != null && getContext() instanceof Activity &&
                (((Activity) getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

}
