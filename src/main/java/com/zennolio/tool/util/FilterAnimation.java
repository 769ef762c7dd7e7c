/*
 * Animates a filter panel in and out over a dimming backdrop, chaining a 100 ms backdrop fade with
 * a 400 ms vertical slide of the panel. Two flags gate the calls: animationIn runs only while
 * isAnimationIn is false, and animationOut only while isAnimationOut is false, so repeated calls
 * during a transition are ignored. A finished slide-in clears isAnimationOut so the panel can be
 * hidden, and a finished fade-out clears isAnimationIn so it can be shown again. The viewTranslate
 * methods slide the panel alone, with no backdrop or listener, and change only isAnimationIn.
 */
package com.zennolio.tool.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 筛选动画
 *
 */
public class FilterAnimation {
    /**
     * Tag passed to CommUtil.logD when an in or out transition starts.
     */
    private final static String TAG = "FilterAnimation";
    private AlphaAnimation alphaAnimation;
    private TranslateAnimation translateAnimation;
    private boolean isAnimationIn = false;
    /**
     * Starts true, so animationOut is refused until a slide-in has finished and cleared it.
     */
    private boolean isAnimationOut = true;

    /**
     * Called once at the end of a full in transition (after the slide) or out transition (after
     * the fade), if a listener was given.
     */
    public interface AnimationEndListener {
        abstract void AnimationEnd();
    }

    /**
     * The argument sets only the in flag. Passing true blocks animationIn until
     * viewTranslateAnimationOut or setInAndOutBoolean clears it, since animationOut is itself
     * blocked at that point.
     */
    public FilterAnimation(boolean isAnimationIn) {
        this.isAnimationIn = isAnimationIn;
    }

    /**
     * 筛选条件视图进入动画
     *
     * @param blackView  灰色背景View
     * @param filter     筛选条件视图
     * @param up_to_down 是否从上到下的动画
     */
    public void animationIn(final View blackView, final View filter, final boolean up_to_down,
                            final AnimationEndListener mAnimationEndListener) {
        // The flag is set before anything animates, so a second call during the fade or slide is
        // ignored.
        if (!isAnimationIn) {
            CommUtil.logD(TAG, "animationIn");
            isAnimationIn = true;
            blackView.setVisibility(View.VISIBLE);
            alphaAnimation = new AlphaAnimation(0.5f, 1f);
            alphaAnimation.setDuration(100);
            blackView.setAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel height is read only now, after the fade. For a 300 px panel,
                    // up_to_down slides it from -300 to 0, down from above; otherwise it slides
                    // from +300 to 0, up from below. A height of 0 gives no movement.
                    if (up_to_down) {
                        translateAnimation = new TranslateAnimation(0.0f, 0.0f, -filter.getHeight(), 0.0f);
                    } else {
                        translateAnimation = new TranslateAnimation(0.0f, 0.0f, filter.getHeight(), 0.0f);
                    }

                    translateAnimation.setDuration(400);
                    // setFillAfter keeps the panel at its final offset once the slide ends.
                    translateAnimation.setFillAfter(true);
                    filter.setVisibility(View.VISIBLE);
                    filter.setAnimation(translateAnimation);

                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mAnimationEndListener != null) {
                                mAnimationEndListener.AnimationEnd();
                            }
                            // Only a completed slide-in allows animationOut to run.
                            isAnimationOut = false;
                        }
                    });

                }
            });
        }
    }

    /**
     * Sets both gates directly, bypassing the animation callbacks that normally change them. For
     * example, (true, true) blocks both animationIn and animationOut.
     */
    public void setInAndOutBoolean(boolean in, boolean out) {
        isAnimationIn = in;
        isAnimationOut = out;
    }

    /**
     * 退出
     *
     * @param blackView             灰色背景View
     * @param filter                筛选条件视图
     * @param mAnimationEndListener 监听
     * @param up_to_down            是否向上退出
     */
    public void animationOut(final View blackView, final View filter, final AnimationEndListener mAnimationEndListener,
                             final boolean up_to_down) {
        // Marks the out transition as started at once, which also makes isAnimationEnd return true
        // from this point.
        if (!isAnimationOut) {
            CommUtil.logD(TAG, "animationOut");
            isAnimationOut = true;

            // Mirror of the slide-in. For a 300 px panel, up_to_down moves it from 0 to -300;
            // otherwise it moves from 0 to +300.
            if (up_to_down) {
                translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -filter.getHeight());
            } else {
                translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, filter.getHeight());
            }
            translateAnimation.setDuration(400);
            // clearAnimation drops the slide-in that setFillAfter kept, so the new slide replaces
            // it.
            filter.clearAnimation();
            filter.setAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE rather than GONE keeps the panel's space and height in the layout,
                    // so the next slide-in can still read a height.
                    filter.setVisibility(View.INVISIBLE);
                    alphaAnimation = new AlphaAnimation(1f, 0.5f);
                    alphaAnimation.setDuration(100);
                    blackView.setAnimation(alphaAnimation);
                    // The backdrop is set GONE right after its fade is attached. The end listener
                    // and the reset of isAnimationIn both run from that fade's end callback.
                    blackView.setVisibility(View.GONE);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mAnimationEndListener != null) {
                                mAnimationEndListener.AnimationEnd();
                            }
                            // Only after the backdrop fade ends may animationIn run again.
                            isAnimationIn = false;
                        }
                    });

                }
            });
        }
    }

    /**
     * Slides the panel down from above with no backdrop or listener and marks it as in.
     * isAnimationOut is left unchanged, so animationOut stays gated by its own flag.
     */
    public void viewTranslateAnimationIn(final View filter) {
        isAnimationIn = true;
        translateAnimation = new TranslateAnimation(0.0f, 0.0f, -filter.getHeight(), 0.0f);
        translateAnimation.setDuration(400);
        filter.clearAnimation();
        filter.setAnimation(translateAnimation);
        filter.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the panel up out of view with no backdrop or listener. The panel is set INVISIBLE at
     * once, and clearing isAnimationIn lets animationIn run again.
     */
    public void viewTranslateAnimationOut(final View filter) {
        isAnimationIn = false;
        translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -filter.getHeight());
        translateAnimation.setDuration(400);
        filter.clearAnimation();
        filter.setAnimation(translateAnimation);
        filter.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns isAnimationOut. It is true at first, and again from the moment animationOut starts
     * until a later slide-in completes; false means the panel has slid in and has not yet begun
     * leaving.
     */
    public boolean isAnimationEnd() {
        return isAnimationOut;
    }

    /**
     * True from the start of animationIn or viewTranslateAnimationIn until animationOut's fade
     * ends or viewTranslateAnimationOut runs. The constructor and setInAndOutBoolean can also set
     * it directly.
     */
    public boolean isAnimationIn() {
        return isAnimationIn;
    }

}
