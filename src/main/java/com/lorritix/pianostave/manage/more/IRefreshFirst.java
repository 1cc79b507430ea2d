/*
 * Callback contract that tells a manager a first-page refresh has finished.
 */
package com.lorritix.pianostave.manage.more;

public interface IRefreshFirst {
    /**
     * 刷新后回调
     */
    void refreshComplete();
}
