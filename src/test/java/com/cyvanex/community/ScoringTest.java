/*
 * Checks the topic and interaction rating screens. The bar's stars are stored on the server
 * doubled. A new screen for the same id shows the saved rating again as stars. The interaction
 * test first submits while signed out to get the missing-phone toast, then signs in and submits
 * again from the same screen.
 */
package com.cyvanex.community;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.InteractScoringActivity;
import com.cyvanex.activity.TalkScoringActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScoringTest extends AppTestBase {

    @Test
    public void topicScoreSendsTheCommentAndIsShownAgain() throws Exception {
        signIn("13800000001");
        // The same intent is reused, so the second screen looks up the same topic.
        Intent intent = new Intent().putExtra("topicId", "1");
        Activity rate = start(TalkScoringActivity.class, intent);
        ((RatingBar) rate.findViewById(R.id.talkdetail_scoring_ratingBar)).setRating(4);
        ((EditText) rate.findViewById(R.id.talkdetail_scoring_input)).setText("嘉宾很有趣");
        tap(rate.findViewById(R.id.talkdetail_scoring_submit));
        waitForToast("评分成功!");
        // Four stars are stored as 4 × 2 = 8, and the comment is stored under the same phone.
        assertEquals(Integer.valueOf(8), server.store.topics.get("1").scores.get("13800000001"));
        assertEquals("嘉宾很有趣", server.store.topics.get("1").comments.get("13800000001"));
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
        // The result intent carries the stored score, 8, not the star count.
        assertEquals(8, shadowOf(rate).getResultIntent().getIntExtra("stars", 0));

        Activity again = start(TalkScoringActivity.class, intent);
        // The new screen shows 8 / 2 = 4 stars.
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.talkdetail_scoring_ratingBar)).getRating(), 0f);
    }

    @Test
    public void interactionScoreSavesTheNewScore() throws Exception {
        Intent intent = new Intent().putExtra("interactId", "7");
        Activity rate = start(InteractScoringActivity.class, intent);
        ((RatingBar) rate.findViewById(R.id.talkdetail_scoring_ratingBar)).setRating(3);
        tap(rate.findViewById(R.id.talkdetail_scoring_submit));
        // Signed out, the submit fails with the missing-phone toast and nothing is saved.
        waitForToast("缺少参数phoneNum");

        signIn("13800000001");
        tap(rate.findViewById(R.id.talkdetail_scoring_submit));
        waitForToast("评分成功!");
        // Three stars are stored as 3 × 2 = 6.
        assertEquals(Integer.valueOf(6), server.store.interactionScores.get("7").get("13800000001"));
        Activity again = start(InteractScoringActivity.class, intent);
        // A fresh screen shows 6 / 2 = 3 stars.
        assertEquals(3f, ((RatingBar) again.findViewById(R.id.talkdetail_scoring_ratingBar)).getRating(), 0f);
    }
}
