/*
 * Contract for reporting ad feedback by requesting a given URL.
 */
package com.lorritix.pianostave.service.ad;

public interface AdFeedBackService {

    void adfeedBack(String url);
}
