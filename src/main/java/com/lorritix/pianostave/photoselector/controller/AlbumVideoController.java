/*
 * Lists the videos in the device's external media store, newest first by date added, as
 * AlbumVideoModel entries holding title, file path and duration. For each video row a second query
 * looks up the thumbnails table by the video's id; when a thumbnail row exists, its path is stored
 * through setOriginalPath. Videos with no thumbnail are still added, just without that path. Both
 * cursors are closed in finally blocks, and an empty media store yields an empty list.
 */
package com.lorritix.pianostave.photoselector.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lorritix.pianostave.photoselector.model.AlbumVideoModel;
import com.lorritix.pianostave.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumVideoController
{
    protected ContentResolver resolver;
    /**
     * Projection for the thumbnail lookup: only the thumbnail file path is read back, and the
     * video id is the column that is filtered on.
     */
    String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
    String[] mediaColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                             MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE};

    public AlbumVideoController(Context context)
    {
        resolver = context.getContentResolver();
    }

    public List<PhotoModel> getAlbums()
    {
        Cursor cursor = null;
        List<PhotoModel> videoList = new ArrayList<PhotoModel>();

        try
        {
            // Sorting by DATE_ADDED descending puts the most recently added video first in the
            // returned list.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null,
                null, MediaStore.Video.Media.DATE_ADDED + " desc");

            if (cursor.moveToFirst())
            {
                Cursor thumbnailcursor;
                String title, thumbnailPath = "";
                int id;
                // Column indexes are resolved once before the loop; getColumnIndexOrThrow fails
                // fast if a projected column is absent.
                int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                do
                {
                    title = cursor.getString(titleIndex);
                    id = cursor.getInt(idIndex);
                    // MediaStore stores DURATION in milliseconds, so the model's duration is in
                    // milliseconds too.
                    AlbumVideoModel info = new AlbumVideoModel(title, cursor.getString(dataIndex), cursor.getLong(durationIndex));
                    String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
                    // The id goes in as a bound argument for the "=?" placeholder, e.g. id 42
                    // becomes the string "42".
                    String[] selectionArgs = {id + ""};
                    thumbnailcursor = null;
                    try
                    {
                        thumbnailcursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            thumbColumns, selection,
                            selectionArgs, null);
                        // Only the first matching thumbnail row is used; if there is none, info
                        // keeps no original path.
                        if (thumbnailcursor.moveToFirst())
                        {
                            thumbnailPath = thumbnailcursor.getString(thumbnailcursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                            info.setOriginalPath(thumbnailPath);
                        }
                        // Adding happens inside the try, so if the thumbnail query throws, the
                        // exception propagates and the current video is not added.
                        videoList.add(info);
                    } finally
                    {
                        if (thumbnailcursor != null && !thumbnailcursor.isClosed())
                        {
                            thumbnailcursor.close();
                        }
                    }
                    // 将当前cursor对应的带有缩略图地址的信息添加到集合中
                } while (cursor.moveToNext());
            }
        } finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return videoList;
    }
}
