package com.lorritix.pianostave.photoselector.model;

import java.io.Serializable;

/**
 * One item of the media grid: its title and the path of the image shown for it.
 */
public class PhotoModel implements Serializable
{
    private String title;
    private String originalPath;

    public PhotoModel()
    {
    }

    public PhotoModel(String title)
    {
        this.title = title;
    }

    public String getOriginalPath()
    {
        return originalPath;
    }

    public void setOriginalPath(String originalPath)
    {
        this.originalPath = originalPath;
    }
}
