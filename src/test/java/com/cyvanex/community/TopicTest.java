/*
 * Drives the topic screen for topic "1" as a signed-in user and checks each of its entry points in
 * turn. The articles helper waits until the list adapter holds three rows and lays out the list's
 * children so rows can be read and tapped. Praise is checked twice, once against the row label and
 * once against the praisedBy set in server.store, which a second screen instance over the same
 * intent shares. The test then returns a rating result, clicks a gallery picture, the ad and the
 * write button, and reads each started intent.
 */
package com.cyvanex.community;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.AddArticleActivity;
import com.cyvanex.activity.BrowsePicsActivity;
import com.cyvanex.activity.GoodsInfoWebActivity;
import com.cyvanex.activity.TalkDetailActivity;
import com.cyvanex.activity.TalkScoringActivity;

import org.junit.Test;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopicTest extends AppTestBase {

    /**
     * Waits for all three adapter rows before populateItems lays out the child views; without the
     * layout step getChildAt finds no rows to tap.
     */
    private static ListView articles(Activity topic) throws Exception {
        ListView list = topic.findViewById(R.id.lv_talkdetail);
        waitFor(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void topicPageWithArticlesPraiseScoreGalleryAdAndWriting() throws Exception {
        signIn("13800000001");
        Intent intent = new Intent().putExtra("TalkInfoId", "1").putExtra("articleTitle", "周末综艺");
        Activity topic = start(TalkDetailActivity.class, intent);
        ListView list = articles(topic);
        String shown = texts(list);
        // The header's fields must appear in this order, newline-joined, with a score of 0 before
        // any rating is returned.
        assertTrue(shown, shown.contains("每周六晚八点\n0\n我要评分\n明星分组闯关"));
        assertTrue(shown, shown.contains("全部2张"));
        // The question article must be listed before the other article.
        assertTrue(shown, shown.indexOf("下期嘉宾有谁？") < shown.indexOf("这期闯关太好笑了"));

        // The server-side set is watched, not only the label, so a count that changes on screen
        // without reaching the server would fail the test.
        Set<String> praisedBy = server.store.articles.get(1).praisedBy;
        tap(list.getChildAt(1).findViewById(R.id.tv_article_praisenum));
        waitFor(() -> praisedBy.contains("13800000001"));
        waitFor(() -> "1".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_article_praisenum)).getText().toString()));
        // A second screen over the same intent taps the same article again; the set empties, so a
        // repeat praise by the same user withdraws it instead of counting twice.
        ListView again = articles(start(TalkDetailActivity.class, intent));
        tap(again.getChildAt(1).findViewById(R.id.tv_article_praisenum));
        waitFor(praisedBy::isEmpty);

        tap(topic.findViewById(R.id.tv_to_score));
        Intent rate = nextStarted(topic);
        assertEquals(TalkScoringActivity.class.getName(), rate.getComponent().getClassName());
        // Returns RESULT_OK carrying 8 stars, which the screen must format as "8.0".
        shadowOf(topic).receiveResult(rate, Activity.RESULT_OK, new Intent().putExtra("stars", 8));
        assertEquals("8.0", ((TextView) topic.findViewById(R.id.tv_score)).getText().toString());

        ((Gallery) topic.findViewById(R.id.gy_pic)).performItemClick(null, 1, 1);
        // The clock is moved 300 ms before the started intent is read, so a start posted with a
        // delay is still seen.
        advance(300);
        Intent browse = nextStarted(topic);
        assertEquals(BrowsePicsActivity.class.getName(), browse.getComponent().getClassName());
        // Both pictures go to the browser, matching the count shown in the header.
        assertEquals(2, browse.getParcelableArrayListExtra("PathList").size());
        tap(topic.findViewById(R.id.iv_ad));
        assertEquals("http://images.mall.example/goods/1.html", nextStarted(topic).getStringExtra("goodsUrl"));
        tap(topic.findViewById(R.id.tv_to_comment));
        Intent write = nextStarted(topic);
        assertEquals(AddArticleActivity.class.getName(), write.getComponent().getClassName());
        // The write screen receives the topic id that came in as TalkInfoId.
        assertEquals("1", write.getStringExtra("topicId"));
    }
}
