/*
 * Part of the EasyFloat replacement (not served): the float's entrance, a short fade and scale-in.
 */
package com.lzf.easyfloat.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class DefaultAnimator {

    /**
     * The library's default animator slides the float in from its nearest edge instead.
     */
    public Animator enterAnim(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1f));
        set.setDuration(200);
        return set;
    }
}
