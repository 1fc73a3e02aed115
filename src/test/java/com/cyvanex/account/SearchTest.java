/*
 * Drives SearchActivity through hot words, a keyword search, history rebuilt on resume, and
 * clearing that history behind a confirmation. The activity is built through a controller so that
 * it can be paused and resumed later. History is checked both on screen and in the words stored by
 * MyDbHelper.
 */
package com.cyvanex.account;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.activity.SearchActivity;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.db.MyDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestBase {

    @Test
    public void searchesKeepsHistoryAndClearsIt() throws Exception {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class,
                new Intent().setClassName("com.cyvanex", SearchActivity.class.getName())).setup();
        SearchActivity a = c.get();
        RadioGroup hot = a.findViewById(R.id.search_group_hot_word);
        RadioGroup history = a.findViewById(R.id.search_group_history);
        // Hot words arrive asynchronously. Four buttons are expected, and the first two must
        // appear in the order shown.
        waitFor(() -> hot.getChildCount() == 4);
        assertTrue(texts(hot).startsWith("手机\n蓝牙耳机"));
        // With no history yet, clearing only shows a toast and opens no dialog.
        a.findViewById(R.id.search_btn_clear).performClick();
        waitForToast("暂无历史搜索");

        TitleBarView bar = a.findViewById(R.id.title_bar);
        bar.getEt_search().setText("电饭煲 4L");
        a.findViewById(R.id.ll_title_right_img).performClick();
        Intent page = nextStarted(a);
        assertEquals(NewWebActivity.class.getName(), page.getComponent().getClassName());
        // The query carries the keyword URL-encoded: the UTF-8 bytes of each character as %XX, and
        // the space as '+'.
        assertEquals("http://search.mall.example/?s=%E7%94%B5%E9%A5%AD%E7%85%B2+4L", page.getStringExtra("url"));
        hot.getChildAt(1).performClick();
        // Tapping a hot word opens a page whose "title" extra is that word.
        assertEquals("蓝牙耳机", nextStarted(a).getStringExtra("title"));

        c.pause().resume();
        // After pause and resume only the typed keyword is in history. The tapped hot word is not
        // added.
        assertEquals("电饭煲 4L\n", texts(history));
        a.findViewById(R.id.search_btn_clear).performClick();
        // Once history exists, clearing asks first. Both the group and the database are empty only
        // after the positive button is pressed.
        LoginTest.clickDialogButton(R.id.dialog_material_positive);
        assertEquals(0, history.getChildCount());
        assertTrue(MyDbHelper.getInstance().getAllWords().isEmpty());
    }
}
