/*
 * One request per phone number; with no view in the contract, no result reaches the caller.
 */
package com.lorritix.pianostave.service.woflow;

public interface WoUnBuyCodeService {
    void woUnBuyCode(String phoneno);
}
