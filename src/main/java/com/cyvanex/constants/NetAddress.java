/*
 * Builds the server endpoint addresses as string constants, mostly IP_PRE plus a module name plus
 * "?methods=<operation>", so one module path serves many operations picked by that query value.
 * User_IP_PRE, Exchange_PRE and EntityAward are module prefixes that other fields extend. The
 * avatar upload and the H5 page addresses use their own hosts and do not follow IP_PRE. Some
 * fields hold identical strings, MyIntegralQuery and AVAILABLE_INTEGRAL, and MyEntityRecv and
 * TAKE_AWARD, so editing one leaves its twin as it was. All fields are static final and built only
 * from literals and each other, so the compiler folds them and inlines the values into classes
 * that read them, and an edit here needs those classes rebuilt.
 */
package com.cyvanex.constants;

public class NetAddress {
    /**
     * Base for most endpoints; it ends in "/", so modules are appended with no separator, e.g.
     * IP_PRE + "index?methods=query" gives ".../service/points/index?methods=query". Changing the
     * host or port here moves every address built from it, but not UPLOAD_HEAD_PIC or the H5 page
     * addresses.
     */
    public static final String IP_PRE = "http://203.0.113.10:54988/service/points/";

    /**
     * Module prefix with no trailing "?" or "/", so the fields built on it add "?methods=..."
     * themselves; the other user_manage endpoints spell out IP_PRE + "user_manage?..." directly
     * and yield the same form, so renaming the module means editing both styles.
     */
    public static final String User_IP_PRE = IP_PRE + "user_manage";

    /**
     * Exchange module prefix; MyExchange and INTEGRAL_EXCHANGE add "?methods=list" and
     * "?methods=exchange" to it.
     */
    public static final String Exchange_PRE= IP_PRE+"exchange";

    /**
     * Expands to IP_PRE + "user_manage?methods=login"; the "methods" value selects the operation
     * inside the module.
     */
    public static final String User_Login = User_IP_PRE + "?methods=login";

    /**
     * Only this, User_Login and User_Exit_Login are built on User_IP_PRE, so only these three
     * follow an edit to that prefix.
     */
    public static final String User_Get_IdentifyCode = User_IP_PRE + "?methods=getVerifyCode";

    // 首页积分查询接口
    public static final String MyIntegralQuery = IP_PRE + "index?methods=query";

    // 积分查询接口
    public static final String AVAILABLE_INTEGRAL = IP_PRE + "index?methods=query";

    // 获取用户信息
    public static final String ACCOUNT_BASE_INFO = IP_PRE + "user_manage?methods=getUser";

     // 修改用户信息
    public static final String MODIFY_BASE_INFO= IP_PRE + "user_manage?methods=setUser";

    // 添加意见反馈接口
    public static final String FeedBack = IP_PRE + "advise?methods=add";

    // 退出登录
    public static final String User_Exit_Login = User_IP_PRE + "?methods=logout";

    /**
     * Lists goods through the goods module; RECOMMEND_GOODS_LIST_URL uses the same module with the
     * listRecommend operation.
     */
    public static final String HomePage_Goods = IP_PRE + "goods?methods=list";

    // 获取积分历史列表
    public static final String INTEGRAL_HISTORY_LIST = IP_PRE + "score?methods=list";

    // 获取兑换记录列表
    public static final String MyExchange = Exchange_PRE + "?methods=list";

    // 兑换实体物品
    public static final String EntityAward = IP_PRE + "object";

    // 积分兑换
    public static final String INTEGRAL_EXCHANGE = Exchange_PRE + "?methods=exchange";

    // 获取文章列表
    public static final String ARTICLE_LIST = IP_PRE + "article?methods=list";

    /**点赞*/
    public static final String GIVE_PRAISE = IP_PRE + "article?methods=praise";

    /**发布文章*/
    public static final String ADD_ARTICLE = IP_PRE + "article?methods=add";

    /**我的文章列表*/
    public static final String MYARTICLE_LIST = IP_PRE + "article?methods=myList";

    /**删除文章*/
    public static final String DELETE_ARTICLE = IP_PRE + "article?methods=delete";

