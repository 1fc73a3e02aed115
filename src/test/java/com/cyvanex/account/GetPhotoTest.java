/*
 * Drives GetPhotoActivity against a fake media store that lists three image paths in two folders.
 * A plain pick filters the grid by album, stores the chosen path in SharedPreferUtil and finishes
 * with RESULT_OK. A head-photo pick instead starts a crop intent, stores its output path, and
 * finishes once the crop result comes back.
 */
package com.cyvanex.account;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.GetPhotoActivity;
import com.cyvanex.entity.LocalAlbum;
import com.cyvanex.utils.SharedPreferUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a photo from the phone's albums, as the prize-show and profile screens ask for one. */
public class GetPhotoTest extends AppTestBase {

    /** The phone's media store: three pictures in two folders. */
    public static class Photos extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the file path column is given, and the two folders of these paths are the
            // albums the test expects.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {"/sdcard/DCIM/Camera/a.jpg"});
            c.addRow(new Object[] {"/sdcard/DCIM/Camera/b.jpg"});
            c.addRow(new Object[] {"/sdcard/Pictures/c.png"});
            return c;
        }
    }

    @Before
    public void photos() {
        // Registering under the "media" authority sends the activity's MediaStore queries to
        // Photos.
        Robolectric.setupContentProvider(Photos.class, "media");
    }

    private GridView open(GetPhotoActivity a) throws Exception {
        GridView grid = a.findViewById(R.id.gridview);
        // Each round moves the app clock 2 s so delayed loading can run, and stops once the grid
        // has an adapter; waitFor fails after 500 rounds.
        waitFor(() -> {
            advance(2000);
            return grid.getAdapter() != null;
        });
        return grid;
    }

    @Test
    public void picksAPhotoOfAnAlbum() throws Exception {
        GetPhotoActivity a = start(GetPhotoActivity.class, new Intent().putExtra("isCliped", false));
        GridView grid = open(a);
        // Three photos give four cells, so the grid holds one cell that is not a photo.
        assertEquals(4, grid.getAdapter().getCount());
        a.findViewById(R.id.ll_title_right_img).performClick();
        GridView albums = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // Album order is not assumed: the index is that of the Pictures album, whichever place it
        // takes.
        int pictures = "Pictures".equals(((LocalAlbum) albums.getAdapter().getItem(0)).getName()) ? 0 : 1;
        albums.performItemClick(null, pictures, pictures);
        // Pictures holds only c.png, so the extra cell plus one photo gives 2, and c.png sits at
        // position 1.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals("/sdcard/Pictures/c.png", SharedPreferUtil.getInstance().getPhotoPath());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cropsAHeadPhoto() throws Exception {
        GetPhotoActivity a = start(GetPhotoActivity.class, new Intent().putExtra("isGetHead", true));
        // In the full grid the extra cell is position 0, so position 2 is the second photo, b.jpg.
        open(a).performItemClick(null, 2, 2);
        Intent crop = nextStarted(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("file:///sdcard/DCIM/Camera/b.jpg"), crop.getData());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output path is stored before the crop result comes back.
        assertEquals(out.getPath(), SharedPreferUtil.getInstance().getPhotoPath());
        // Hands back the crop result with the output Uri as its data.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(out));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
