/*
 * Acts as one shared hub that starts several offer-wall ad SDKs, opens the wall picked by an
 * integer id, and turns points earned there into coins on a backend. showAd asks the chosen
 * platform to clear its balance through spendPoints, records the id in currentAdId and opens the
 * wall; fetchPoints later reads that platform's balance into currentPoints, and syncPoints
 * compares it with lastPoints to decide how many coins to request. addCoins sets awarding and
 * posts a Handler message whose callback runs awardPoints, which sends a signed JSON request. A
 * GOOD reply resets both counters and spends the platform balance again, and the response
 * handler's onFinish clears awarding.
 */
package com.cyvanex.util;

import aa.oo.pp.onlineconfig.OnlineConfigCallBack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.dow.android.DOW;
import cn.dow.android.listener.DataListener;

import com.bb.dd.BeiduoPlatform;
import com.bb.dd.listener.IActiveListener;
import com.bb.dd.listener.IGetListener;
import com.bb.dd.listener.IReduceListener;
import com.datouniao.AdPublisher.AppConfig;
import com.datouniao.AdPublisher.AppConnect;
import com.datouniao.AdPublisher.GetAmountNotifier;
import com.datouniao.AdPublisher.ReceiveNotifier;
import com.datouniao.AdPublisher.SpendNotifier;
import com.velletec.hfsdk.dao.util.DevListener;
import com.velletec.hfsdk.ui.Access;
import com.cyvanex.R;
import com.cyvanex.activity.AdListWebActivity;
import com.cyvanex.activity.WebViewActivity;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.yql.dr.sdk.DRScoreInterface;
import com.yql.dr.sdk.DRSdk;

import java.sql.Timestamp;

import org.json.JSONObject;

public class AdUtils {
    private static final String TAG = "AdUtils";

    /**
     * Created once by getInstance; it keeps the Context from the first call, and later calls
     * ignore their argument.
     */
    private static AdUtils instance;

    /**
     * Several callbacks cast this to Activity or BaseActivity, so those paths throw
     * ClassCastException unless the Context first passed to getInstance is such an activity.
     */
    private Context context;

    /**
     * Static and written only by showAd; awardPoints reads it after a confirmed grant to spend the
     * balance of whichever platform was shown last.
     */
    private static int currentAdId = 0;

    /**
     * Ids switched on by showAd, spendPoints and fetchPoints. Any other non-negative id goes to
     * each switch's default branch: showAd uses the online switch path, spendPoints does nothing,
     * and fetchPoints stores zero and syncs.
     */
    public interface ADID {
        int YOUMI = 0;
        int DIANLE = 1;
        int DUOMENG = 2;
        int DIANRU = 3;
        int DATOUNIAO = 4;
        int BEIDUO = 5;
        int DIQIMEDIA = 6;
    }

    /**
     * BEIDUO goes to BeiduoPlatform.setAppId and DATOUNIAO to AppConfig.setAppID.
     */
    public interface APPID {
        String YOUMI = "";

        String DIANLE="";

        String DATOUNIAO = "";

        String BEIDUO = "14137";

        String DIQIMEDIA = "";
    }

    /**
     * Paired with APPID in the same two setup calls.
     */
    public interface APPSECRET {
        String YOUMI = "";

        String DATOUNIAO = "";

        String BEIDUO = "";
    }

    // 当前从广告平台获取到的积分
    private long currentPoints = 0;

    // 上次记录的积分，大于0表示上次加金币失败或还在等服务器回复
    private long lastPoints = 0;

    // 加金币请求已发出，还没有回复
    private boolean awarding = false;

    /**
     * Handed to Access.setdefaultSCORE when the Access SDK is set up.
     */
    public static final int DEFAULT_SCORE = 0;

    private static final String CHANNEL_QQ = "QQ";

    public static final String EMPTY_STRING = "";

    public final String nullUserId = "";

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private AdUtils(Context context) {
        this.context = context;
    }

