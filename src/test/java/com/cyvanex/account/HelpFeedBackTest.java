/*
 * Checks that each of the six help rows opens NewWebActivity with its own title and its own page
 * under one host, and that feedback with no text is refused while text is sent to the server with
 * the signed-in phone.
 */
package com.cyvanex.account;

import android.content.Intent;
import android.widget.EditText;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.FeedBackActivity;
import com.cyvanex.activity.HelpActivity;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.constants.GlobalValue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HelpFeedBackTest extends AppTestBase {

    @Test
    public void eachHelpTopicOpensItsPage() {
        HelpActivity a = start(HelpActivity.class);
        int[] rows = {R.id.help_layout_how_buy, R.id.help_layout_how_pay, R.id.help_layout_order_question,
                R.id.help_layout_gold_store, R.id.help_layout_order_post, R.id.help_layout_customer};
        // Titles are in the same order as the rows.
        String[] titles = {"如何购物", "如何返利", "订单疑问", "金币商城", "订单包邮", "联系客服"};
        Set<String> pages = new HashSet<>();
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            // nextStarted takes the intent off the queue, so each round sees only the intent from
            // its own click.
            Intent page = nextStarted(a);
            assertEquals(NewWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("title"));
            assertTrue(page.getStringExtra("url").startsWith("http://images.points-mall.example/newapptty/"));
            pages.add(page.getStringExtra("url"));
        }
        // The set drops equal URLs, so its size is 6 only if no two topics share a page.
        assertEquals("each topic has its own page", rows.length, pages.size());
        a.findViewById(R.id.help_layout_how_buy).performClick();
        // Ties the first row to the app's own constant, not just to the shared prefix.
        assertEquals(GlobalValue.URL_HOW_BUY, nextStarted(a).getStringExtra("url"));
    }

    @Test
    public void sendsFeedbackButNotAnEmptyOne() throws Exception {
        signIn("13800000001");
        FeedBackActivity a = start(FeedBackActivity.class);
        a.findViewById(R.id.feedBack_btn).performClick();
        waitForToast("请输入内容");
        ((EditText) a.findViewById(R.id.feedBack_et)).setText("夺宝记录希望能按时间筛选");
        a.findViewById(R.id.feedBack_btn).performClick();
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        // Index 0 holds the text, so the empty click stored no advice.
        assertEquals("夺宝记录希望能按时间筛选", server.store.advices.get(0).get("content"));
        assertEquals("13800000001", server.store.advices.get(0).get("phoneNum"));
    }
}
