/*
 * Shows the user's collected discount goods in a pull-to-refresh list with paging. A header
 * refresh, also started on every onResume, resets beginId to 0, and a footer load sets it to the
 * bysort value of the last loaded item. requestCollectionList posts the phone number, beginId and
 * page size, and getCollectionListHandler parses the reply with Gson. A first-page reply replaces
 * the list and a later page is appended, after which the refresh and load indicators are ended.
 * Tapping a row opens the item's detail screen.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvanex.R;
import com.cyvanex.adapter.DiscountGoodsListAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.entity.DiscountGoods;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.AbPullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 特价商品收藏页面
 * 
 * @Package com.cyvanex.activity
 */
public class DiscountGoodsCollActivity extends BaseActivity {
    
    // 商品的ListView
    private ListView listview;
    /**
     * Holds the same list object as discountGoodsList, so changing that list and calling
     * notifyDataSetChanged updates the rows.
     */
    private DiscountGoodsListAdapter mDiscountGoodsListAdapter;
    private AbPullToRefreshView pullView;
    // 返回键
    private ImageView imgBack;
    
    private List<DiscountGoods> discountGoodsList;
    
    /**
     * Sent as "count", the number of items asked for per page.
     */
    private static final int pageSize = 20;
    /**
     * A beginId of 0 asks for the first page; otherwise it is the bysort cursor of the last item
     * shown.
     */
    private int beginId = 0; // 请求的bysort值
    
    @Override
    protected void findViews() {
        imgBack = findAndCastView(R.id.collectionDiscount_details_img_back);
        pullView = findAndCastView(R.id.collectionDiscount_pull_view);
        listview = findAndCastView(R.id.collectionDiscount_listview);
        // Created before the adapter, which keeps this same reference, so the list must be changed
        // in place rather than replaced.
        discountGoodsList = new ArrayList<DiscountGoods>();
        pullView.setLoadMoreEnable(true);
        pullView.setPullRefreshEnable(true);
        mDiscountGoodsListAdapter = new DiscountGoodsListAdapter(this, discountGoodsList);
        listview.setAdapter(mDiscountGoodsListAdapter);
    }
    
    @Override
    protected void setViews(Bundle savedInstanceState) {
        
    }
    
    @Override
    protected void onResume() {
        // Every return to this screen, e.g. back from the detail page, reloads from the first
        // page.
        loadData();
        super.onResume();
    }
    
    @Override
    protected void registerListeners() {
        // 刷新和加载更多的监听
        pullView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Pulling down restarts paging from the first page.
                beginId = 0;
                requestCollectionList();
            }
        });
        pullView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // With nothing loaded the first page is asked for; otherwise the cursor is the
                // last item's bysort, e.g. a last item with bysort 57 gives beginId 57.
                if (discountGoodsList.isEmpty()) {
                    beginId = 0;
                } else {
                    beginId = discountGoodsList.get(discountGoodsList.size() - 1).getBysort();
                }
                requestCollectionList();
            }
        });
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //友盟统计
                MobclickAgent.onEvent(DiscountGoodsCollActivity.this, UmengEvents.MY_COLLECTION_PAGE_LIST_CLICK);
                DiscountGoods discountGoods = discountGoodsList.get(position);
                // 跳到商品具体详情的页面
                Intent intent = new Intent(DiscountGoodsCollActivity.this, DiscountGoodsDetailActivity.class);
                // The item is passed whole as an intent extra to DiscountGoodsDetailActivity.
                intent.putExtra("discountGoods", discountGoods);
                startActivity(intent);
            }
        });
        
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void doOtherEvents() {
        
    }
    
    @Override
    protected int findContentView() {
        return R.layout.activity_collection_discount_goods;
    }
    
    private void loadData() {
        // Puts the pull view into its header-refreshing state; the handler's onFinish ends it.
        pullView.headerRefreshing();
    }
    
    private void requestCollectionList() {
        try {
            JSONObject request = new JSONObject();
            request.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
            request.put("beginId", beginId);
            request.put("count", pageSize);
            HttpManager.getInstance().post(
                    "http://203.0.113.20:54321/service/points/mycollects?methods=list",
                    request.toString(), getCollectionListHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 请求收藏列表
     */
    private ResponseHandler getCollectionListHandler = new ResponseHandler() {
        @Override
        public void onNoNetwork(Message msg) {
            // Ends whichever indicator is running so the view does not stay stuck, then shows the
            // no-network toast.
            if (pullView.isRefreshing()) {
                pullView.onHeaderRefreshFinish();
            }
            if (pullView.isLoading()) {
                pullView.onFooterLoadFinish();
            }
            showToast(R.string.no_net);
        }
        
        @Override
        public void onSuccess(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                // "GOOD" means success, and "content" then holds the JSON array of goods.
                if (jsonObject.getString("code").equals("GOOD")) {
                    // The TypeToken keeps the generic List<DiscountGoods> type so Gson can build
                    // typed elements.
                    Type type = new TypeToken<List<DiscountGoods>>() {
                    }.getType();
                    Log.d("DisCountGoodsCollActivity", "goodsList="+jsonObject.getString("content"));
                    List<DiscountGoods> goodsList = new Gson().fromJson(jsonObject.getString("content"),
                            type);
                    // A reply to a first-page request replaces the old items, while later pages
                    // are appended.
                    if (beginId == 0) {
                        discountGoodsList.clear();
                    }
                    // An empty page shows "no data" if nothing is loaded yet and "all loaded"
                    // otherwise.
                    if (goodsList == null || goodsList.size() <= 0) {
                        if (discountGoodsList.isEmpty()) {
                            showToast("暂时没有数据");
                        } else {
                            showToast("已经全部加载");
                        }
                    }
                    discountGoodsList.addAll(goodsList);
                    mDiscountGoodsListAdapter.notifyDataSetChanged();
                } else {
                    showToast(jsonObject.getString("content"));
                }
            } catch (Exception e) {
                showToast(R.string.data_parse_error);
            }
        }
        
        @Override
        public void onFinish(Message msg) {
            // Runs after every response, so each request ends its refresh or load indicator here.
            if (pullView.isRefreshing()) {
                pullView.onHeaderRefreshFinish();
            }
            if (pullView.isLoading()) {
                pullView.onFooterLoadFinish();
            }
        }
        
        @Override
        public void onFailure(Message msg) {
            // Only shows a toast; the indicators are ended in onFinish.
            showToast(R.string.unknown_error);
        }
    };
}
