/*
 * Checks the promotion list and the web page that a row opens: the list loads two promotions
 * without sign-in, a row opens its page, and that page's button leads to the promotion's topic
 * with its id and title.
 */
package com.cyvanex.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.activity.PromotionActivity;
import com.cyvanex.activity.TalkDetailActivity;
import com.cyvanex.activity.WebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PromotionTest extends MallTestBase {

    @Test
    public void listsPromotionsAndOpensOneWithItsTopic() throws Exception {
        Activity a = start(PromotionActivity.class);
        ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("双十二兑换节\n", texts(list.getAdapter().getView(0, null, list)));

        // Row 1 starts an activity that has no articleId extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(nextStarted(a).getStringExtra("articleId"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://images.mall.example/act/1.html", opened.getStringExtra("goodurl"));

        // Replaying the row's intent into the web page shows the exchange button relabelled to
        // enter the topic.
        Activity page = start(WebViewActivity.class, opened);
        TextView toTopic = page.findViewById(R.id.tv_to_exchange);
        assertEquals(View.VISIBLE, toTopic.getVisibility());
        assertEquals("进入话题", toTopic.getText().toString());
        toTopic.performClick();
        Intent topic = nextStarted(page);
        assertEquals(TalkDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("TalkInfoId"));
        assertEquals("双十二兑换节", topic.getStringExtra("articleTitle"));
    }
}
