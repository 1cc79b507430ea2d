/*
 * Declares one method that records a button click by page and button name.
 */
package com.lorritix.pianostave.service.log;

public interface BtnClickLogService {
    void addBtnCLickLog(String page,String button);
}
