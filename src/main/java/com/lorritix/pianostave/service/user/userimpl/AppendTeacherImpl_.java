/*
 * Subclass of AppendTeacherImpl that moves appendTeacher onto BackgroundExecutor, so the form
 * building and the blocking upload both run on a worker thread and the caller returns at once.
 * getInstance_ builds a new instance on each call, and rebind swaps the held Context. The five
 * File arguments are captured as final and are first used on the worker. Any Throwable that
 * escapes the superclass call is handed to the default uncaught exception handler.
 */
package com.lorritix.pianostave.service.user.userimpl;

import android.content.Context;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;

public final class AppendTeacherImpl_
    extends AppendTeacherImpl
{

    private Context context_;

    private AppendTeacherImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static AppendTeacherImpl_ getInstance_(Context context) {
        return new AppendTeacherImpl_(context);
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
    public void appendTeacher(final String name, final String gender, final String age, final String experience, final String teachobject, final String contact, final String address, final String lngitude, final String latitude, final String minprice, final String maxprice, final String teachway, final String graduate, final String remark, final File head, final File first, final File second, final File third, final File fourth) {
        // The task has an empty id, zero delay and an empty serial, so it is queued to run as soon
        // as possible without a serial group.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Calls the superclass body directly; calling appendTeacher here would
                    // dispatch back to this override and queue the work again.
                    AppendTeacherImpl_.super.appendTeacher(name, gender, age, experience, teachobject, contact, address, lngitude, latitude, minprice, maxprice, teachway, graduate, remark, head, first, second, third, fourth);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
