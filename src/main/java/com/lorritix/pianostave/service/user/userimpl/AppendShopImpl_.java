/*
 * Subclass of AppendShopImpl that moves appendShop onto BackgroundExecutor, so callers return at
 * once and the superclass body runs on a worker thread. Instances come only from getInstance_,
 * which builds a new one on each call, and rebind replaces the held Context. Any Throwable that
 * escapes the superclass call goes to the default uncaught exception handler instead of dying
 * silently on the worker.
 */
package com.lorritix.pianostave.service.user.userimpl;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class AppendShopImpl_
    extends AppendShopImpl
{

    private Context context_;

    private AppendShopImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static AppendShopImpl_ getInstance_(Context context) {
        return new AppendShopImpl_(context);
    }

    /**
     * Empty; it is run by both the constructor and rebind.
     */
    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void appendShop(final String name, final String contact, final String address, final String lngitude, final String latitude, final String minprice, final String maxprice, final String earlytime, final String latestime, final String rdremark, final String remark, final String file) {
        // The task has an empty id, zero delay and an empty serial, so it is queued to run as soon
        // as possible and is not tied to a serial group.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Calls the superclass body directly; calling appendShop here would dispatch
                    // back to this override and queue the work again.
                    AppendShopImpl_.super.appendShop(name, contact, address, lngitude, latitude, minprice, maxprice, earlytime, latestime, rdremark, remark, file);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
