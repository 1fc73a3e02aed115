/*
 * Adds chat-page behaviour to the IM SDK's chatting fragment; BaseApplication binds this class to
 * the chatting-fragment pointcut. It draws custom messages from their JSON body: "custom_goods"
 * gets a card with image, name and price, and "service_time" gets a full-width row without a
 * bubble. It maps one exact URL to a fixed GoodsInfo. When a chat opens it may send messages,
 * depending on the conversation id and on static state set through setAutoMsg. That state is
 * static, so every instance shares it, and it stays in place until setAutoMsg is called again.
 */
package com.cyvanex.aliwx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.cyvanex.R;
import com.cyvanex.utils.ImageLoader;
import com.cyvanex.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingOperationCustomSample extends IMChattingPageOperateion {

    private static boolean mUserInCallMode = false;
    // 正常类型标识
    public static final int TYPE_COMMON = 0;
    // 商品类型标识
    public static final int TYPE_GOODS = 1;
    // 订单类型标识
    public static final int type_order = 2;

    private static int ITEM_ID_1 = 1;
    private static int ITEM_ID_2 = 2;

    private static int mType = TYPE_COMMON;
    private static String mId;
    private static String mSummary;
    private static String mCustomMsg;
    private static YWConversation mConversation;
    public static int count = 1;

    public ChattingOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 自定义消息界面
     */
    @Override
    public View getCustomMessageView(Fragment fragment, YWMessage ywMessage) {
        // Any exception from parsing or reading the body lands in the catch, and the method then
        // returns null. That includes a missing key, because getString throws JSONException, and
        // it covers each goods field as well as customMsgType.
        String msgType = null;
        try {
            String content = ywMessage.getMessageBody().getContent();
            JSONObject jsonObject = new JSONObject(content);
            msgType = jsonObject.getString("customMsgType");
            // getString returns "" for an empty value, so both an empty type and any type other
            // than "custom_goods" give null.
            if (TextUtils.isEmpty(msgType)) return null;
            if (msgType.equals("custom_goods")) {
                View mine = fragment.getActivity().getLayoutInflater().inflate(R.layout.chat_item_goods, null);
                // Inflating with a null root leaves the view with no layout params, so
                // WRAP_CONTENT params are set here by hand.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mine.setLayoutParams(layoutParams);
                ImageView iv_goods_pic = (ImageView) mine.findViewById(R.id.iv_goods_pic);
                String goodsImageUrl = jsonObject.getString("goodsImageUrl");
                // default_album is the placeholder while goodsImageUrl loads; "orginal" is passed
                // through exactly as written.
                ImageLoader.getInstance().loadImage(goodsImageUrl,"orginal",iv_goods_pic, R.drawable.default_album,null);
                TextView tv_name = (TextView) mine.findViewById(R.id.tv_name);
                String goodsName = jsonObject.getString("goodsName");
                tv_name.setText(goodsName);
                TextView tv_price = (TextView) mine.findViewById(R.id.tv_price);
                String goodsPrice = jsonObject.getString("goodsPrice");
                tv_price.setText(goodsPrice);
                return mine;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 去掉消息气泡的消息界面
     */
    @Override
    public View getCustomMessageViewWithoutHead(final Fragment fragment, YWMessage ywMessage, YWConversation conversation) {
        String msgType = null;
        View mine = null;
        try {
            String content = ywMessage.getMessageBody().getContent();
            JSONObject jsonObject = new JSONObject(content);
            // On failure the exception is dropped and msgType stays null, so the isEmpty check
            // below returns null.
            msgType = jsonObject.getString("customMsgType");
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(msgType)) return mine;
        if (msgType.equals("service_time")) {
            mine = fragment.getActivity().getLayoutInflater().inflate(R.layout.chat_item_service_time, null);
            // MATCH_PARENT width lets the service-time row span the whole chat list. The goods
            // card above only wraps its content.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mine.setLayoutParams(layoutParams);
            return mine;
        }
        return mine;
    }

    /**
     * 根据msg text中的url来设置商品
     */
    @Override
    public GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage message, String urlInText, YWConversation ywConversation) {
        GoodsInfo info = null;
        // 这里需要根据urlInText向商品系统获取搜索商品的内容
        if (urlInText.equals("https://www.taobao.com/ ")) {
            Bitmap bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.app_icon);
            // The price strings and the app icon are fixed values; the message's content plays no
            // part in them.
            info = new GoodsInfo("我的淘宝宝贝", "60.03", "86.25", "8.00", bitmap);
        }
        return info;
    }

    /**
     * 打开会话界面时主动发送一条消息给对方
     */
    @Override
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        String conversationId = conversation.getConversationId();
        // The id is logged at error level under the tag "yunwang".
        LogUtils.e("yunwang",conversationId);
        YWMessage ywMessage = null;
        // For ids containing this substring, a "service_time" custom message is sent right away
        // with a null callback. getCustomMessageViewWithoutHead then renders it. It does not
        // affect the return value, and the goods branch below can also run.
        if (conversationId.contains("天天摇南京")){
            // 发送客服说明的自定义消息
            YWMessageBody messageBody = new YWMessageBody();
            messageBody.setSummary("客服说明");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("customMsgType","service_time");
                messageBody.setContent(jsonObject.toString());
                conversation.getMessageSender().sendMessage(YWMessageChannel.createCustomMessage(messageBody),2000,null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // mType stays TYPE_COMMON unless setAutoMsg set it, and in that case null is returned.
        // With TYPE_GOODS, a goods-focus message for mId is sent, and a custom message built from
        // mSummary and mCustomMsg is returned.
        if (mType == TYPE_GOODS) {
            YWMessage pcMessage = YWMessageChannel.createGoodsFocusMessage(mId);
            // The same 2000 is passed here as in the service-time send. The callback only logs on
            // success.
            conversation.getMessageSender().sendMessage(pcMessage, 2000, new IWxCallback() {

                @Override
                public void onSuccess(Object... result) {
                    //可以弹出发送成功的toast等
                    LogUtils.d("ywtrack","goodsmessage");
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int errCode, String description) {
                    //可以弹出发送失败的toast等
                }
            });
            YWMessageBody messageBody = new YWMessageBody();
            messageBody.setSummary(mSummary);
            messageBody.setContent(mCustomMsg);
            ywMessage = YWMessageChannel.createCustomMessage(messageBody);
        }
        return ywMessage;
    }


    /**
     * This must be called before the chat opens. The shown code never resets these fields, so
     * every later chat opened while mType is TYPE_GOODS sends the same goods message until this is
     * called again with TYPE_COMMON.
     */
    public static void setAutoMsg(int type, String summary,
                                  String customMsg, String id) {
        mType = type;
        mSummary = summary;
        mCustomMsg = customMsg;
        mId = id;
    }
}
