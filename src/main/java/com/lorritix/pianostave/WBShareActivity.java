/*
 * Subclasses the social library's share-callback activity without adding any behaviour.
 */
package com.lorritix.pianostave;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {}
