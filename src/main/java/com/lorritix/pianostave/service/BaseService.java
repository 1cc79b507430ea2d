/*
 * Base Android service that records whether it has been destroyed, so subclasses can ask
 * isResponseResult before delivering results; tokenFail is an empty public method that subclasses
 * may override.
 */
package com.lorritix.pianostave.service;

import android.app.Service;

public abstract class BaseService extends Service
{
    /**
     * False from onCreate on, true once onDestroy has run.
     */
    boolean isFinishing;

    @Override
    public void onCreate()
    {
        super.onCreate();
        this.isFinishing = false;
    }

    @Override
    public void onDestroy()
    {
        isFinishing = true;
    }

    /**
     * 获取是否响应请求
     *
     * @return true 服务没销毁时返回，false 服务已销毁时返回
     */
    public boolean isResponseResult()
    {
        return !isFinishing;
    }

    public void tokenFail()
    {
    }

}