    /**对话题评论*/
    public static final String PUBLISH_COMMENT = IP_PRE + "comment?methods=add";

    /**返回给定文章的评论列表*/
    public static final String COMMENT_LIST = IP_PRE + "comment?methods=list";

    // 广告列表接口
    public static final String ADVERTISEMENT_INFO = IP_PRE + "advertises?methods=list";

    // 我的实体列表
    public static final String MyEntityAward = EntityAward + "?methods=list";

    // 获取我的实体物品
    public static final String MyEntityRecv = EntityAward + "?methods=doRecvObject";

    // 领取奖品
    public static final String TAKE_AWARD = EntityAward + "?methods=doRecvObject";

    // 上传头像
    public static final String UPLOAD_HEAD_PIC = "http://203.0.113.11:80/upload/document";

    // 获取地址列表
    public static final String ADDRESS_LIST = IP_PRE + "address_manage?methods=list";

    // 地址编辑
    public static final String ADDRESS_EDIT = IP_PRE + "address_manage?methods=edit";

    // 新增地址
    public static final String ADDRESS_ADD = IP_PRE + "address_manage?methods=add";

    // 删除地址
    public static final String ADDRESS_DELETE = IP_PRE + "address_manage?methods=delete";

    // 签到
    public static final String USER_SIGN_IN = IP_PRE + "sign?methods=add";

    //签到页面（摇金币）
    public static final String USER_SIGN_IN_PAGE = "http://images.points-mall.example/151015/shakesign/index.html";

    //检查APP是否有更新
    public static final String UpDateVerSion=IP_PRE+"versions?methods=update";

    // 开平台绑定情况查询接口
    public static final String WECHAT_BINDING_STATUS_URL=IP_PRE+"user_manage?methods=isBinding";

    // 绑定开平台URL
    public static final String WECHAT_BINDING_URL=IP_PRE+"user_manage?methods=binding";

    //微信绑定2
    public static final String WECHAT_BINDING2_URL=IP_PRE+"user_manage?methods=bindingUnionId";

    //判断当前微信是否绑定
    public static final String IS_WECHAT_BINDING_URL=IP_PRE+"user_manage?methods=isBindingUnionId";

    //查询启动页
    public static final String GET_DYNAMIC_PAGE_URL=IP_PRE+"bootpage?methods=query";

    //夺宝币接口
    //返回用户的夺宝币数量
    public static final String AVAILABLE_YUANBAO_URL=IP_PRE+"sold?methods=getDbb";

    //下单
    public static final String PLACE_ORDER=IP_PRE+"sold?methods=generateRecord";

    //榜单
    public static final String LOTTERY_CODE_LIST_NOTICE=IP_PRE+"sold?methods=noticeBoardList";

    //查询交易信息表
    public static final String LOTTERY_CODE_LIST_URL=IP_PRE+"sold?methods=indidetails";

    //获取参与记录列表
    public static final String LOTTERY_CODE_PARTRECORD_LIST=IP_PRE+"sold?methods=partrecord";

    //获取即将开奖
    public static final String LOTTERY_CODE_NEW_FINISHED=IP_PRE+"sold?methods=soonSoldList";

    //夺宝详情
    public static final String LOTTERY_CODE_LOTTERY_DETAILS=IP_PRE+"sold?methods=detail";

    //返回指定page，pageCount的交易列表信息
    public static final String LOTTERY_LIST =IP_PRE+"sold?methods=soldList";

    //返回交易详情
    public static final String LOTTERY_DETAILS_COMPDETAILS=IP_PRE+"sold?methods=compdetails";

    //返回已开奖的信息
    public static final String LOTTERY_DETAILS_FINISHED=IP_PRE+"sold?methods=toannounce";

    //返回晒单列表
    public static final String LOTTERY_DETAILS_SHARE=IP_PRE+"sold?methods=sunshare";

    //返回所有的晒单列表
    public static final String LOTTERY_CODE_ALL_SUNSHARE =IP_PRE+"sold?methods=allsunshare";

    //添加晒单
    public static final String PURCHASE_SHOW_URL =IP_PRE+"sold?methods=sunadd";

