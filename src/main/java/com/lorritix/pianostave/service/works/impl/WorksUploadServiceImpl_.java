/*
 * Subclass that makes both upload methods asynchronous: each call wraps the inherited method in a
 * BackgroundExecutor task, so the caller returns at once and results arrive later through the
 * view. Any Throwable from the task is handed to the default uncaught exception handler of the
 * running thread. getInstance_ builds a fresh instance on every call, so a view bound with init
 * belongs to that instance only. rebind replaces the stored context.
 */
package com.lorritix.pianostave.service.works.impl;

import android.content.Context;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;

public final class WorksUploadServiceImpl_
        extends WorksUploadServiceImpl {
    private Context context_;

    private WorksUploadServiceImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static WorksUploadServiceImpl_ getInstance_(Context context) {
        return new WorksUploadServiceImpl_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void worksIsUpload(final String recordTime, final int fileType, final int needMoney) {
        // The task has zero delay and runs the inherited worksIsUpload off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    WorksUploadServiceImpl_.super.worksIsUpload(recordTime, fileType, needMoney);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void worksUpload(final String recordId, final int needMoney, final int index, final File musicFile, final File svgFile, final String recordName, final String bookId, final String staffId, final double longitude, final double latitude, final String cityCode, final String city, final String quiz, final String topic, final int allPlayTime) {
        // Same wrapping for worksUpload; every argument is final so the task can capture it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    WorksUploadServiceImpl_.super.worksUpload(recordId, needMoney, index, musicFile, svgFile, recordName, bookId, staffId, longitude, latitude, cityCode, city, quiz, topic, allPlayTime);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
