/*
 * Exercises two broadcast paths and the customer-service chat hooks inside a Robolectric
 * application. The first test sends notification-opened broadcasts and then connectivity
 * broadcasts. It checks which activity gets started and what network type NetStateReceiver
 * reports. The second test signs in and opens the lottery tab of MainActivity. It then calls
 * ChattingOperationCustomSample's hooks directly with a hand-built conversation whose sender
 * records every message into a list. Static flags on library classes are set before the screen
 * starts and set back afterwards, so the order of those lines matters.
 */
package com.cyvanex.account;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.conversation.IYWMessageSender;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.MainActivity;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.aliwx.ChattingOperationCustomSample;
import com.cyvanex.http.NetStateReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushChatTest extends AppTestBase {

    @Test
    public void aTappedNotificationOpensItsLink() {
        Context app = RuntimeEnvironment.getApplication();
        // This payload has no ttyurl key. The checks below expect only one started activity, so
        // this broadcast must open nothing.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"title\":\"活动\"}"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"ttyurl\":\"http://images.mall.example/act.html\"}"));
        advance(0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://images.mall.example/act.html", page.getStringExtra("url"));
        // The started-activity queue must now be empty. Of the two broadcasts, only the one
        // carrying ttyurl opened a page, and its link went into the "url" extra.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(0);
        // With the default shadowed network, the receiver's static value must equal the active
        // network's type.
        assertEquals(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType(),
                NetStateReceiver.getNetworkType());
        // Clearing the active network makes the next connectivity broadcast report -1, the value
        // checked for no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(0);
        assertEquals(-1, NetStateReceiver.getNetworkType());
    }

    @Test
    public void customerServiceChatFromTheLotteryTab() throws Exception {
        // The flag is static, so it stays set until it is assigned false again once the chat
        // screen has been opened.
        IYWLoginService.testSignedIn = true;
        signIn("13800000001");
        // A goods auto-message is registered before the chat opens. The hook below is still
        // expected to return null rather than hand back a goods message.
        ChattingOperationCustomSample.setAutoMsg(ChattingOperationCustomSample.TYPE_GOODS, "商品", "{}", "7");
        MainActivity a = start(MainActivity.class);
        ((RadioGroup) a.findViewById(R.id.main_radiogroup)).getChildAt(2).performClick();
        advance(0);
        a.findViewById(R.id.fragmentLottery_layout_esq).performClick();
        assertNotNull(nextStarted(a));
        IYWLoginService.testSignedIn = false;

        // the chat page's hooks: no goods message once the chat was opened this way; the service
        // notice and goods cards are drawn
        final List<YWMessage> sent = new ArrayList<>();
        // Only the id and the sender are overridden. The sender lambda ignores timeout and
        // callback and just appends each message, so sent.size() counts what the hooks sent.
        YWConversation service = new YWConversation() {
            public String getConversationId() {
                return "天天摇南京客服";
            }

            public IYWMessageSender getMessageSender() {
                return (message, timeout, callback) -> sent.add(message);
            }
        };
        // The activity's first fragment is passed as the page the hooks draw into.
        Fragment page = a.getSupportFragmentManager().getFragments().get(0);
        ChattingOperationCustomSample hook = new ChattingOperationCustomSample(null);
        // Opening the chat returns no message to send, yet exactly one message goes out through
        // the conversation's own sender.
        assertNull(hook.ywMessageToSendWhenOpenChatting(page, service));
        assertEquals(1, sent.size());
        // That recorded message must render as a custom view without a head.
        assertNotNull(hook.getCustomMessageViewWithoutHead(page, sent.get(0), service));
        YWMessageBody goods = new YWMessageBody();
        goods.setContent("{\"customMsgType\":\"custom_goods\",\"goodsImageUrl\":\"\",\"goodsName\":\"蓝牙耳机\",\"goodsPrice\":\"99.00\"}");
        View card = hook.getCustomMessageView(page, YWMessageChannel.createCustomMessage(goods));
        // The card's text lists the goods name and then the price, each followed by a newline.
        assertEquals("蓝牙耳机\n99.00\n", texts(card));
    }
}
