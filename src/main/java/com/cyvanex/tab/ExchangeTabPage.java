/*
 * One exchange-history page for a ViewPager, with a pull-to-refresh list behind an adapter.
 * Pulling down sets the cursor beginId to "0" and requests the first page. Pulling up uses the
 * last item's id as the cursor. request posts the phone number, cursor, page size and type as
 * JSON, and the handler receives the reply text on the main thread. A "GOOD" reply clears the list
 * when the cursor is "0", then appends the page. Any other reply or failure shows a toast.
 * onFinish always stops the refresh indicator. The cursor is shared between the listeners and the
 * handler.
 */
package com.cyvanex.tab;

import android.app.Activity;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyvanex.R;
import com.cyvanex.adapter.ExchangeHistoryAdapter;
import com.cyvanex.entity.ExchangeInfoInner;
import com.cyvanex.entity.ExchangeInfoOuter;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 兑换历史的一页：0全部，1商品（实体），2礼券（虚拟），下拉刷新、上拉加载更多
 */
public class ExchangeTabPage {
    /**
     * The page index picks the type value: 0 sends "", 1 sends "1", 2 sends "0".
     */
    private static final String[] TYPES = {"", "1", "0"};
    private static final String LOAD_SIZE = "10";

    private final Activity activity;
    private final int index;
    private final View view;
    private final AbPullToRefreshView pullView;
    /**
     * The adapter holds this same list, so changes made here show up after notifyDataSetChanged.
     */
    private final ArrayList<ExchangeInfoInner> list = new ArrayList<ExchangeInfoInner>();
    private final ExchangeHistoryAdapter adapter;
    /**
     * "0" marks a first-page load. The handler uses it to decide whether to clear the list.
     */
    private String beginId = "0";

    public ExchangeTabPage(Activity activity, ViewPager viewPager, int index) {
        this.activity = activity;
        this.index = index;
        view = activity.getLayoutInflater().inflate(R.layout.tab_exchange_history, viewPager, false);
        pullView = (AbPullToRefreshView) view.findViewById(R.id.pull_view);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        adapter = new ExchangeHistoryAdapter(activity, list);
        listView.setAdapter(adapter);
        pullView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                beginId = "0";
                request();
            }
        });
        pullView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The cursor is the id of the last loaded item. With an empty list it falls back
                // to "0", so the load acts like a refresh.
                beginId = list.isEmpty() ? "0" : list.get(list.size() - 1).getId();
                request();
            }
        });
    }

    public View getView() {
        return view;
    }

    public AbPullToRefreshView getPullView() {
        return pullView;
    }

    /** 重新加载第一页 */
    public void loadData() {
        pullView.headerRefreshing();
    }

    private void request() {
        try {
            JSONObject json = new JSONObject();
            json.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
            json.put("beginId", beginId);
            json.put("count", LOAD_SIZE);
            // An index outside 0 to 2 throws here. The catch below swallows it, and no request is
            // sent.
            json.put("type", TYPES[index]);
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/exchange?methods=list", json.toString(), handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final ResponseHandler handler = new ResponseHandler() {
        @Override
        public void onSuccess(Message msg) {
            try {
                // msg.obj is the server's reply text.
                JSONObject json = new JSONObject((String) msg.obj);
                // A reply that is not "GOOD" only shows the server's content, and the list is left
                // unchanged.
                if (!"GOOD".equals(json.getString("code"))) {
                    toast(json.getString("content"));
                    return;
                }
                // The same text is parsed a second time with Gson to get the typed items.
                List<ExchangeInfoInner> items = new Gson().fromJson((String) msg.obj, ExchangeInfoOuter.class).getContent();
                // The value of beginId is read when the reply arrives, not when the request was
                // sent.
                if ("0".equals(beginId)) {
                    list.clear();
                }
                // An empty page shows "no records" if nothing is loaded yet, or "all loaded"
                // otherwise. The addAll below then adds nothing.
                if (items.isEmpty()) {
                    toast(list.isEmpty() ? "您没有兑换记录" : "已经全部加载");
                }
                list.addAll(items);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                toast(activity.getString(R.string.data_parse_error));
            }
        }

        @Override
        public void onNoNetwork(Message msg) {
            toast(activity.getString(R.string.no_net));
        }

        @Override
        public void onFailure(Message msg) {
            toast(activity.getString(R.string.unknown_error));
        }

        @Override
        public void onFinish(Message msg) {
            // FINISH is sent whatever the result, so the header or footer indicator always stops
            // here.
            pullView.freshingFinish();
        }
    };

    private void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
