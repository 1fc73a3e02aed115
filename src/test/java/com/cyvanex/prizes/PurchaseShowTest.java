/*
 * Posts a purchase-show entry for a won round. The test checks that empty text is refused, adds
 * two photos through the grid, submits, and then reads the post the server stored.
 */
package com.cyvanex.prizes;

import com.cyvanex.AppTestBase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.cyvanex.R;
import com.cyvanex.activity.PurchaseShowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseShowTest extends AppTestBase {

    @Test
    public void postsTextAndPhotoForTheWonRound() throws Exception {
        signIn("13800000001");
        // awardId, roundId and roundName are passed as ints; roundId 102 must come back as the
        // string "102" on the stored post.
        Activity show = start(PurchaseShowActivity.class, new Intent()
                .putExtra("awardId", 2).putExtra("roundId", 102).putExtra("roundName", 1));
        GridView grid = show.findViewById(R.id.purchaseShow_gridview);
        tap(show.findViewById(R.id.feedBack_btn));
        waitForToast("内容不能为空");

        // Items 0 and then 1 each open a picker whose result pickPhoto returns; after two photos
        // the grid holds three cells, one more than the photos.
        shadowOf(grid).performItemClick(0);
        pickPhoto(show, nextStarted(show));
        shadowOf(grid).performItemClick(1);
        pickPhoto(show, nextStarted(show));
        assertEquals(3, grid.getAdapter().getCount());

        ((EditText) show.findViewById(R.id.purchaseShow_et_content)).setText("耳机收到了，音质很好");
        tap(show.findViewById(R.id.feedBack_btn));
        // the loading dialog stays up through both uploads until the post is done
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertTrue(show.isFinishing());
        waitForToast("晒单成功");
        Store.Post post = server.store.posts.get(1);
        assertEquals("102", post.roundId);
        assertEquals("耳机收到了，音质很好", post.content);
        // The urls are joined by a comma in upload order, file 1 then file 2, and the host is
        // matched loosely with \S+; the actual value is the failure message.
        assertTrue(post.imgUrls, post.imgUrls.matches("http://\\S+/upload/files/1\\.jpg,http://\\S+/upload/files/2\\.jpg"));
    }
}
