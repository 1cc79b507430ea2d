/*
 * Makes buyCourse asynchronous. getInstance_ builds a new instance holding a Context, and rebind
 * swaps that Context. The buyCourse override queues the parent's request on the AndroidAnnotations
 * BackgroundExecutor and returns at once.
 */
package com.lorritix.pianostave.service.find.impl;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class BuyCourseServiceImpl_
    extends BuyCourseServiceImpl
{

    private Context context_;

    private BuyCourseServiceImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static BuyCourseServiceImpl_ getInstance_(Context context) {
        return new BuyCourseServiceImpl_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void buyCourse(final String courseid, final String coursename, final String Contacts, final String Age, final String Phoneno, final String Adderss, final String Teachway, final String remarks, final String price) {
        // The task has zero delay; the parent's buyCourse runs on an executor thread, so its HTTP
        // post does not block the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    BuyCourseServiceImpl_.super.buyCourse(courseid, coursename, Contacts, Age, Phoneno, Adderss, Teachway, remarks, price);
                } catch (Throwable e) {
                    // Anything escaping the parent's call, including Errors, goes to the
                    // process-wide default uncaught-exception handler instead of being lost on the
                    // pool thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
