/*
 * Shows an image resource in a popup window placed beside an anchor view and slides it in with an
 * animation style picked from the requested growth direction. The constructor inflates the
 * content, dims the hosting activity window and reads the image's pixel size. show() uses that
 * size with the anchor's on-screen rectangle to compute the popup's corner. It also records
 * whether the popup opens upward so setAnimationStyle can choose the matching up or down style.
 * Tapping the image, or the close view after setRootView(int, int), dismisses the popup.
 */
package com.lorritix.pianostave.views.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorritix.pianostave.R;

public class CapionPopup extends PopupWindows {

	private Context mContext;
	private android.view.View mRootView;
	private int mAnimStyle;
	/**
	 * Placement selector read by show: 1 above the anchor, 2 and 3 overlapping its top and bottom
	 * edges, anything else directly below it.
	 */
	private int upOrDown;
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;
	private int id;
	private boolean inTop;
	/**
	 * Pixel size of the image resource, set in the constructor and used only by show to offset the
	 * popup from the anchor.
	 */
	private int width;
	private int hight;

	/**
	 * The context must be an Activity because its window attributes are changed here; any other
	 * context fails the cast with ClassCastException.
	 */
	public CapionPopup(Context mContext, int id, int mAnimStyle, int top) {
		super(mContext);
		this.mContext = mContext;
		this.id = id;
		this.mAnimStyle = mAnimStyle;
		this.upOrDown = top;
		setRootView();
		// Half alpha is applied to the whole activity window behind the popup, not to the popup
		// itself.
		lp.alpha = 0.5f;
		((Activity) this.mContext).getWindow().setAttributes(lp);
		// Each line decodes the full bitmap only to read one dimension; the size is in pixels
		// after the resource density scaling that decodeResource applies.
		width = BitmapFactory.decodeResource(mContext.getResources(), id).getWidth();
		hight = BitmapFactory.decodeResource(mContext.getResources(), id).getHeight();
	}

	/**
	 * Default content is popup_capion, sized to wrap its image, so a tap anywhere on the image
	 * closes the popup.
	 */
	private void setRootView() {
		this.mRootView = LayoutInflater.from(this.mContext).inflate(R.layout.popup_capion, null);
		ImageView imageView = (ImageView) mRootView.findViewById(R.id.image);
		imageView.setImageResource(id);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(this.mRootView);
	}

	/**
	 * Replaces the content with another layout, which must contain an ImageView with id image and
	 * an ImageView with closeId, or the lookups fail; here the image is set as a background and
	 * the new root fills its parent.
	 */
	public void setRootView(int layoutId, int closeId) {
		((ViewGroup) this.mRootView).removeAllViews();
		this.mRootView = LayoutInflater.from(this.mContext).inflate(layoutId, null);
		ImageView imageView = (ImageView) mRootView.findViewById(R.id.image);
		imageView.setBackgroundResource(id);
		ImageView view = (ImageView) mRootView.findViewById(closeId);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(this.mRootView);
	}

	public void show(View anchor) {
		preShow();

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		int xPos;

		// Horizontal placement, for example anchor left 100, width 200, image width 80:
		// grow-from-left gives 100, center gives 100+100-40 = 160, and every other style gives
		// 100+100-80 = 120, ending the popup at the anchor's midpoint.
		if (mAnimStyle == ANIM_GROW_FROM_LEFT) {
			xPos = anchorRect.left;
		} else if (mAnimStyle == ANIM_GROW_FROM_CENTER) {
			xPos = anchorRect.left + anchorRect.width() / 2 - this.width / 2;
		} else {
			xPos = anchorRect.left + anchorRect.width() / 2 - this.width;
		}

		int yPos;
		// Vertical placement, for example anchor top 500, height 100, image height 60: case 1
		// gives 440, case 2 gives 500-25+60 = 535, case 3 gives 600-60+25 = 565, and the default
		// gives 600.
		if (upOrDown == 1) {
			yPos = anchorRect.top - hight;
			inTop = true;
		} else if (upOrDown == 2) {
			yPos = anchorRect.top - anchor.getHeight() / 4 + hight;
			inTop = false;
		} else if (upOrDown == 3) {
			yPos = anchorRect.bottom - hight + anchor.getHeight() / 4;
			inTop = true;
		} else {
			yPos = anchorRect.bottom;
			inTop = false;
		}
		// inTop must be set before this call because it selects the PopUp or PopDown animation
		// family.
		setAnimationStyle(0, 0, inTop);
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Styles not listed in the switch leave the window's animation unchanged.
	 */
	private void setAnimationStyle(int screenWidth, int arrowPos, boolean onTop) {
		switch (mAnimStyle) {
		case ANIM_GROW_FROM_LEFT:
			mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			break;
		case ANIM_GROW_FROM_RIGHT:
			mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			break;
		case ANIM_GROW_FROM_CENTER:
			mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;
		case ANIM_REFLECT:
			mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
			break;
		case ANIM_AUTO:
			// With a screenWidth of 1080, a quarter is 270, so left covers 270 or less, center
			// covers 271 to 809 and right covers the rest; with the 0, 0 passed by show, 0 <= 0
			// holds, so the Left styles are chosen.
			if (arrowPos <= screenWidth / 4) {
				mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			} else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
				mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			} else {
				mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			}
			break;
		}
	}

}
