/*
 * Starts and stops looping view animations, keeping each in its own static slot so a later stop
 * call can reach it. The blink and rotate helpers drive the view's alpha and rotation properties
 * with ObjectAnimator. The spin helpers play RotateAnimation view animations that turn the view
 * about its center. Each slot holds only the most recent start, and a stop cancels whatever that
 * slot holds, so starts and stops for one slot must pair up. The slots are shared by all callers
 * and views.
 */
package com.example.yx.musicpad.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationHelper {
    /**
     * One slot per helper: rotateAnimator for setRotating, the spinAnimation fields for the
     * setSpinning variants, the blinkAnimator fields for the setBlinking variants.
     */
    private static ObjectAnimator rotateAnimator;
    private static Animation spinAnimation;
    private static Animation spinAnimationTwo;
    private static Animation spinAnimationThree;
    private static ObjectAnimator blinkAnimator;
    private static ObjectAnimator blinkAnimatorTwo;

    @SuppressLint("WrongConstant")
    public static void setBlinking(View v, boolean isStart){
        // Alpha goes from 0.3 to 1.0 in 1000 ms and back in REVERSE mode, so one dim-bright-dim
        // cycle takes 2 s and repeats until cancelled.
        if(isStart){
            blinkAnimator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
            blinkAnimator.setDuration(1000);
            blinkAnimator.setInterpolator(new LinearInterpolator());
            blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
            blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
            blinkAnimator.start();
        }else{
            // A stop must follow a start, since it cancels the animator stored then; cancelling
            // leaves alpha at whatever value it had reached.
            blinkAnimator.cancel();
        }
    }
    @SuppressLint("WrongConstant")
    public static void setBlinkingTwo(View v, boolean isStart){
        // Same blink as setBlinking but with its own slot, so two views can blink and be stopped
        // independently.
        if(isStart){
            blinkAnimatorTwo = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
            blinkAnimatorTwo.setDuration(1000);
            blinkAnimatorTwo.setInterpolator(new LinearInterpolator());
            blinkAnimatorTwo.setRepeatCount(ValueAnimator.INFINITE);
            blinkAnimatorTwo.setRepeatMode(ValueAnimator.REVERSE);
            blinkAnimatorTwo.start();
        }else{
            assert blinkAnimatorTwo != null;
            blinkAnimatorTwo.cancel();
        }
    }

    public static void setRotating(View v, boolean isStart){
        if(isStart){
            // 通过ObjectAnimator实现无限循环旋转
            rotateAnimator = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f);
            rotateAnimator.setDuration(5000);// 旋转动画
            rotateAnimator.setInterpolator(new LinearInterpolator());// 匀速旋转
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);// 无线循环
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);// 重新开始
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // 这个函数可以根据需要是否添加（添加也可用于对旋转角度的获取）
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float angle =(float)animation.getAnimatedValue();
                }
            });
            rotateAnimator.start();
        }else{
            // Cancelling an ObjectAnimator leaves the rotation property at its current angle
            // instead of resetting it to 0.
            rotateAnimator.cancel();
        }
    }

    public static void setSpinning(View v, boolean isStart){
        if(isStart){
            // A pivot of 0.5, 0.5 relative to the view itself is its center, and each full turn
            // takes 2000 ms.
            spinAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimation.setFillAfter(true);
            spinAnimation.setDuration(2000);
            spinAnimation.setInterpolator(new LinearInterpolator());
            spinAnimation.setRepeatCount(ValueAnimator.INFINITE);// 无线循环
            v.startAnimation(spinAnimation);
        }else{
            // The null check makes a stop without a start do nothing, and clearing the slot makes
            // a second stop do nothing too.
            if(spinAnimation!=null){
                spinAnimation.cancel();
                spinAnimation=null;
            }
        }
    }
    /**
     * Same spin as setSpinning with separate slots, so up to three views can spin and stop
     * independently.
     */
    public static void setSpinningTwo(View v, boolean isStart){
        if(isStart){
            spinAnimationTwo = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimationTwo.setFillAfter(true);
            spinAnimationTwo.setDuration(2000);
            spinAnimationTwo.setInterpolator(new LinearInterpolator());
            spinAnimationTwo.setRepeatCount(ValueAnimator.INFINITE);// 无线循环
            v.startAnimation(spinAnimationTwo);
        }else{
            if(spinAnimationTwo !=null){
                spinAnimationTwo.cancel();
                spinAnimationTwo =null;
            }
        }
    }

    public static void setSpinningThree(View v, boolean isStart){
        if(isStart){
            spinAnimationThree = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimationThree.setFillAfter(true);
            spinAnimationThree.setDuration(2000);
            spinAnimationThree.setInterpolator(new LinearInterpolator());
            spinAnimationThree.setRepeatCount(ValueAnimator.INFINITE);// 无线循环
            v.startAnimation(spinAnimationThree);
        }else{
            if(spinAnimationThree !=null){
                spinAnimationThree.cancel();
                spinAnimationThree =null;
            }
        }
    }
}
