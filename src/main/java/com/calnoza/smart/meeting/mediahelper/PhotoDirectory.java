/*
 * Holds one media folder for the picker: its id, name, path, cover and date, plus the PhotoInfo
 * entries added to it. Two folders are equal only when both have a non-empty id and they match on
 * id and folder name. The loaders rely on this in their list lookups to merge rows from the same
 * folder. An entry with an empty id equals only itself.
 */
package com.calnoza.smart.meeting.mediahelper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectory {
    public String id;
    public String coverPath;
    public String folderName;
    public long dateAdded;
    public String foldPath;
    public List<PhotoInfo> photoInfoList = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoDirectory)) {
            return false;
        }
        PhotoDirectory other = (PhotoDirectory) o;
        boolean thisHasId = !TextUtils.isEmpty(this.id);
        boolean otherHasId = !TextUtils.isEmpty(other.id);
        if (thisHasId && otherHasId) {
            if (!TextUtils.equals(this.id, other.id)) {
                return false;
            }
            return TextUtils.equals(this.folderName, other.folderName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(id)) {
            return TextUtils.isEmpty(folderName) ? 0 : folderName.hashCode();
        }
        int hash = this.id.hashCode();
        if (TextUtils.isEmpty(folderName)) {
            return hash;
        }
        return hash * 31 + folderName.hashCode();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public List<PhotoInfo> getPhotos() {
        return photoInfoList;
    }

    /**
     * Builds a new list on each call, in entry order. getPhotos instead returns the live list.
     */
    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>(photoInfoList.size());
        for (PhotoInfo photo : photoInfoList) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    public String getFoldPath() {
        return foldPath;
    }

    public void setFoldPath(String foldPath) {
        this.foldPath = foldPath;
    }

    public void addPhoto(int id, String path, long dateAddedTime,boolean isVideo, long size,int duration, String name,String folderPath,String ext) {
        photoInfoList.add(new PhotoInfo(path, dateAddedTime,isVideo,size,duration, name,folderPath,ext));
    }

    /**
     * Inserts the given entries at the front, in their given order, ahead of the existing ones.
     * The same PhotoInfo objects end up shared by both lists.
     */
    public void addAllPhoto(List<PhotoInfo> photoInfoList) {
        this.photoInfoList.addAll(0,photoInfoList);
    }

    /**
     * Puts the camera entry at index 0, ahead of every photo, including in getPhotoPaths.
     */
    public void addCamera(boolean isCamera){
        photoInfoList.add(0,new PhotoInfo(isCamera));
    }
}
