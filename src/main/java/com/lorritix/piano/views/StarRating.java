package com.lorritix.piano.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorritix.pianostave.R;

/**
 * 类描述：自定义评星
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class StarRating extends FrameLayout {

    private ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;
    int rating;
    Handler handler = new StarRatingHandler(this);
    private Context context;

    public StarRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // Inflated with no parent, so the layout_ attributes on the layout's root are dropped and
        // addView gives it the frame's default params.
        View view = LayoutInflater.from(context).inflate(
                R.layout.custom_star_rating, null);
        star1 = (ImageView) view.findViewById(R.id.star_imae_iv);
        star2 = (ImageView) view.findViewById(R.id.star_imae_iv1);
        star3 = (ImageView) view.findViewById(R.id.star_imae_iv2);
        star4 = (ImageView) view.findViewById(R.id.star_imae_iv3);
        star5 = (ImageView) view.findViewById(R.id.star_imae_iv4);
        addView(view);
    }

    public void setRating(int star) {
        // Stores the given count minus 2, e.g. setRating(5) keeps 3; this class never reads it
        // back.
        rating = star - 2;
        playScaleAnimation(star1, 360L, 0);
    }

    public void playScaleAnimation(View view, final long duration,
                                   final int nextPosition) {
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 2.0f}),
                ObjectAnimator
                        .ofFloat(view, "scaleY", new float[]{1.0f , 2.0f}),
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{2.0f, 1.0f}),
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{ 2.0f, 1.0f}));
        // Added before start() so the listener sees the set's start and end.
        animator.addListener(new StarAnimatorListener(this, view, nextPosition));
        // A duration set on the AnimatorSet overrides the duration of every child animator.
        animator.setDuration(duration).start();
    }
}
