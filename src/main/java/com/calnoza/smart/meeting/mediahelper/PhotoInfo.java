/*
 * Value holder for one grid cell: either a media item with its path, size, date, name, folder and
 * extension, or a bare camera entry.
 */
package com.calnoza.smart.meeting.mediahelper;

/**
 * One picture or video of a PhotoDirectory, or the camera entry at the head of the grid.
 */
public class PhotoInfo {
    public String path;
    public long dateAdded;
    public boolean isVideo;
    public long size;
    public int duration;
    public String name;
    public String folderPath;
    public String ext;
    public boolean isCamera;

    /**
     * Used for the camera cell; every other field keeps its default of null, 0 or false.
     */
    public PhotoInfo(boolean isCamera) {
        this.isCamera = isCamera;
    }

    /**
     * Media items always get isCamera false, and isVideo separates videos from pictures.
     */
    public PhotoInfo(String path, long dateAdded, boolean isVideo, long size, int duration, String name, String folderPath, String ext) {
        this.path = path;
        this.dateAdded = dateAdded;
        this.isVideo = isVideo;
        this.size = size;
        this.duration = duration;
        this.name = name;
        this.folderPath = folderPath;
        this.ext = ext;
    }

    public String getPath() {
        return path;
    }

    public boolean isCamera() {
        return isCamera;
    }
}
