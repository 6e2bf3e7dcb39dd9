/*
 * Scans the device media store into a list of folders for a media picker. getPhotoDirs starts a
 * loader whose photo stage groups image rows into PhotoDirectory entries by bucket id and folder
 * name, then puts an all-photos entry first. If showVideo is set, it chains a second loader for
 * videos. That stage adds to the same list, merges the videos into the all-photos entry and
 * inserts an all-videos entry second. Results live in static fields shared across calls, and the
 * callback receives them only after the last stage finishes.
 */
package com.calnoza.smart.meeting.mediahelper;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.calnoza.smart.meeting.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreHelper {

    /**
     * Checked when the photo stage ends. When true, the callback fires only after the video stage,
     * never after the photos alone.
     */
    public static boolean showVideo = false;

    public final static int INDEX_ALL_PHOTOS = 0;
    /**
     * Static result list handed to callers directly, so a later photo load clears the very list
     * they hold.
     */
    public static List<PhotoDirectory> directories = new ArrayList<>();
    public static PhotoDirectory photoDirectoryAll = new PhotoDirectory();
    public static PhotoDirectory videoDirectoryAll = new PhotoDirectory();


    /**
     * initLoader reuses an existing loader with the same id, so a repeated call can get the cached
     * cursor instead of a new query. The args bundle is not read by onCreateLoader.
     */
    public static void getPhotoDirs(final FragmentActivity activity, int loadType, Bundle args, final PhotosResultCallback resultCallback) {
        activity.getSupportLoaderManager()
                .initLoader(loadType, args, new PhotoDirLoaderCallbacks(activity, resultCallback));
    }

    private static class PhotoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        public FragmentActivity activity;
        public PhotosResultCallback resultCallback;

        public PhotoDirLoaderCallbacks(FragmentActivity activity, PhotosResultCallback resultCallback) {
            this.activity = activity;
            this.resultCallback = resultCallback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            return new PhotoDirectoryLoader(activity, false);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // With a null cursor the list keeps its previous contents and the callback is not
            // called.
            if (cursor == null) {
                return;
            }
            // 所有图片的路径和图片对象集合
            cursor.moveToPosition(-1);
            // Clearing the list and replacing the all-photos entry makes a repeated delivery
            // rebuild everything instead of adding duplicates.
            directories.clear();
            photoDirectoryAll = new PhotoDirectory();
            photoDirectoryAll.setFolderName(activity.getString(R.string.all_picture));
            photoDirectoryAll.setId("ALL");
            photoDirectoryAll.setFoldPath("ALL_PHOTO_");
            while (cursor.moveToNext()) {
                int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String directoryId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                long mineSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

                double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE));
                double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE));
                //过滤掉小于1字节的图片
                if (mineSize < 1) {
                    continue;
                }
                PhotoDirectory directory = new PhotoDirectory();
                directory.setId(directoryId);
                directory.setFolderName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                File file = new File(path);
                File parentPath = file.getParentFile();
                // Images under this system path are dropped before their folder is added or
                // counted.
                if(parentPath.getPath().contains("/data/hw_init/")){
                    continue;
                }
                directory.setFoldPath(parentPath.getPath());

                // contains and indexOf use PhotoDirectory.equals, which matches on bucket id and
                // folder name. The first row of a folder sets its cover and date, and later rows
                // only add photos to it.
                if (!directories.contains(directory)) {
                    directory.setCoverPath(path);
                    directory.addPhoto(imageId, path, dateAdded, false, mineSize, 0, name,parentPath.getPath(),getExt(name));
                    directory.setDateAdded(dateAdded);
                    directories.add(directory);
                } else {
                    directories.get(directories.indexOf(directory)).addPhoto(imageId, path, dateAdded, false, mineSize, 0, name,parentPath.getPath(),getExt(name));
                }
                // Every kept image also goes into the all-photos entry, with that entry's
                // placeholder path as its folder path.
                photoDirectoryAll.addPhoto(imageId, path, dateAdded, false, mineSize, 0, name,photoDirectoryAll.getFoldPath(),getExt(name));
            }
            // The cover is the first collected path. With no images, the cover stays unset.
            if (photoDirectoryAll.getPhotoPaths().size() > 0) {
                photoDirectoryAll.setCoverPath(photoDirectoryAll.getPhotoPaths().get(0));
            }

            // Inserted after the loop, so index 0 holds the all-photos entry even when no image
            // was found.
            directories.add(INDEX_ALL_PHOTOS, photoDirectoryAll);

            if (showVideo){
                // The video stage runs under the fixed loader id 11 and makes the callback itself.
                activity.getSupportLoaderManager().initLoader(11, null, new VideoDirLoaderCallbacks(activity,resultCallback));
            }else if (resultCallback != null) {
                resultCallback.onResultCallback(directories);
            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }


    /**
     * Second stage. It depends on the photo stage having filled directories, and it adds to that
     * list without clearing it.
     */
    private static class VideoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        public Context context;
        public PhotosResultCallback resultCallback;

        public VideoDirLoaderCallbacks(Context context, PhotosResultCallback resultCallback) {
            this.context = context;
            this.resultCallback = resultCallback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            return new VideoDirectoryLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if (cursor == null) {
                return;
            }
            // 所有视频的路径和视频对象集合
            videoDirectoryAll = new PhotoDirectory();
            videoDirectoryAll.setFolderName(context.getString(R.string.all_video));
            videoDirectoryAll.setId("ALL_Video");
            videoDirectoryAll.setFoldPath("ALL_Video_");
            while (cursor.moveToNext()) {
                int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String directoryId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                long mineSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

                double latitude = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LATITUDE));
                double longitude = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LONGITUDE));
                //过滤掉小于1字节的视频
                if (mineSize < 1) {
                    continue;
                }
                PhotoDirectory directory = new PhotoDirectory();
                directory.setId(directoryId);
                directory.setFolderName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
                File file = new File(path);
                File parentPath = file.getParentFile();
                directory.setFoldPath(parentPath.getPath());
                // A video folder with the same bucket id and name as a photo folder is merged into
                // it, so a folder holding both photos and videos appears once.
                if (!directories.contains(directory)) {
                    directory.setCoverPath(path);
                    directory.addPhoto(imageId, path, dateAdded, true, mineSize,duration, name,parentPath.getPath(),getExt(name));
                    directory.setDateAdded(dateAdded);
                    directories.add(directory);
                } else {
                    directories.get(directories.indexOf(directory)).addPhoto(imageId, path, dateAdded, true, mineSize,duration, name,parentPath.getPath(),getExt(name));
                }
                videoDirectoryAll.addPhoto(imageId, path, dateAdded, true, mineSize,duration, name,videoDirectoryAll.getFoldPath(),getExt(name));
            }
            if (videoDirectoryAll.getPhotoPaths().size() > 0) {
                videoDirectoryAll.setCoverPath(videoDirectoryAll.getPhotoPaths().get(0));
            }

            // Videos are put at the front of the all-photos entry, so within it every video comes
            // before every image.
            photoDirectoryAll.addAllPhoto(videoDirectoryAll.getPhotos());
            // The all-videos entry goes right after the all-photos entry
            if (directories.size() > 0){
                directories.add(1,videoDirectoryAll);
            }else {
                directories.add(0,videoDirectoryAll);
            }

            if (resultCallback != null) {
                resultCallback.onResultCallback(directories);
            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    /**
     * Receives the shared static list itself, not a copy.
     */
    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> directories);
    }

    /**
     * Returns the name from its first dot on, so "clip.final.mp4" gives ".final.mp4". A null name,
     * an empty name or a name without a dot gives an empty string.
     */
    public static String getExt(String str){
        if (!TextUtils.isEmpty(str) && str.contains(".")){
            return str.substring(str.indexOf("."));
        }else {
            return "";
        }
    }
}
