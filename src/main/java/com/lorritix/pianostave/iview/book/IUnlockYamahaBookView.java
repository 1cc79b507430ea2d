/*
 * Callback pair for unlocking a book: the server's JSON result on success, or an error message on
 * failure.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IUnlockYamahaBookView extends IView {

    /**
     * 解锁雅马哈书籍成功
     */
    void unlockYamahaBookSuccess(JSONObject result);

    /**
     * 解锁雅马哈书籍失败
     */
    void unlockYamahaBookError(String message);
}