    //支付记录
    public static final String PAY_SIGN_INFO=IP_PRE+"sold?methods=payRecord";

    //返回商品详情
    public static final String LOTTERY_GOODS_DETAIL=IP_PRE+"sold?methods=awardInfo";

    //商品详情H5页面
    public static final String LOTTERY_GOODS_DETAIL_H5_PRE="http://images.points-mall.example/151026/BuyingMall/";

    /**
     * Already carries the query "?roundStatus=1", so any further parameter must be joined with
     * "&"; GlobalValue.LOTTERY_HELP points into the same BuyingMall directory but is a separate
     * literal, so changing LOTTERY_GOODS_DETAIL_H5_PRE does not move it.
     */
    public static final String LOTTERY_GOODS_DETAIL_H5=LOTTERY_GOODS_DETAIL_H5_PRE+"index.html?roundStatus=1";

    //返回用户的购买记录
    public static final String PURCHASE_RECORD_URL=IP_PRE+"sold?methods=indirecords";

    //用户查看夺宝币使用明细
    public static final String DUOBAO_COIN_DETAILS_URL=IP_PRE+"sold?methods=listDbbLog";

    //支付结果查询
    public static final String PAY_RESULT_INQUIRE =IP_PRE+"sold?methods=payResult";

    //奖品分享成功
    public static final String AWARD_SHARE_SUCCESS_URL= IP_PRE+"object?methods=doShareObject";

    //夺宝币提现
    public static final String YUANBAO_2_MONEY_URL= IP_PRE+"sold?methods=dbbCash";

    //用户查看收益记录
    public static final String EARNINGS_URL=IP_PRE+"sold?methods=getProfitCount";

    //=================================================== 乐趣专区

    //想看状态接口
    public static final String WANTSEE_STATE_RUL = IP_PRE + "topic?methods=wantSee";

    //话题打分接口
    public static final String TOPIC_SCORING_RUL = IP_PRE + "topic?methods=score";

    //互动分享接口
    public static final String INTERACT_SHARE_RESULT_URL = IP_PRE + "interaction?methods=shareAct";

    //互动打分接口
    public static final String INTERACT_SCORING_URL = IP_PRE + "interaction?methods=markTvplay";

    //话题详情
    public static final String TALK_DETAIL = IP_PRE + "topic?methods=detail";

    //获取话题列表
    public static final String TALKS= IP_PRE + "topic?methods=list";

    //搜索话题
    public static final String TOPIC_SEARCH_RUL = IP_PRE + "topic?methods=search";

    //互动评论
    public static final String ADD_COMMENT_URL= IP_PRE + "interaction?methods=doComment";

    // 积分同步接口
    public static final String INTEGRAL_SYNCH_RUL = IP_PRE + "synch?methods=add";

    //免费应用推荐列表
    public static final String RecommandApp = IP_PRE + "app_recommend?methods=list";

    //=================================================== 荟萃市场

    //商品列表
    public static final String DISCOUNT_GOODS_LIST_URL= IP_PRE + "discount?methods=list";

    //商品广告列表
    public static final String DISCOUNT_GOODS_AD_URL= IP_PRE+"discount?methods=advList";

    //商品详情
    public static final String DISCOUNT_GOODS_DETAILS_URL= IP_PRE+"discount?methods=detail";

    //商品收藏
    public static final String DISCOUNT_GOODS_COLLECT_URL = IP_PRE+"discount?methods=collect";

    //获取超值推荐商品列表
    public static final String RECOMMEND_GOODS_LIST_URL=IP_PRE+"goods?methods=listRecommend";

    /** 获取超值推荐我的收藏*/
    public static final String RECOMMEND_GOODS_COLLECTION_LIST_URL=IP_PRE+"mycollects?methods=list";

    //通知服务器已领取实物
    public static final String GOODS_RECEIVE_URL=IP_PRE+"object?methods=doGetGoodsStatus";

    //互动列表接口
    public static final String RECOMMEND_INTERACTION_LIST_URL=IP_PRE+"activities?methods=listRecommend";

    //积分互动列表查询接口
    public static final String PROMOTION_LIST=IP_PRE+"activities?methods=list";
}
