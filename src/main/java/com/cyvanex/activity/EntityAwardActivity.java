/*
 * Shows the signed-in user's physical prize records in a pull-to-refresh list and lets them claim
 * or confirm receipt of each one. A header refresh or a successful receipt call runs
 * getEntityAward, which posts the account phone number, then replaces the contents of
 * entityAwardInners and notifies the adapter. That one list instance is shared with the adapter,
 * and both click paths index into it by position. Rows whose isGotted is "0" open
 * TakeAwardActivity with the award object. The receive button calls requestReceived.
 * showShareDialog loads the prize image and hands it to ShareHelper.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvanex.R;
import com.cyvanex.adapter.EntityAwardAdapterNew;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.base.BaseApplication;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.customview.AbPullToRefreshView;
import com.cyvanex.customview.H5ShareDialog;
import com.cyvanex.customview.MaterialDialog;
import com.cyvanex.entity.EntityAwardInner;
import com.cyvanex.entity.EntityAwardOuter;
import com.cyvanex.http.MyClient;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.OnClickUtil;
import com.cyvanex.utils.ShareHelper;
import com.cyvanex.utils.SharedPreferUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to the adapter as the click listener, so row buttons and the back
 * button all arrive in onClick below.
 */
public class EntityAwardActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EntityAwardActivity";
    private MaterialDialog mMaterialDialog;
    private IWXAPI wxIwxapi;
    private ListView listview;
    private AbPullToRefreshView pull_view;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place and never
     * reassigned. A new list would leave the adapter showing stale rows.
     */
    private ArrayList<EntityAwardInner> entityAwardInners;
    private EntityAwardAdapterNew entityAwardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getChildView() {
        return R.layout.activity_entity_award;
    }


    @Override
    protected void findViews() {
        listview = findAndCastView(R.id.listview);
        entityAwardInners = new ArrayList<>();
        // The third argument is this activity as the click listener for the buttons inside each
        // row.
        entityAwardAdapter = new EntityAwardAdapterNew(this, entityAwardInners, this);
        listview.setAdapter(entityAwardAdapter);

        mTitleBarView.setTitleText("我的奖品");
        pull_view = findAndCastView(R.id.pull_view);
        // Only the header refresh is active, because the server returns the whole list in one
        // response and there is no paging.
        pull_view.setLoadMoreEnable(false);
    }

    @Override
    public void setViews(Bundle savedInstanceState) {
        // setDividerHeight takes pixels, so the gap is 20 px whatever the screen density.
        listview.setDividerHeight(20);
    }


    @Override
    public void registerListeners() {
        pull_view.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Each pull reloads the whole list. Both the success and the error callbacks end
                // the refresh animation.
                getEntityAward();

            }
        });


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(EntityAwardActivity.this, UmengEvents.AWARD_ITEM);
                // The position indexes entityAwardInners directly, which holds only while the
                // ListView has no header views.
                String isGotted = entityAwardInners.get(position).getIsGotted();
                // Rows with any other isGotted value, including null, ignore the tap.
                if ("0".equals(isGotted)) {
                    // 无需确认，直接到兑奖页面
                    Intent intent = new Intent(EntityAwardActivity.this, TakeAwardActivity.class);
                    // This reads the same object through the adapter's getItemAtPosition; onClick
                    // reads it from the list directly.
                    intent.putExtra("EntityAwardObject", (EntityAwardInner) parent.getItemAtPosition(position));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void doOtherEvents() {
        // Passing a null app id means this instance is used only for the install check in
        // showDialog, not to register the app.
        wxIwxapi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), null);
    }

    /*获取实体奖品的列表*/
    private void getEntityAward() {
        // LinkedHashMap keeps the parameters in insertion order when the request body is built.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
        MyClient.getInstance().post(this, "http://203.0.113.10:54988/service/points/object?methods=list", linkedHashMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The spinner is stopped first, so it ends even if parsing below throws.
                pull_view.freshingFinish();

                try {
                    // getString throws JSONException when "code" or "content" is missing. The
                    // catch below only prints it, so the user sees no message and the list is left
                    // unchanged.
                    String code = jsonObject.getString("code");
                    if (code.equals("GOOD")) {
                        Gson gson = new Gson();
                        // The whole response is parsed again with Gson into EntityAwardOuter, and
                        // its code is checked a second time before the list is touched.
                        EntityAwardOuter entityAwardOuter = gson.fromJson(jsonObject.toString(), EntityAwardOuter.class);
                        if (entityAwardOuter.getCode().equals("GOOD")) {
                            // Clearing before addAll keeps repeated refreshes from duplicating
                            // rows. For example, 3 rows plus a response of 3 still leaves 3 rows.
                            if (!entityAwardInners.isEmpty()) {
                                entityAwardInners.clear();
                            }
                            entityAwardInners.addAll(entityAwardOuter.getContent());
                            entityAwardAdapter.notifyDataSetChanged();
                            // The adapter has already been cleared at this point, so an empty
                            // response shows an empty list plus the toast.
                            if (entityAwardOuter.getContent().isEmpty()) {
                                showToast("您没有奖品");
                            }
                        } else {
                            showToast("请求失败");
                        }
                    } else {
                        // For any code other than "GOOD", the server's "content" text is shown as
                        // the message.
                        showToast(jsonObject.getString("content"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the current rows stay as they were; only the refresh state
                // ends.
                pull_view.freshingFinish();
            }
        });
    }

    /**
     * The position is read from entityAwardInners when the call is made, so it must still match
     * the row that was tapped. On success the list is reloaded; onFinish closes the progress
     * dialog in every outcome.
     */
    private void requestReceived(final int position) {
        showProgressDialog();
        MyHttpRequest.getInstance().requestReceived(this, entityAwardInners.get(position).getId(), new QGHttpHandler<Object>(this) {

                    @Override
                    public void onGetDataSuccess(Object data) {
                        showToast("收货成功");
                        getEntityAward();
                    }


                    @Override
                    public void onFinish() {
                        // super.onFinish runs first so the base handler finishes its own cleanup
                        // before the dialog is dismissed.
                        super.onFinish();
                        disMissDialog();
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from TakeAwardActivity, so the header
        // refresh starts again whenever the screen comes back.
        pull_view.headerRefreshing();
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive too quickly after the previous one are dropped, which prevents double
        // launches or duplicate receipt calls.
        if (OnClickUtil.isTooFast())
            return;
        // The clicked view's tag is expected to hold the row position as an Integer. It is read
        // before the switch, even for the back button.
        int position = (Integer) view.getTag();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.goodsAwardList_txt_getIt:
                String isGotted = entityAwardInners.get(position).getIsGotted();
                // The claim button follows the same rule as a row tap: only isGotted "0" opens the
                // claim screen.
                if ("0".equals(isGotted)) {
                    // 无需确认，直接到兑奖页面
                    Intent intent = new Intent(this, TakeAwardActivity.class);
                    intent.putExtra("EntityAwardObject", entityAwardInners.get(position));
                    startActivity(intent);
                }
                break;
            case R.id.goodsAwardList_txt_received:
                // 调用收货接口
                requestReceived(position);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI so that share flows started through it can deliver
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //  不再使用dialog
    private void showDialog(final EntityAwardInner awardInfo) {
        // The dialog is built only once and then reused. Its button listeners capture the
        // awardInfo passed on the first call.
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog(this)
                    .setPositiveButton("分享", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            // The share URL is built only when the share app is installed;
                            // otherwise only a toast is shown.
                            if (wxIwxapi.isWXAppInstalled()) {
                                // The result looks like
                                // ...index.html?sharetitle=T&shareContent=S&ShareImg=I&phoneNum=P&prizeName=N.
                                // Every parameter except the last ends with "&".
                                final StringBuffer webUrlSB = new StringBuffer();
                                webUrlSB.append("http://images.share-host.example/160302/TTY-DBshare/index.html?");
                                // 分享标题
                                webUrlSB.append("sharetitle=").append("天天摇").append("&");
                                // 分享内容
                                webUrlSB.append("shareContent=").append(awardInfo.getSource()).append("&");
                                // 图片地址
                                String imgUrl = awardInfo.getGoodsImg();
                                webUrlSB.append("ShareImg=").append(imgUrl).append("&");
                                // 用户账号
                                webUrlSB.append("phoneNum=").append(SharedPreferUtil.getInstance().getAccountPhone()).append("&");
                                // 奖品名称
                                webUrlSB.append("prizeName=").append(awardInfo.getGoodsName());

                                Log.d(TAG, "webUrlSB=" + webUrlSB.toString());

                                // The award id is passed through so showShareDialog can store it
                                // before sharing.
                                showShareDialog("天天摇", awardInfo.getSource(), imgUrl, webUrlSB.toString(), awardInfo.getId());
                            } else {
                                showToast("您还没有安装微信");
                            }
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    })
                    .setCanceledOnTouchOutside(true);  //点击外围可关闭dialog
        }
        mMaterialDialog.setTitle("奖品领取说明");
        mMaterialDialog.setMessage("分享过后才能领取，是否现在分享？");
        mMaterialDialog.show();
    }


    /**
     * The share runs in three steps. A tap on a dialog item stores the award id, the image at
     * imgUrl is loaded, and then ShareHelper receives either the loaded bitmap or the app icon if
     * loading fails. Item 0 passes true and item 1 passes false; any other item shares nothing.
     */
    private void showShareDialog(final String title, final String description, final String imgUrl,
                                 final String webUrl, final String entityAwardId) {
//        分享的dialog
        H5ShareDialog dialog = new H5ShareDialog(this);
        dialog.setItemListener(new H5ShareDialog.ShareItemListener() {

            @Override
            public void onItemClick(final int position) {
                // The id is saved under "entityAwardId" before the asynchronous image load, so it
                // is already stored when the share starts.
                SharedPreferUtil.getInstance().setString("entityAwardId", entityAwardId);
                final int pos = position;
                ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.e(TAG, "获取分享的图片:onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.e(TAG, "获取分享的图片:onLoadingFailed");
                        // If the image cannot be loaded, the app icon is used instead so the share
                        // still goes ahead.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        if (pos == 0) {
                            ShareHelper.shareToWeChat(EntityAwardActivity.this, true, webUrl, title, description, bitmap);
                        } else if (pos == 1) {
                            ShareHelper.shareToWeChat(EntityAwardActivity.this, false, webUrl, title, description, bitmap);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.e(TAG, "获取分享的图片:onLoadingComplete");
                        if (pos == 0) {
                            ShareHelper.shareToWeChat(EntityAwardActivity.this, true, webUrl, title, description, loadedImage);
                        } else if (pos == 1) {
                            ShareHelper.shareToWeChat(EntityAwardActivity.this, false, webUrl, title, description, loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // A cancelled load shares nothing, unlike a failed load, which falls back
                        // to the icon.
                        Log.e(TAG, "获取分享的图片:onLoadingCancelled");
                    }
                });
            }

        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
