/*
 * Checks the share area against the store's posts. The full list shows posts newest first, and
 * tapping one opens its details with its photos. The per-item list shows only posts for one award,
 * and says there are none both when it opens and after a pull-up. secondPost must run before a
 * screen starts so the added post is served.
 */
package com.cyvanex.prizes;

import com.cyvanex.AppTestBase;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvanex.R;
import com.cyvanex.activity.LotteryDetailsShareActivity;
import com.cyvanex.activity.ShareAreaActivity;
import com.cyvanex.activity.ShareDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareAreaTest extends AppTestBase {

    /** 阿明's post for round 102 (蓝牙耳机), beside the seed's post by 小红 for round 101 (智能手机). */
    private void secondPost() {
        Store.Post post = new Store.Post();
        post.id = 100;
        post.phoneNum = "13800000001";
        post.roundId = "102";
        post.title = "晒单";
        post.content = "耳机很好用";
        post.imgUrls = "http://images.mall.example/show/3.jpg";
        // This time must be later than the seed post's, so the added post comes first in the
        // newest-first order asserted below.
        post.time = "2026-12-07 10:00:00";
        server.store.posts.add(post);
    }

    @Test
    public void allPostsNewestFirstAndOneOpensWithItsPhotos() throws Exception {
        secondPost();
        Activity area = start(ShareAreaActivity.class);
        ListView list = area.findViewById(R.id.luckyArea_listView);
        // Two rows: the seed's post and the one just added.
        waitFor(() -> list.getAdapter().getCount() == 2);
        String rows = texts(list);
        // Order is checked by where each post's text occurs in the joined row text, with the new
        // post's text before the seed post's.
        assertTrue(rows, rows.indexOf("耳机很好用") < rows.indexOf("一块钱中了手机"));

        // Row 1 is the older seed post; its details must show the poster, the round and item, a
        // number, the participant count and the text.
        shadowOf(list).performItemClick(1);
        Intent open = nextStarted(area);
        assertEquals(ShareDetailsActivity.class.getName(), open.getComponent().getClassName());
        Activity details = start(ShareDetailsActivity.class, open);
        String shown = texts(details.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("小红") && shown.contains("[第1期]智能手机 64G") && shown.contains("10000037")
                && shown.contains("本期参与人次：\n20") && shown.contains("一块钱中了手机"));
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.share_details_layout)).getChildCount());
    }

    @Test
    public void oneItemsPostsOnlyOrSaysThereAreNone() throws Exception {
        secondPost();
        // awardId is a string extra here; award 2 matches only the added post, so one row shows
        // its round, item and text.
        Activity item = start(LotteryDetailsShareActivity.class, new Intent().putExtra("awardId", "2"));
        ListView list = item.findViewById(R.id.luckyArea_listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list).contains("[第1期]\n蓝牙耳机\n耳机很好用"));

        Activity none = start(LotteryDetailsShareActivity.class, new Intent().putExtra("awardId", "3"));
        // Award 3 has no posts, so opening the screen shows the none toast.
        waitForToast("没有晒单分享记录");
        // Clearing recorded toasts means the next wait only passes on a toast raised by the
        // pull-up, not the earlier one.
        ShadowToast.reset();
        pullUp(none.findViewById(R.id.luckyArea_pull_view));
        waitForToast("没有晒单分享记录");
    }
}
