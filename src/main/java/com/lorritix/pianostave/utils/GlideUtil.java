package com.lorritix.pianostave.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide图片加载
 */
public class GlideUtil {

	/**
	 * 加载网络或本地图片
	 * 
	 * @param context
	 * @param url
	 * @param imageView
	 */
	public static void loadBookImage(Context context, String url,
			ImageView imageView) {
		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}

	/**
	 * 加载用户头像,不做渐变动画,以便圆形头像控件正常显示
	 * 
	 * @param context
	 * @param url
	 * @param imageView
	 */
	public static void loadUserPic(Context context, String url,
			ImageView imageView) {
		Glide.with(context).load(url).dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}
}