    /**
     * The null check runs without locking, and the returned object is shared by every caller.
     */
    public static AdUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AdUtils(context);
        }
        return instance;
    }

    /**
     *  各平台设置userId
     */
    public void setUserId(String userId){

        aa.oo.pp.os.b_2.a(context).b(userId);

        // 多盟
        DOW.getInstance(context).setUserId(userId);

        // 贝多
        BeiduoPlatform.setUserId(userId);

        //齐迹互动
        Access.getInstance().setPlayerId(context, userId);
    }

    /**
     * 初始化各平台广告渠道SDK
     */
    public void init(String userId) {

        // 有米SDK初始化
        initAdSdks();

        // 多盟SDK初始化
        DOW.getInstance(context).init();

        // 点入SDK初始化
        DRSdk.initialize(context, false, userId);

        // 大头鸟SDK初始化
        this.appConnect = createAppConnect(userId);

        // 贝多SDK初始化
        initBeiduo(userId);

        //齐迹互动SDK初始化
        initAccess(userId);

        // 所有平台预先设置用户标识
        if (StringUtils.isNotEmpty(userId)) {
            // An empty id skips this block, so DOW gets no user id from init; initBeiduo and
            // initAccess have already received the raw value.
            setUserId(userId);
        }
    }

    /**
     * 【齐迹】SDK初始化
     */
    private void initAccess(String userId) {

        //初始化齐迹SDK
        Access.getInstance().init(context, EMPTY_STRING, CHANNEL_QQ, userId);

        //设置初始化积分
        Access.getInstance().setdefaultSCORE(context, DEFAULT_SCORE);

        //false:隐藏墙积分UI
        Access.getInstance().isShowScore(context, false);

        // Success and failure only log. onClose casts the Context it is given to Activity and
        // finishes it, so closing the wall also ends that activity.
        Access.getInstance().setAppListener(context, new DevListener() {

            @Override
            public void onDevSucceed(int score) {
                Log.i(TAG, score + EMPTY_STRING);
            }

            @Override
            public void onDevFailed(String error) {
                Log.i(TAG, error + EMPTY_STRING);
            }

            @Override
            public void onClose(Context arg0) {
                Log.i(TAG, EMPTY_STRING);
                Activity activity = (Activity) arg0;
                activity.finish();
            }
        });
    }

    /**
     * 【贝多】SDK初始化
     */
    private void initBeiduo(String userId) {
        // Needs to run before the listener is set and before any getMoney, reduceMoney or
        // showOfferWall call made elsewhere in this class.
        BeiduoPlatform.setAppId(context, APPID.BEIDUO, APPSECRET.BEIDUO);
        BeiduoPlatform.setUserId(userId);

        // 激活应用的监听
        BeiduoPlatform.setActiveAppListener(new IActiveListener() {
            @Override
            public void activeSuccess(int type, int money, String userId) {
                // Type 0 logs a first install and a positive type logs a sign-in count. A negative
                // type logs nothing, but the money is still granted below.
                switch (type) {
                    case 0:
                        Log.i(TAG, "【贝多】首次安装成功,赠送了" + money
                                + EMPTY_STRING + userId);
                        break;
                    default:
                        if (type > 0) {
                            Log.i(TAG, type + "次签到成功，赠送了"
                                    + money + EMPTY_STRING + userId);
                        }
                }
                // 发送服务器，记录金币
                addCoins((long) money);
            }

            @Override
            public void activeFailed(int errorCode, int money, String userId) {
                // A failed activation is only logged; no coins are requested.
                Log.i(TAG, EMPTY_STRING + userId);
            }
        });
    }

    /**
     * 【大头鸟】生成长连接
     */
    private AppConnect createAppConnect(final String userId) {
        // Returns the existing connection when there is one, so a second init or a lazy call keeps
        // the first user id. Otherwise it builds an AppConfig and gets the connection from
        // AppConnect.getInstance.
        if (this.appConnect != null) {
            return this.appConnect;
        } else {
            AppConfig config = new AppConfig();
            config.setAppID(APPID.DATOUNIAO);
            config.setSecretKey(APPSECRET.DATOUNIAO);
            config.setCtx(context);
            config.setClientUserID(userId);

            // Received amounts skip syncPoints and go straight to addCoins, truncated to whole
            // points: 12.7 becomes 12, and 0.5 becomes 0, which the handler then drops.
            config.setReceiveNotifier(new ReceiveNotifier() {
                @Override
                public void GetReceiveResponse(String orderID, float amount,
                                               float balance, String wallName, String msg) {
                    // orderID:订单ID
                    if (amount > 0) {
                        addCoins((long) amount);
                    }

                    String logMsg = "从大头鸟平台获取到" + amount + ";目前总余额："
                            + balance + " " + orderID + EMPTY_STRING
                            + wallName + EMPTY_STRING + msg;
                    Log.d(TAG, EMPTY_STRING + logMsg);
                }
            });
            return AppConnect.getInstance(config);
        }
    }

    /**
     *  初始化各平台广告渠道SDK
     */
    public void initAdSdks() {
        // 有米SDK配置
        aa.oo.pp.a_2.a(context).a(EMPTY_STRING, EMPTY_STRING, false);
        aa.oo.pp.os.b_2.a(context).a();
        aa.oo.pp.os.c_2.a(false);
        Log.d(TAG, EMPTY_STRING + aa.oo.pp.os.b_2.a(context).b(true));

        aa.oo.pp.os.a_2.a(EMPTY_STRING);
        aa.oo.pp.os.a_2.a(context.getResources().getColor(R.color.common_red));
        aa.oo.pp.os.a_2.a(false);
        aa.oo.pp.a_2.a(context).a(true);
    }

    /**
     * Opens the web ad list only when LoginChecker.checkLogin accepts the context cast to
     * Activity; the title extra is empty and the page address is fixed.
     */
    public void showAdList() {
        if (LoginChecker.checkLogin((Activity) context)) {
            Intent intent = new Intent(context, AdListWebActivity.class);
            intent.putExtra("adtitle", EMPTY_STRING);
            intent.putExtra("adurl", "http://images.shop.example/151201/jifengqiang/index.html");
            context.startActivity(intent);
        }
    }

    /**
     * Asks for the online parameter "ad_switch". Only a value equal to OPEN, compared with
     * OPEN.equals so a null value is safe, takes the first branch, and that branch also requires a
     * login. Any other value opens WebViewActivity on a fixed page. A failed lookup shows a toast
     * through the context cast to BaseActivity.
     */
    private void fetchAdSwitchConfig() {
        aa.oo.pp.a_2.a(context).a("ad_switch", new OnlineConfigCallBack() {
            @Override
            public void onGetOnlineConfigSuccessful(String key, String value) {
                Log.e(TAG, key + ";" + value);
                if (YOUMI_ONLINE_SWITCH_VALUE.OPEN.equals(value)) {
                    // 展示有米广告
                    if (LoginChecker.checkLogin((Activity) context)) {
                        aa.oo.pp.os.b_2.a(context).f();
                    }
                } else {
                    Intent intent = new Intent(context,
                            WebViewActivity.class);
                    intent.putExtra("goodurl", "http://images.shop.example/151015/gainic/index.html");
                    intent.putExtra("title", EMPTY_STRING);
                    context.startActivity(intent);
                }

            }

            @Override
            public void onGetOnlineConfigFailed(String key) {
                // 获取在线参数失败
                Log.e(TAG, EMPTY_STRING + key);
                ((BaseActivity) context)
                        .showToast("");
            }
        });
    }

    /**
     * Static twin of fetchAdSwitchConfig that uses the given context for its casts. The OPEN
     * branch opens showAdList on the singleton, which checks the login a second time.
     */
    public static void fetchAdSwitch(final Context context) {
        aa.oo.pp.a_2.a(context).a("ad_switch", new OnlineConfigCallBack() {
            @Override
            public void onGetOnlineConfigSuccessful(String key, String value) {
                Log.e(TAG, key + ";" + value);
                if (YOUMI_ONLINE_SWITCH_VALUE.OPEN.equals(value)) {
                    if (LoginChecker.checkLogin((Activity) context)) {
                        getInstance(context).showAdList();
                    }
                } else {
                    Intent intent = new Intent(context,
                            WebViewActivity.class);
                    intent.putExtra("goodurl", "http://images.shop.example/151015/gainic/index.html");
                    intent.putExtra("title", EMPTY_STRING);
                    context.startActivity(intent);

                }

            }
            @Override
            public void onGetOnlineConfigFailed(String key) {
                // 获取在线参数失败
                Log.e(TAG, EMPTY_STRING + key);
                ((BaseActivity) context)
                        .showToast("");
            }
        });
    }

    /**
     *  根据广告商ID(adId)展现相应广告平台的广告
     *  adId值与各广告商关系请参考：@see 定义在AdUtils中的内部接口ADID
     */
    public void showAd(int adId){
        Log.w(TAG, adId + EMPTY_STRING);
        // A negative id does nothing, not even updating currentAdId. Otherwise the platform is
        // asked to clear its old balance before its wall opens, so a later fetchPoints on the same
        // id reads the balance left after that request.
        if(adId>=0){
            // 更新积分消耗
            spendPoints(adId);
            // 记录当前展示广告商ID
            currentAdId = adId;
            // 根据广告商ID触发对应广告商的广告展示
            switch (adId) {
                case ADID.YOUMI: // 有米
                    showDefaultAd();
                    break;
                case ADID.DIANLE: // 点乐
                    showDianleRemoved();
                    break;
                case ADID.DUOMENG: // 多盟
                    showDuomeng();
                    break;
                case ADID.DIANRU: // 点入
                    showDianru();
                    break;
                case ADID.DATOUNIAO: // 大头鸟
                    showDatouniao();
                    break;
                case ADID.BEIDUO:  // 贝多
                    showBeiduo();
                    break;
                case ADID.DIQIMEDIA:  // 齐迹
                    showDiqimedia();
                    break;
                // An id above DIQIMEDIA still goes into currentAdId. For example, with 9 the
                // online switch path runs here, later fetchPoints stores 0 and syncs, and
                // spendPoints does nothing.
                default: // 无法区分时默认按有米处理
                    showDefaultAd();
            }
        }
    }

    /**
     * 根据在线开关展示默认广告
     */
    private void showDefaultAd(){
        // Goes through the online parameter check instead of opening a wall directly.
        fetchAdSwitchConfig();
    }

    /**
     * 【已无】展示点乐积分墙
     */
    private void showDianleRemoved(){
        // The DIANLE id only logs; no wall is shown.
        Log.w(TAG, "已移除点乐积分墙");
    }

    /**
     * 【多盟】展示积分墙
     */
    private void showDuomeng() {
        DOW.getInstance(context).show(context);
    }

    /**
     * 【点入】展示积分墙
     */
    private void showDianru() {
        DRSdk.showOfferWall(context, 1);
    }

    /**
     * 【大头鸟】展示积分墙
     */
    private void showDatouniao() {
        // Falls back to the stored account phone as the user id when init has not created the
        // connection.
        if (appConnect == null) {
            appConnect = createAppConnect(PrefersConfig.getInstance().getAccountPhone());
        }
        appConnect.ShowAdsOffers();
    }

    /**
     * 【贝多】展示积分墙
     */
    private void showBeiduo() {
        BeiduoPlatform.showOfferWall(context);
    }

    /**
     * 【齐迹】展示积分墙
     */
    private void showDiqimedia() {
        Access.getInstance().openWALL(context);
    }

    /**
     * 根据广告商ID清空用户在对应广告商积分墙上的积分
     *
     * @param adId 广告商ID
     *             adId值与各广告商关系请参考：@see 定义在AdUtils中的内部接口ADID
     */
    public void spendPoints(int adId) {
        // A negative id is only logged.
        if (adId < 0) {
            Log.w(TAG, adId + EMPTY_STRING);
        } else {
            switch (adId) {
                case ADID.YOUMI:
                    // 有米消费积分
                    int pointCount = aa.oo.pp.os.c_2.a(context).a(); // 获取积分数
                    aa.oo.pp.os.c_2.a(context).b(pointCount);
                    break;
                case ADID.DIANLE: // 点乐
                    spendDianle();
                    break;
                case ADID.DUOMENG: //多盟
                    spendDuomeng();
                    break;
                case ADID.DIANRU: // 点入
                    spendDianru();
                    break;
                case ADID.DATOUNIAO: // 大头鸟
                    spendDatouniao();
                    break;
                case ADID.BEIDUO: // 贝多
                    spendBeiduo();
                    break;
                case ADID.DIQIMEDIA: // 齐迹
                    spendDiqimedia();
                    break;
                // Unknown ids spend nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Logs both counters after each spend finishes; it changes no state.
     */
    private void logPoints(){
        Log.d(TAG, "lastPoints=" + getLastPoints());
        Log.d(TAG, "currentPoints=" + getCurrentPoints());
    }

    /**
     * 【多盟】积分消耗
     */
    private void spendDuomeng() {
        // The balance is objs[1] minus objs[0], cast to Double, so a value of another type throws.
        // For example, 100.0 and 30.0 give 70.0, and 70 is consumed; a fraction is dropped by the
        // int cast, and a zero or negative balance sends no request.
        DOW.getInstance(context).checkPoints(new DataListener() {
            @Override
            public void onResponse(Object... objs) {
                final double score = (Double) objs[1] - (Double) objs[0];
                Log.w(TAG, "清空前用户【多盟】积分墙积分score=" + score);
                if (score > 0) {
                    DOW.getInstance(context).consumePoints((int) score,
                            new DataListener() {

                                @Override
                                public void onResponse(Object... objs) {
                                    // objs[0]：操作结果，1：成功
                                    switch ((Integer) objs[0]) {
                                        case 1:
                                            Log.d(TAG, "多盟剩余积分消费成功");
                                            break;

                                        case 2:
                                            Log.d(TAG,
                                                    EMPTY_STRING);
                                            break;

                                        case 3:
                                            Log.d(TAG,
                                                    EMPTY_STRING);
                                            break;

                                        default:
                                            break;
                                    }
                                    logPoints();
                                }

                                @Override
                                public void onError(String error) {
                                    Log.e(TAG, EMPTY_STRING + error);
                                    logPoints();
                                }
                            });
                }
            }

            @Override
            public void onError(String strings) {
                Log.e(TAG, EMPTY_STRING + strings);
            }
        });
    }

    /**
     * 【已移除】【点乐】积分消耗
     */
    private void spendDianle() {

    }

    /**
     * 【点入】积分消耗
     */
    private void spendDianru() {
        // Reads the score, then spends all of it when it is positive. The spend callback on the
        // outer listener and the score callback on the inner listener are left empty because each
        // listener uses only one of them.
        DRSdk.getScore(context, new DRScoreInterface() {
            @Override
            public void spendScoreCallback(boolean arg0) {

            }

            @Override
            public void scoreResultCallback(int score) {
                // 当前积分score
                Log.w(TAG, "清空前用户【点入】积分墙积分score=" + score);
                if (score > 0) {
                    DRSdk.spendScore(score, context, new DRScoreInterface() {

                        @Override
                        public void spendScoreCallback(boolean status) {
                            if (status) {
                                //扣除指定积分成功
                                Log.w(TAG, "清空用户【点入】积分墙积分成功status=" + status);
                            } else {
                                //扣除积分失败
                                Log.w(TAG, status + EMPTY_STRING);
                            }

                            logPoints();
                        }

                        @Override
                        public void scoreResultCallback(int arg0) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 【大头鸟】积分消耗
     */
    private void spendDatouniao() {
        // Creates the connection lazily, in the same way as showDatouniao.
        if (appConnect == null) {
            appConnect = createAppConnect(PrefersConfig.getInstance().getAccountPhone());
        }
        appConnect.GetAmount(new GetAmountNotifier() {
            // 调取余额信息回调接口
            @Override
            public void GetAmountResponse(String orderID, float amount) {
                Log.w(TAG,"清空前用户【大头鸟】积分墙积分score=" + amount);
                // 当前积分amount
                if(amount <= 0) {
                    return;
                }
                appConnect.SpendAmount(amount, new SpendNotifier() {
                    @Override
                    public void GetSpendResponse(String orderID, float amount) {
                        Log.w(TAG, EMPTY_STRING + amount);
                        logPoints();
                    }

                    @Override
                    public void GetSpendResponseFailed(String error) {
                        Log.w(TAG, EMPTY_STRING + error);
                        logPoints();
                    }
                });
            }

            // A failed balance read is ignored without logging.
            @Override
            public void GetAmountResponseFailed(String error) {

            }

        });
    }

    /**
     * 【贝多】积分消耗
     */
    private void spendBeiduo() {
        // totalMoney goes to reduceMoney without a positive check, so a zero balance still sends a
        // reduce request.
        BeiduoPlatform.getMoney(new IGetListener() {
            @Override
            public void getSuccess(final int totalMoney, final String userId) {
                Log.w(TAG, EMPTY_STRING + totalMoney);
                BeiduoPlatform.reduceMoney(totalMoney, new IReduceListener() {
                    @Override
                    public void reduceSuccess(int reduceMoney) {
                        Log.w(TAG, EMPTY_STRING + reduceMoney);
                        logPoints();
                    }

                    @Override
                    public void reduceFailed(int errorCode) {
                        Log.w(TAG, EMPTY_STRING + errorCode);
                        logPoints();
                    }
                });
            }

            // A failed read sends no reduce request and logs nothing.
            @Override
            public void getFailed(int errorCode) {
                // 获取用户总积分失败
            }
        });
    }

    /**
     * 【齐迹】积分消耗
     */
    private void spendDiqimedia() {
        // Runs synchronously, unlike the other spenders: it reads the score, passes it to
        // speedSCRORE, and logs the counters whatever the result.
        int coin = Access.getInstance().getSCORE(context);

        Log.w(TAG, coin + EMPTY_STRING);

        boolean isok = Access.getInstance().speedSCRORE(context, coin);
        if (isok) {
            Log.w(TAG, "");
        } else {
            Log.w(TAG, "");
        }
        logPoints();
    }

    /**
     *  更新用户当前积分数
     */
    public void fetchPoints(int adId) {
        // Only the DUOMENG, DIANRU and DATOUNIAO callbacks and the negative and default branches
        // call syncPoints. YOUMI, BEIDUO and DIQIMEDIA only store the value, and DIANLE does
        // nothing.
        Log.w(TAG, "requestUserPoints当前广告商id=" + adId);
        if (adId < 0) {
            Log.w(TAG, adId + EMPTY_STRING);
            // With lastPoints 0 and awarding false, syncPoints computes 0 - 0 and requests
            // nothing. With lastPoints 50 and awarding false, it requests those 50 again.
            setCurrentPoints(0);
            syncPoints();
        } else {
            switch (adId) {
                case ADID.YOUMI: // 有米
                    int youmiCoins = aa.oo.pp.os.c_2.a(context).a();
                    setCurrentPoints(youmiCoins);
                    break;
                case ADID.DIANLE: // 点乐
                    fetchDianle();
                    break;
                case ADID.DUOMENG: // 多盟
                    fetchDuomeng();
                    break;
                case ADID.DIANRU: // 点入
                    fetchDianru();
                    break;
                case ADID.DATOUNIAO: // 大头鸟
                    fetchDatouniao();
                    break;
                case ADID.BEIDUO: // 贝多
                    fetchBeiduo();
                    break;
                case ADID.DIQIMEDIA: // 齐迹
                    fetchDiqimedia();
                    break;
                default:
                    setCurrentPoints(0);
                    syncPoints();
                    break;
            }
        }
    }

    /**
     * 【点乐】获取用户当前积分
     */
    private void fetchDianle() {
    }
    /**
     * 【多盟】获取用户当前积分
     */
    private void fetchDuomeng() {
        // The balance uses the same objs[1] minus objs[0] difference as spendDuomeng, truncated to
        // long: 70.9 becomes 70.
        DOW.getInstance(context).checkPoints(new DataListener() {

            @Override
            public void onError(String arg0) {
                // An error is stored as zero rather than as a negative value, so syncPoints'
                // failure branch is not reached from here.
                setCurrentPoints(0);
                Log.w(TAG, "获取用户【多盟】积分墙积分失败：" + arg0);
                syncPoints();
            }

            @Override
            public void onResponse(Object... arg0) {
                double lastPoint = (Double) arg0[1] - (Double) arg0[0];
                Log.w(TAG, "获取用户【多盟】积分墙积分成功lastPoint=" + lastPoint);
                setCurrentPoints((long)(lastPoint));
                syncPoints();
            }
        });
    }

    /**
     * 【点入】获取用户当前积分
     */
    private void fetchDianru() {
        // Only scoreResultCallback is used; the score is stored as is and synced.
        DRSdk.getScore(context, new DRScoreInterface() {

            @Override
            public void spendScoreCallback(boolean arg0) {

            }

            @Override
            public void scoreResultCallback(int score) {
                Log.w(TAG, "获取用户【点入】积分墙积分成功score=" + score);
                //当前积分score
                setCurrentPoints(score);
                syncPoints();
            }
        });
    }

    /**
     * 【大头鸟】获取用户当前积分
     */
    private void fetchDatouniao() {
        // Creates the connection lazily, as the other Datouniao methods do.
        if (appConnect == null) {
            appConnect = createAppConnect(PrefersConfig.getInstance().getAccountPhone());
        }
         //调取余额信息，并更新当前积分
        appConnect.GetAmount(new GetAmountNotifier() {
            @Override
            public void GetAmountResponse(String userID, float money) {
                // money:当前余额的额度
                Log.w(TAG, "获取用户【大头鸟】积分墙积分成功score=" + money);

                // 更新积分数
                setCurrentPoints((long) money);
                // The float balance is truncated before syncing, so 8.9 counts as 8.
                syncPoints();

            }
            @Override
            public void GetAmountResponseFailed(String error) {
                Log.w(TAG, "获取用户【大头鸟】积分墙积分失败：" + error);

                // 将分数设置为0
                setCurrentPoints(0);
                // A failed read is synced as a zero balance, which still lets a pending retry of
                // lastPoints run.
                syncPoints();
            }
        });
    }

    /**
     * 【贝多】获取用户当前积分
     */
    private void fetchBeiduo() {
        // Stores the total on success and zero on failure without calling syncPoints.
        BeiduoPlatform.getMoney(new IGetListener() {
            @Override
            public void getSuccess(int totalMoney, String userId) {
                Log.w(TAG, "获取用户【贝多】积分墙积分成功totalMoney=" + totalMoney);
                setCurrentPoints(totalMoney);
            }

            @Override
            public void getFailed(int errorCode) {
                Log.w(TAG, "获取用户【贝多】积分墙积分失败：errorCode=" + errorCode);
                // 获取用户总积分失败
                setCurrentPoints(0);
            }
        });
    }

    /**
     * 【齐迹】获取用户当前积分
     */
    private void fetchDiqimedia() {
        // A synchronous read with no callback; the value is stored without syncing.
        setCurrentPoints(Access.getInstance().getSCORE(context));
    }

    /**
     * 数据同步:
     * 上一次加金币失败，则在此尝试重新加
     * 当前获取用户积分信息失败，信息不予修改
     * 上次或这次金币成功，则计算这次应该加入的金币数并发起加金币请求
     * 上一次加金币还在等回复，则只加这之后新得的金币
     * <p/>
     * 根据当前获取的getCurrentPoints() 和
     * 上一次的lastPoints，计算这次应该加入的金币数
     * 并发起加金币服务请求，
     */
    private void syncPoints() {
        // A negative lastPoints only sets the baseline to the current balance, and no coins are
        // requested.
        if (getLastPoints() < 0) {
            setLastPoints(getCurrentPoints()); // 首次
        } else if (getLastPoints() > 0 && !awarding) {
            // Retry path, taken when an earlier amount is still recorded and no request is
            // pending. For example, lastPoints 50 and currentPoints 80 give lastPoints 80, and 80
            // coins are requested again.
            Log.d(TAG, "上一次加金币失败,重新加金币");
            // 平台积分只在加金币成功后清空，当前积分已含上次没加上的积分
            setLastPoints(Math.max(getLastPoints(), getCurrentPoints()));
            addCoins(getLastPoints()); // 告诉服务器应该加的金币数
        } else if (getCurrentPoints() >= 0) {
            // Reached when lastPoints is 0, or while a request is pending. For example, lastPoints
            // 30 with awarding set and currentPoints 45 request only 15.
            long newPoints = getCurrentPoints() - getLastPoints();
            if (newPoints > 0) {
                addCoins(newPoints);
            }
            // Runs even when newPoints is zero or less, so a lower balance lowers the baseline:
            // lastPoints 45 and currentPoints 10 request nothing and store 10.
            setLastPoints(getCurrentPoints());
        } else {
            // Reached only when currentPoints is negative; both counters stay as they are.
            Log.w(TAG, "当前获取用户积分信息失败");
        }
    }

    /**
     * Sets awarding before posting, so a syncPoints call that runs before the reply takes the
     * difference branch. Only awardPoints' onFinish clears the flag, so a message the handler
     * drops leaves it set.
     */
    private void addCoins(long newPoints) {
        Log.d(TAG, "发送为用户增加金币请求");
        awarding = true;
        Message msg = new Message();
        msg.what = 0;
        // The long is cast to int, so a value above Integer.MAX_VALUE wraps; for example,
        // 2147483648 becomes -2147483648 and the handler drops it.
        msg.arg1 = (int)newPoints; // 本次得到的积分数
        this.handler.sendMessage(msg);
    }

    /**
     * Built in a field initialiser with the Looper of the thread that first calls getInstance, so
     * awardPoints runs on that thread whichever SDK thread called addCoins.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
        Log.d(TAG, "msg.what=" + msg.what);
        // Only what 0 with a positive count reaches awardPoints; all other messages are consumed
        // without effect.
        if (msg.what == 0) {
            int count = msg.arg1;
            if (count > 0) {
                awardPoints(count);
                Log.d(TAG, count + EMPTY_STRING);
            }
        }
            return true;
        }
    });

    public long getCurrentPoints() {
        return currentPoints;
    }

    public void setCurrentPoints(long currentPoints) {
        this.currentPoints = currentPoints;
    }

    public int getCurrentAdId(){
        return currentAdId;
    }

    /****************************************************************
     * 后台服务
     *****************************************************************/

    public long getLastPoints() {
        return lastPoints;
    }

    public void setLastPoints(long newPoints) {
        lastPoints = newPoints;
    }

    /**
     * 向服务器发起加金币请求
     *
     * @param newPoints --推用户下载或查看获得的金币
     *                  过程：
     *                  1.发起加金币请求
     *                  2.加金币成功后重置积分记录
     */
    private void awardPoints(int newPoints) {

        // onSuccess parses msg.obj as a JSON string; a parse error or a missing key is caught and
        // printed. onFailure does nothing, so a failed request keeps lastPoints and the next
        // syncPoints can retry it.
        ResponseHandler responseHandler = new ResponseHandler() {

            @Override
            public void onStart(Message msg) {

            }

            @Override
            public void onSuccess(Message msg) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    Log.d("YoumiPointsReceiver", (String) msg.obj);
                    // A code other than GOOD shows the server's content as a toast and keeps both
                    // counters, so the amount is still due.
                    if (jsonObject.getString("code").equals("GOOD")) {
                        // 加金币成功后重置积分记录
                        if (StringUtils.checkContent(jsonObject.getString("content"))) {
                            showToast("任务完成，金币+" + String.valueOf(newPoints));
                            // Both counters go to zero before the balance is spent, so the next
                            // sync starts from a zero baseline. spendPoints reads the static
                            // currentAdId at reply time, which can differ from the platform that
                            // earned these points if showAd ran in between.
                            setCurrentPoints(0);
                            setLastPoints(0);
                            spendPoints(getCurrentAdId());
                        }
                    } else {
                        showToast(jsonObject.getString("content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Message msg) {

            }

            @Override
            public void onFinish(Message msg) {
                // Clearing awarding here lets syncPoints take its retry branch again when
                // lastPoints is still positive.
                awarding = false;
            }

        };

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jsonp", "true");
            jsonObject.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
            jsonObject.put("score", String.valueOf(newPoints));
            jsonObject.put("type", "0");
            jsonObject.put("name", EMPTY_STRING);
            jsonObject.put("source", EMPTY_STRING);

            // The same java.sql.Timestamp string goes into both the body and the signature input,
            // so both carry one identical value.
            String timestamp = new Timestamp(System
                    .currentTimeMillis()).toString();
            jsonObject.put("timestamp", timestamp);

            // The signature input follows the body fields in order: phone, the type "0", the
            // score, the two empty name and source values, the timestamp, then SignUtil.SALT. For
            // 30 points, this gives phone + "0" + "30" + timestamp + salt.
            StringBuffer sb = new StringBuffer();
            sb.append(PrefersConfig.getInstance().getAccountPhone()).append("0");
            sb.append(String.valueOf(newPoints)).append(EMPTY_STRING).append(EMPTY_STRING);
            sb.append(timestamp).append(SignUtil.SALT);
            jsonObject.put("sign", SignUtil.sign(sb.toString()));

            // The body is posted as one JSON string. If building the body throws, no request is
            // sent, the handler's onFinish is never called, and awarding stays set.
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/synch?methods=add", jsonObject.toString(),
                    responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the singleton's context with a long duration; in this class, it is called only from the
     * award response handler.
     */
    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /****************************************************************
     * 在线参数
     *****************************************************************/

    public interface YOUMI_ONLINE_SWITCH_VALUE {
        String CLOSED = "0";
        /**
         * fetchAdSwitchConfig and fetchAdSwitch compare only OPEN, and any other value takes their
         * fallback page.
         */
        String OPEN = "1";
    }

    /**
     * Null until init, or a lazy Datouniao call, creates it through createAppConnect.
     */
    private AppConnect appConnect;

    /**
     * Closes the connection when one exists and leaves the field as it is.
     */
    public void release() {
        if (appConnect != null) {
            appConnect.close();
        }
    }
}
