/*
 * Builds ready-made view animations: half-turn rotations about the view's centre, fade-in and
 * fade-out of a given length, and a looping blink. Every animation has fill-after set, so the view
 * keeps its end angle or alpha once it finishes. The blink pairs a fade-out and a fade-in whose
 * listeners start each other while the view's tag equals 1.
 */
package com.jaldanor.yunji.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 *  动画的工具类
 */

public class AnimalsTools {


    /**
     * 内部旋转动画
     */
    public static RotateAnimation rotateAnimaIn(int duration) {
        // Pivot values of 0.5 relative to self put the centre of rotation in the middle of the
        // view. This turns from 180 degrees back to 0, the reverse of rotateAnimaOut.
        RotateAnimation in = new RotateAnimation(180f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        in.setDuration(duration);
        in.setFillAfter(true);
        return in;
    }

    /**
     * 外部旋转动画
     */
    public static RotateAnimation rotateAnimaOut(int duration) {
        RotateAnimation out = new RotateAnimation(0f, 180f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        out.setDuration(duration);
        out.setFillAfter(true);

        return out;
    }


    /**
     * 由暗到明的动画
     */
    public static AlphaAnimation alphaAnimaShow(int duration) {
        AlphaAnimation appearAnimation = new AlphaAnimation(0f, 1.0f);
        appearAnimation.setDuration(duration);
        appearAnimation.setFillAfter(true);
        return appearAnimation;
    }

    /**
     * 由明到暗的动画
     */
    public static AlphaAnimation alphaAnimaHidden(int duration) {
        AlphaAnimation disappearAnimation = new AlphaAnimation(1.0f, 0f);
        disappearAnimation.setDuration(duration);
        disappearAnimation.setFillAfter(true);
        return disappearAnimation;
    }


    /**
     * 消息的提示动画
     * @param view
     * @return
     */
    public static Animation getMessageAnimation(final View view){
        final AlphaAnimation disappearAnimation = new AlphaAnimation(1.0f, 0f);
        disappearAnimation.setDuration(1000);
        disappearAnimation.setFillAfter(true);
        final AlphaAnimation appearAnimation = new AlphaAnimation(0f, 1.0f);
        appearAnimation.setDuration(1000);
        appearAnimation.setFillAfter(true);
        // Each end listener re-checks the tag, so setting the tag to any value other than 1 stops
        // the loop after the current 1000 ms phase; one full blink takes 2000 ms. The tag must
        // hold an Integer while this runs, since the int cast fails on null or on other types.
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                if(((int)view.getTag())==1){
                    view.setAnimation(appearAnimation);
                    appearAnimation.start();
                }
            }
        });
        appearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                if(((int)view.getTag())==1){
                    view.setAnimation(disappearAnimation);
                    disappearAnimation.start();
                }
            }
        });
        // The fade-out is returned for the caller to start; the fade-in then follows from its
        // listener.
        return disappearAnimation;
    }
}
