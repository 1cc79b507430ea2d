/*
 * Builds advertising services from ALiAdvertuseServiceImpl_. Each method takes the instance for
 * the given activity and initialises it with an ad slot id and ad type before returning it.
 */
package com.lorritix.pianostave.factory;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.service.book.AdvertiseService;
import com.lorritix.pianostave.service.book.impl.ALiAdvertuseServiceImpl_;

/**
 * 功能：阿里广告工厂类
 */
public class ALiAdvertuseServiceImplFactory {

	public static AdvertiseService createAdvertiseService(
			BaseActivity baseActivity, String adSlotId,String adType){
		ALiAdvertuseServiceImpl_ aLiAdvertuseServiceImpl = ALiAdvertuseServiceImpl_.getInstance_(baseActivity);
		aLiAdvertuseServiceImpl.initALiAdvertuseServiceImpl(adSlotId, adType);
		return aLiAdvertuseServiceImpl;
	}
	
	/**
	 * Same as the first overload, but a referenced AdvertiseService is also handed to the
	 * initialisation.
	 */
	public static AdvertiseService createAdvertiseService(
			BaseActivity baseActivity, String adSlotId,String adType,AdvertiseService referencedAdvertiseService){
		ALiAdvertuseServiceImpl_ aLiAdvertuseServiceImpl = ALiAdvertuseServiceImpl_.getInstance_(baseActivity);
		aLiAdvertuseServiceImpl.initALiAdvertuseServiceImpl(adSlotId, adType,referencedAdvertiseService);
		return aLiAdvertuseServiceImpl;
	}

	
	
}
