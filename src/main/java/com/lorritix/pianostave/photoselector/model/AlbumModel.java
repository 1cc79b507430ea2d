package com.lorritix.pianostave.photoselector.model;

/**
 * An album of the media store. The selector lists recent videos only, so nothing fills one yet.
 */
public class AlbumModel
{
}
