/*
 * Video entry that extends PhotoModel with a video file path and a duration; the title goes to
 * PhotoModel.
 */
package com.lorritix.pianostave.photoselector.model;

public class AlbumVideoModel extends PhotoModel
{
    private String videoPath;
    private long duration;

    /**
     * The PhotoModel title is left at its no-argument default here and the duration stays 0.
     */
    public AlbumVideoModel(String originalPath)
    {
        this.videoPath = originalPath;
    }

    public AlbumVideoModel(String title, String path, long duration)
    {
        super(title);
        this.videoPath = path;
        this.duration = duration;
    }

    public String getVideoPath()
    {
        return videoPath;
    }

    public long getVidoTime()
    {
        return duration;
    }

    public void setVideoPath(String videoPath)
    {
        this.videoPath = videoPath;
    }
}
