/*
 * Lists images from the device's external MediaStore, either as one flat list or grouped into
 * albums. getLocalPicList and getLocalAlbum first load the thumbnail table into a map from image
 * ID to thumbnail path, then query the image table and attach each image's thumbnail by ID;
 * getLocalAlbum groups the results by bucket ID. The two "2" variants query only JPEG and PNG
 * images and fill in just the file path, and the album variant groups by the folder path
 * StringUtil derives from it. All four run their queries synchronously through the application's
 * ContentResolver and, on their main path, log the elapsed milliseconds under "photo_time".
 */
package com.cyvanex.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvanex.base.BaseApplication;
import com.cyvanex.entity.LocalAlbum;
import com.cyvanex.entity.LocalPic;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 相册辅助类
 */
public class AlbumHelper {
    /**
     * @return 图片列表
     */
    public static ArrayList<LocalPic> getLocalPicList(){
        long start_time = System.currentTimeMillis();
        ContentResolver cr = BaseApplication.getInstance().getContentResolver();
        // Keyed by image ID as a string. When the thumbnail table holds several rows for one
        // image, the row read last overwrites the earlier ones.
        HashMap<String ,String> thumbnailList = new HashMap<>();

        ArrayList<LocalPic> LocalPicList = new ArrayList<>();

        String []thumStr = new String[]{ MediaStore.Images.Thumbnails.IMAGE_ID ,
                MediaStore.Images.Thumbnails.DATA };
        // Column 0 is IMAGE_ID and column 1 is DATA, matching the order of thumStr.
        Cursor cursor = cr.query( MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI , thumStr , null , null , MediaStore.Images.Thumbnails.IMAGE_ID + " DESC");
        // An empty thumbnail table leaves the map empty; the images are still listed below.
        if(cursor != null && cursor.moveToFirst()){
            do {
                thumbnailList.put( cursor.getString(0), cursor.getString(1) );
            } while(cursor.moveToNext());
        }
        if(cursor != null){
            cursor.close();
        }

        // The getString indexes 0 to 3 below rely on this exact column order: ID, path, bucket ID,
        // bucket name.
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        };
        Cursor imgCursor = cr.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI , projection , null , null , MediaStore.Images.Media._ID + " DESC");

        // Unlike the other three methods, this one returns null rather than an empty list when the
        // query fails or finds no images, and it logs no timing in that case.
        if(imgCursor == null || !imgCursor.moveToFirst()){
            return null;
        }

        do {

            LocalPic imageItem = new LocalPic();
            imageItem.setImageId( imgCursor.getString( 0 ) );
            imageItem.setImagePath( imgCursor.getString( 1 ) );
            imageItem.setBucketId( imgCursor.getString( 2 ) );
            imageItem.setBucketName( imgCursor.getString( 3 ) );

            // An image with no thumbnail row gets a null thumbnail path; for example, ID "42" with
            // no entry in thumbnailList yields null.
            imageItem.setThumbnailPath( thumbnailList.get( imgCursor.getString( 0 ) ));
            LocalPicList.add(imageItem);

        } while( imgCursor.moveToNext() );
        imgCursor.close();

        LogUtil.d("photo_time", "" +(System.currentTimeMillis()-start_time));

        return LocalPicList;
    }

    public static ArrayList<LocalAlbum> getLocalAlbum(){
        long start_time = System.currentTimeMillis();
        ContentResolver cr = BaseApplication.getInstance().getContentResolver();

        HashMap<String ,String> thumbnailList = new HashMap<>();
        ArrayList<LocalAlbum> LocalAlbumList = new ArrayList<>();
        // Maps bucket ID to its pictures. Rows arrive in _ID DESC order, so each bucket's list
        // keeps highest-ID-first order.
        HashMap<String, ArrayList<LocalPic>> tmpAlbumList = new HashMap<>();

        String []thumStr = new String[]{ MediaStore.Images.Thumbnails.IMAGE_ID ,
                MediaStore.Images.Thumbnails.DATA };
        Cursor cursor = cr.query( MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI , thumStr , null , null , MediaStore.Images.Thumbnails.IMAGE_ID + " DESC");

        // An empty thumbnail table leaves the map empty; the albums are still built below.
        if(cursor != null && cursor.moveToFirst()){
            do {
                thumbnailList.put( cursor.getString(0), cursor.getString(1) );
            } while(cursor.moveToNext());
        }
        if(cursor != null){
            cursor.close();
        }

        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        };
        Cursor imgCursor = cr.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI ,
                projection ,
                null ,
                null ,
                MediaStore.Images.Media._ID + " DESC");

        // Here a failed or empty query gives an empty list, not null.
        if(imgCursor == null || !imgCursor.moveToFirst()){
            return LocalAlbumList;
        }

        do {

            LocalPic imageItem = new LocalPic();
            imageItem.setImageId( imgCursor.getString( 0 ) );
            imageItem.setImagePath( imgCursor.getString( 1 ) );
            imageItem.setBucketId( imgCursor.getString( 2 ) );
            imageItem.setBucketName( imgCursor.getString( 3 ) );

            imageItem.setThumbnailPath( thumbnailList.get( imgCursor.getString( 0 ) ));

            if(tmpAlbumList.containsKey(imageItem.getBucketId())){
                tmpAlbumList.get(imageItem.getBucketId()).add(imageItem);
            }else{
                ArrayList<LocalPic> tmpArrayList = new ArrayList<>();
                tmpArrayList.add(imageItem);
                tmpAlbumList.put(imageItem.getBucketId(),tmpArrayList);
            }
        } while( imgCursor.moveToNext() );
        imgCursor.close();

        // HashMap iteration order is unspecified, so albums come out in no particular order, not
        // sorted by name, size or date.
        for (Map.Entry<String, ArrayList<LocalPic>> entry : tmpAlbumList.entrySet()) {
            LocalAlbum localAlbum = new LocalAlbum(entry.getValue());
            LocalAlbumList.add(localAlbum);
        }

        LogUtil.d("photo_time", "" +(System.currentTimeMillis()-start_time));

        return LocalAlbumList;
    }

    public static ArrayList<LocalPic> getLocalPicList2(){
        long start_time = System.currentTimeMillis();
        ContentResolver cr = BaseApplication.getInstance().getContentResolver();
        ArrayList<LocalPic> LocalPicList = new ArrayList<>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Matches either MIME type; the two placeholders are filled in order from selectionArgs.
        String selection =  MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " +
                MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
        String[] selectionArgs = { "image/jpeg", "image/png" };
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";

        // A null projection returns every column, so DATA is looked up by name below rather than
        // by a fixed index.
        Cursor imgCursor = cr.query(mImageUri,
                null,
                selection,
                selectionArgs,
                sortOrder);

        if(imgCursor != null){

            // Calling moveToNext from the position before the first row visits every row and skips
            // the loop on an empty cursor, so no moveToFirst check is needed.
            while(imgCursor.moveToNext()){

                String albumPath = imgCursor.getString(imgCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                // Only the path is set; the ID, bucket and thumbnail fields are left as LocalPic's
                // defaults.
                LocalPic imageItem = new LocalPic();
                imageItem.setImagePath( albumPath );

                LocalPicList.add(imageItem);
            }

            imgCursor.close();
            LogUtil.d("photo_time", "" +(System.currentTimeMillis()-start_time));
            return LocalPicList;
        }else{
            return LocalPicList;
        }
    }

    public static ArrayList<LocalAlbum> getLocalAlbum2(){
        long start_time = System.currentTimeMillis();
        ContentResolver cr = BaseApplication.getInstance().getContentResolver();
        ArrayList<LocalAlbum> LocalAlbumList = new ArrayList<>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        HashMap<String, ArrayList<LocalPic>> tmpAlbumList = new HashMap<>();

        String selection =  MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " +
                MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
        String[] selectionArgs = { "image/jpeg", "image/png" };
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";

        Cursor imgCursor = cr.query(mImageUri,
                null,
                selection,
                selectionArgs,
                sortOrder);

        // A null cursor returns the empty list without logging any timing.
        if(imgCursor != null){
            while(imgCursor.moveToNext()){

                String albumPath = imgCursor.getString(imgCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                LocalPic imageItem = new LocalPic();
                imageItem.setImagePath(albumPath);

                // 按所在文件夹分组
                String _id = StringUtil.getFolderPath(albumPath);
                // Grouping is by folder path rather than MediaStore bucket ID, and an image whose
                // path yields an empty folder string is left out of every album.
                if(!_id.isEmpty()){
                    if(tmpAlbumList.containsKey(_id)){
                        tmpAlbumList.get(_id).add(imageItem);
                    }else{
                        ArrayList<LocalPic> tmpArrayList = new ArrayList<>();
                        tmpArrayList.add(imageItem);
                        tmpAlbumList.put(_id,tmpArrayList);
                    }
                }
            }

            imgCursor.close();

            for (Map.Entry<String, ArrayList<LocalPic>> entry : tmpAlbumList.entrySet()) {
                LocalAlbum localAlbum = new LocalAlbum(entry.getValue());
                LocalAlbumList.add(localAlbum);
            }

            LogUtil.d("photo_time", "" +(System.currentTimeMillis()-start_time));
        }

        return LocalAlbumList;
    }
}
