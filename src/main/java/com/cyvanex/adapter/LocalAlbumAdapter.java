/*
 * Lists the albums from AlbumHelper.getLocalAlbum2, drawing each with its first image as cover and
 * its name followed by its image count.
 */
package com.cyvanex.adapter;

import android.content.Context;

import com.cyvanex.R;
import com.cyvanex.entity.LocalAlbum;
import com.cyvanex.entity.ViewHolder;
import com.cyvanex.utils.AlbumHelper;

/**
 * 本地相册（按文件夹分组）：封面、名称和张数
 */
public class LocalAlbumAdapter extends CommonAdapter<LocalAlbum> {

	public LocalAlbumAdapter(Context context) {
		super(context, AlbumHelper.getLocalAlbum2(), R.layout.item_local_album);
	}

	@Override
	public void convert(ViewHolder helper, LocalAlbum item) {
		// Reads element 0, so each album needs at least one image; an album named "Camera" with 12
		// images shows "Camera(12)".
		helper.setImageByUrl(R.id.item_local_album_img, "file://" + item.getmList().get(0).getImagePath());
		helper.setText(R.id.item_local_album_name, item.getName() + "(" + item.getmList().size() + ")");
	}
}
