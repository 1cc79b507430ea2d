/*
 * Builds a five-star rating row: the constructor inflates the custom_star_rating layout, finds its
 * five ImageViews, adds the layout as a child and paints every star dark. setLightStarNum repaints
 * all five from the two stored resource ids, so the resource setters change nothing on screen
 * until it is called again.
 */
package com.lorritix.pianostave.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorritix.pianostave.R;

/**
 * 类描述：自定义评星
 * Five stars; the first n show the light image, the rest the dark one.
 */
public class StarLayout extends FrameLayout {

    private ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;
    private Context context;
    private int lightStarRes = R.mipmap.star;
    private int darkStarRes = R.mipmap.no_star;

    public StarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void initViews() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.custom_star_rating, null);
        star1 = (ImageView) view.findViewById(R.id.star_imae_iv);
        star2 = (ImageView) view.findViewById(R.id.star_imae_iv1);
        star3 = (ImageView) view.findViewById(R.id.star_imae_iv2);
        star4 = (ImageView) view.findViewById(R.id.star_imae_iv3);
        star5 = (ImageView) view.findViewById(R.id.star_imae_iv4);
        addView(view);
        setLightStarNum(0);
    }

    /**
     * Takes effect at the next setLightStarNum.
     */
    public void setLightStarRes(int res) {
        lightStarRes = res;
    }

    public void setDarkStarRes(int res) {
        darkStarRes = res;
    }

    public void setLightStarNum(int num) {
        ImageView[] stars = {star1, star2, star3, star4, star5};
        for (int i = 0; i < stars.length; i++) {
            // A num of 0 or below leaves every star dark, and 5 or above lights all of them; num 3
            // lights stars one to three (indexes 0 to 2).
            stars[i].setImageResource(i < num ? lightStarRes : darkStarRes);
        }
    }

    /**
     * Same as setLightStarNum, under another name.
     */
    public void setStarNum(int star) {
        setLightStarNum(star);
    }
}
