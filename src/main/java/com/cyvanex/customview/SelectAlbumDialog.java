/*
 * Shows a bottom-anchored, screen-wide dialog with a grid of local albums. Tapping an album passes
 * its picture list to the listener set through setSelectListener and closes the dialog; the cancel
 * text just closes it. The layout and adapter are built in onCreate, so the grid exists only after
 * the dialog is first shown.
 */
package com.cyvanex.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.adapter.LocalAlbumAdapter;
import com.cyvanex.entity.LocalPic;
import com.cyvanex.utils.DisplayUtil;

import java.util.ArrayList;

public class SelectAlbumDialog extends Dialog {
    private LocalAlbumAdapter mAdapter;

    private GridView gridview;
    private TextView tv_cancel;

    private ISelectAlbum selectListener;

    public void setSelectListener(ISelectAlbum listener) {
        selectListener = listener;
    }

    public SelectAlbumDialog(Context context) {
        super(context, R.style.theme_for_share_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_album);

        // Window attributes are changed after setContentView, making the dialog full screen width
        // and pinning it to the bottom edge.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DisplayUtil.screenWPx();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        gridview = (GridView) findViewById(R.id.gridview);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        mAdapter = new LocalAlbumAdapter(getContext());
        gridview.setAdapter(mAdapter);

        //GridView选项点击事件
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap only dismisses the dialog.
                if (selectListener != null) {
                    selectListener.onSelect(mAdapter.getItem(position).getmList());
                }
                dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Receives the picture list of the album the user tapped.
     */
    public interface ISelectAlbum {
        void onSelect(ArrayList<LocalPic> picList);
    }
}
