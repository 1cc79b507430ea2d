/*
 * getReccent starts a new thread on each call that runs the album controller's query, then posts
 * the list to the main looper, where the listener receives it; the controller is built once from
 * the constructor's context and shared by every call.
 */
package com.lorritix.pianostave.photoselector.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorritix.pianostave.activity.photoselector.PhotoSelectorActivity.OnLocalReccentListener;
import com.lorritix.pianostave.photoselector.controller.AlbumVideoController;
import com.lorritix.pianostave.photoselector.model.PhotoModel;

import java.util.List;

/**
 * Reads the media store off the main thread and hands the result to the listener on the main thread.
 */
public class PhotoSelectorDomain
{
    private AlbumVideoController albumController;

    public PhotoSelectorDomain(Context context)
    {
        albumController = new AlbumVideoController(context);
    }

    public void getReccent(final OnLocalReccentListener listener)
    {
        // Bound to the main looper explicitly, so the result lands on the main thread even when
        // getReccent is called from a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread()
        {
            @Override
            public void run()
            {
                final List<PhotoModel> photos = albumController.getAlbums();
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onPhotoLoaded(photos);
                    }
                });
            }
        }.start();
    }
}
