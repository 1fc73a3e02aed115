/*
 * Covers community posts: reading a post's rows and replying to a floor, writing an article with
 * pictures, commenting on an interaction, and listing, deleting and reloading one's own articles.
 * Each test signs in a seeded phone and checks the result both on screen and in server.store.
 * Pictures are picked by clicking a grid cell and passing the started intent to pickPhoto. The
 * picture browser's round trip is run by hand: build with a calling activity, tap, then feed its
 * result back.
 */
package com.cyvanex.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.AddArticleActivity;
import com.cyvanex.activity.BrowsePicsActivity;
import com.cyvanex.activity.CommentActivity;
import com.cyvanex.activity.MyArticleListActivity;
import com.cyvanex.activity.PostDetailActivity;
import com.cyvanex.ui.AbPullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostTest extends AppTestBase {

    @Test
    public void postShowsItsFloorsTakesRepliesAndOpensItsPictures() throws Exception {
        signIn("13800000001");
        Store.Article post = server.store.articles.get(0);
        // The post id goes in as a string, together with the title and image list of the first
        // seeded article.
        Activity read = start(PostDetailActivity.class, new Intent().putExtra("postId", String.valueOf(post.id))
                .putExtra("postTitle", post.title).putExtra("postImg", new ArrayList<>(post.imageUrls)));
        ListView floors = read.findViewById(R.id.listview);
        // Two rows load before any reply, and the text starts with the poster's name.
        waitFor(() -> floors.getAdapter().getCount() == 2);
        assertTrue(texts(floors), texts(floors).startsWith("小红\n"));
        assertTrue(texts(floors), texts(floors).contains("1楼\n这期闯关太好笑了"));

        // Sending with an empty field only shows a toast.
        tap(read.findViewById(R.id.tv_send));
        waitForToast("请输入内容");
        shadowOf(floors).performItemClick(0);
        // Clicking a floor row turns the input's hint into a reply to that floor.
        assertEquals("回复1楼", ((EditText) read.findViewById(R.id.et_comment)).getHint().toString());
        ((EditText) read.findViewById(R.id.et_comment)).setText("同感，笑死了");
        tap(read.findViewById(R.id.tv_send));
        waitFor(() -> floors.getAdapter().getCount() == 3);
        assertTrue(texts(floors), texts(floors).contains("阿明\n"));
        assertTrue(texts(floors), texts(floors).contains("2楼\n同感，笑死了"));
        // The reply ends up as the single entry in post.comments.
        assertEquals(1, post.comments.size());

        // Row 1 opens the picture browser at index 0 with a one-entry path list.
        shadowOf(floors).performItemClick(1);
        Intent browse = nextStarted(read);
        assertEquals(BrowsePicsActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(0, browse.getIntExtra("CurIndex", -1));
        assertEquals(1, browse.getParcelableArrayListExtra("PathList").size());
    }

    @Test
    public void articleNeedsFiveCharactersThenPostsWithItsPicture() throws Exception {
        signIn("13800000002");
        Activity write = start(AddArticleActivity.class, new Intent().putExtra("topicId", "2"));
        tap(write.findViewById(R.id.tv_acplusarticle_submit));
        // Submitting with nothing typed is refused with an empty-content toast.
        waitForToast("内容不能为空");
        GridView pics = write.findViewById(R.id.grid_view);
        shadowOf(pics).performItemClick(0);
        pickPhoto(write, nextStarted(write));
        shadowOf(pics).performItemClick(1);
        pickPhoto(write, nextStarted(write));
        // Two picks give three cells, one more than the pictures, and that extra cell sits at the
        // next position to click.
        assertEquals(3, pics.getAdapter().getCount());

        // the second picture is taken off in the browser, which hands back the one that remains
        shadowOf(pics).performItemClick(1);
        // Picture clicks start the browser for a result, so the intent is read from the for-result
        // queue.
        Intent browse = shadowOf(write).getNextStartedActivityForResult().intent;
        ActivityController<BrowsePicsActivity> browser = Robolectric.buildActivity(BrowsePicsActivity.class, browse);
        // The calling activity is set before setup, so the browser has a caller to return its
        // result to.
        shadowOf(browser.get()).setCallingActivity(write.getComponentName());
        BrowsePicsActivity shown = browser.setup().get();
        tap(shown.findViewById(R.id.ll_title_right_img));
        // Deleting the shown picture leaves the title at "1/1", and the browser sets RESULT_OK.
        assertEquals("1/1", ((TextView) shown.findViewById(R.id.title_bar_txt_title)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
        shadowOf(write).receiveResult(browse, Activity.RESULT_OK, shadowOf(shown).getResultIntent());
        // After the result comes back, one picture plus the extra cell remain.
        assertEquals(2, pics.getAdapter().getCount());

        ((EditText) write.findViewById(R.id.et_shuru_articlecontent)).setText("男主角演得真好");
        tap(write.findViewById(R.id.tv_acplusarticle_submit));
        waitForToast("发帖成功");
        Store.Article added = server.store.articles.get(2);
        // Title and content are both the typed text, and the topic id comes from the intent.
        assertEquals(Arrays.asList("2", "男主角演得真好", "男主角演得真好"), Arrays.asList(added.topicId, added.title, added.content));
        assertEquals(1, added.imageUrls.size());
        // Only the picture left after the delete is uploaded, as the server's file 1.
        assertTrue(added.imageUrls.toString(), added.imageUrls.get(0).matches("http://\\S+/upload/files/1\\.jpg"));
        assertEquals(60, server.store.account("13800000002").score);
    }

    @Test
    public void commentOnAnInteraction() throws Exception {
        signIn("13800000001");
        Activity comment = start(CommentActivity.class, new Intent().putExtra("type", "1").putExtra("destId", "7"));
        ((EditText) comment.findViewById(R.id.et_shuru_articlecontent)).setText("好看");
        tap(comment.findViewById(R.id.tv_acplusarticle_submit));
        // Two characters fall below the five-character minimum.
        waitForToast("发帖不能少于5个字喔");
        // a picture, and the server refusing the first try (signed out there); a second picture is added before the next
        GridView pics = comment.findViewById(R.id.grid_view);
        shadowOf(pics).performItemClick(0);
        pickPhoto(comment, nextStarted(comment));
        // Marking the account signed out on the server makes the next submit fail with a sign-in
        // toast. The picked picture stays in the grid.
        server.store.account("13800000001").loggedIn = false;
        ((EditText) comment.findViewById(R.id.et_shuru_articlecontent)).setText("这一期节目很精彩");
        tap(comment.findViewById(R.id.tv_acplusarticle_submit));
        waitForToast("请先登录");
        server.store.account("13800000001").loggedIn = true;
        // The extra cell is now at position 1, so a second picture is added before resubmitting.
        shadowOf(pics).performItemClick(1);
        pickPhoto(comment, nextStarted(comment));
        tap(comment.findViewById(R.id.tv_acplusarticle_submit));
        waitForToast("评论成功");
        assertEquals("这一期节目很精彩", server.store.interactionComments.get(0).get("content"));
        assertEquals("7", server.store.interactionComments.get(0).get("destId"));
        String pictures = server.store.interactionComments.get(0).get("imgUrls");
        // Both uploads are joined with a single comma in imgUrls.
        assertTrue(pictures, pictures.matches("http://[^,]+/upload/files/\\d\\.jpg,http://[^,]+/upload/files/\\d\\.jpg"));
        // A successful comment closes the screen.
        assertTrue(comment.isFinishing());
    }

    @Test
    public void myArticlesDeleteOneAndOpenAnother() throws Exception {
        signIn("13800000001");
        // An article is posted first, so the list holds two entries with the newest on top.
        Activity write = start(AddArticleActivity.class, new Intent().putExtra("topicId", "2"));
        ((EditText) write.findViewById(R.id.et_shuru_articlecontent)).setText("大结局什么时候播？");
        tap(write.findViewById(R.id.tv_acplusarticle_submit));
        waitForToast("发帖成功");

        Activity mine = start(MyArticleListActivity.class);
        ListView list = mine.findViewById(R.id.lv_myarticlelist);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Rows are laid out so their child views can be read and tapped.
        shadowOf(list).populateItems();
        assertTrue(texts(list), texts(list).startsWith("大结局什么时候播？\n0\n0\n下期嘉宾有谁？"));
        tap(mine.findViewById(R.id.tv_delete_myarticle));
        // After switching to delete mode the rows are laid out again before the row's own delete
        // button is tapped.
        shadowOf(list).populateItems();
        tap(list.getChildAt(0).findViewById(R.id.tv_delete_article));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The store goes from three articles back to two.
        assertEquals(2, server.store.articles.size());

        shadowOf(list).performItemClick(0);
        Intent open = nextStarted(mine);
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
        // The remaining row opens the older seeded article, which is at store index 1.
        assertEquals(String.valueOf(server.store.articles.get(1).id), open.getStringExtra("postId"));
        assertEquals("下期嘉宾有谁？", open.getStringExtra("postTitle"));
    }

    @Test
    public void noArticlesYetAndPullingUpLoadsAgain() throws Exception {
        signIn("13800000009");
        Activity mine = start(MyArticleListActivity.class);
        // A phone with no articles gets the no-records toast.
        waitForToast("您没有发帖记录");
        AbPullToRefreshView pull = mine.findViewById(R.id.pull_view_myarticlelist);
        // A drag with x fixed at 100 and y going 400, 300, 100 pulls the view upward, which starts
        // a load.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 100}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        // Loading is on right after the gesture and later switches off, leaving the list empty.
        assertTrue(pull.isLoading());
        waitFor(() -> !pull.isLoading());
        assertEquals(0, ((ListView) mine.findViewById(R.id.lv_myarticlelist)).getAdapter().getCount());
    }
}
