/*
 * Collects the custom event IDs the app reports to the Umeng analytics SDK; each constant's string
 * value, not its Java name, is the ID that shows up in reports. Names and values do not always
 * match, e.g. TO_EXCHANGE sends "exchange_at_once" and ACCOUNT_HEAD sends "click_head", so trace
 * an event by its value. Fields declared final are compile-time constants inlined into the code
 * that reads them; the others are ordinary mutable statics read at run time.
 */
package com.cyvanex.constants;

/**
 * Umeng 自定义统计事件ID
 */
public class UmengEvents {

    /**
     * Values are mostly lower snake case, but some keep mixed case, as "youmi_adWall" here, and
     * each ID is sent exactly as written.
     */
    public static final String YOUMI_ADWALL = "youmi_adWall";
    /**
     * Sends "how_to_earn_integral", unlike the constant's name; changing a value starts a new ID
     * and splits that event's counts across the old and new strings.
     */
    public static final String GET_INTEGRAL = "how_to_earn_integral";
    /**
     * Start of the INTEGRAL_PAGE_ group; each value is "integral_page_" plus a short suffix that
     * is used verbatim as the event key.
     */
    public static final String INTEGRAL_PAGE_FIFTY = "integral_page_fifty";
    public static final String MORE_OPT = "more_operations";
    public static final String INTEGRAL_PAGE_BH = "integral_page_bh";
    public static final String INTEGRAL_PAGE_MZ = "integral_page_mz";
    public static final String INTEGRAL_PAGE_JHS = "integral_page_jhs";
    public static final String INTEGRAL_PAGE_TTTJ = "integral_page_tttj";
    public static final String INTEGRAL_PAGE_XHMC = "integral_page_xhmc";
    public static final String INTEGRAL_PAGE_JD = "integral_page_jd";
    public static final String INTEGRAL_PAGE_XB = "integral_page_xb";
    public static final String INTEGRAL_PAGE_SJSM = "integral_page_sjsm";
    public static final String INTEGRAL_PAGE_ZCCP = "integral_page_zccp";
    public static final String INTEGRAL_PAGE_TSYQ = "integral_page_tsyq";
    public static final String INTEGRAL_PAGE_NVZ = "integral_page_nvz";
    public static final String INTEGRAL_PAGE_NANZ = "integral_page_nanz";
    public static final String INTEGRAL_PAGE_JJJF = "integral_page_jjjf";
    public static final String INTEGRAL_PAGE_ZBSS = "integral_page_zbss";
    public static final String INTEGRAL_PAGE_NYPS = "integral_page_nyps";
    public static final String INTEGRAL_PAGE_SIGN_IN = "integral_page_sign_in";
    public static final String INTEGRAL_PAGE_MARKET = "integral_page_market";
    public static final String INTEGRAL_PAGE_HWYD = "integral_page_hwyd";
    public static final String INTEGRAL_PAGE_NINE = "integral_page_nine";
    public static final String INTEGRAL_PAGE_XX = "integral_page_xx";
    public static final String INTEGRAL_PAGE_TODAY = "integral_page_today";
    public static final String INTEGRAL_PAGE_LP = "integral_page_lp";
    public static final String INTEGRAL_PAGE_SPECIAL = "integral_page_special";
    public static final String INTEGRAL_PAGE_SEARCH = "integral_page_search";
    public static final String INTEGRAL_PAGE_STORE = "integral_page_store";
    public static final String INTEGRAL_PAGE_SP = "integral_page_sp";
    public static final String INTEGRAL_PAGE_MY = "integral_page_my";
    public static final String VIEW_RECOMMEND_GOODS = "view_recommend_goods";
    public static final String GOODS_DETAIL = "goods_detail";
    public static final String TO_EXCHANGE = "exchange_at_once";
    /**
     * NUM_MINUS and NUM_PLUS form a pair; lottery_buy_num_minus and lottery_buy_num_plus further
     * down are separate IDs with their own counts.
     */
    public static final String NUM_MINUS = "num_minus";
    public static final String NUM_PLUS = "num_plus";
    public static final String EXCHANGE_HISTORY = "my_exchange";
    public static final String AWARD_ITEM = "award_item";
    /**
     * Sends "exchange_to_integralWall", keeping the uppercase W exactly.
     */
    public static final String TO_INTEGRAL_WALLL = "exchange_to_integralWall";
    public static final String ADDRESS_MANAGEMENT = "address_management";
    /**
     * NetAddress also declares ADDRESS_ADD, ADDRESS_EDIT and ADDRESS_DELETE as URLs, so
     * static-importing both classes makes these simple names ambiguous; qualify them with the
     * class name.
     */
    public static final String ADDRESS_ADD = "address_add";
    public static final String ADDRESS_EDIT = "address_edit";
    public static final String ADDRESS_DELETE = "address_delete";
    public static final String ADDRESS_DEFAULT = "address_default";
    public static final String ADDRESS_THIS_TIME = "address_this_time";
    public static final String ACCOUNT_HEAD = "click_head";
    /**
     * SELECT_ADDRESS_1 and SELECT_ADDRESS_2 send distinct IDs, so the two are counted separately.
     */
    public static final String SELECT_ADDRESS_1 = "select_address_1";
    public static final String SELECT_ADDRESS_2 = "select_address_2";
    /**
     * Sends "my_award_history", distinct from EXCHANGE_HISTORY's "my_exchange", so the two keep
     * separate counts.
     */
    public static final String AWARD_HISTORY = "my_award_history";
    public static final String MY_COLLECTION = "my_collection";
    public static final String RECOMMEND_TO_FRIEND = "recommend_to_friend";
    public static final String MY_ARTICLE = "my_article";
    public static final String CUSTOMER_SERVICE = "customer_service";
    public static final String FEEDBACK = "feedback";
    public static final String ABOUT = "about";
    public static final String SHARE_BY_SMS = "share_by_sms";
    public static final String SHARE_TO_FRIEND = "share_to_friend";
    public static final String SHARE_TO_CRCLE = "share_to_crcle";
    public static final String APP_RECOMMEND = "app_recommend";
    public static final String LOGIN_OUT = "login_out";
    public static final String MY_GOODS_DETAIL = "my_goods_detail";
    /**
     * These four tab and list IDs lack final, so they are read at run time and any class can
     * reassign them before an event is sent.
     */
    public static String EXCHANGE_HISTORY_PAGE_TAB_ALL = "exchange_history_page_tab_all";
    public static String EXCHANGE_HISTORY_PAGE_TAB_GOODS = "exchange_history_page_tab_goods";
    public static String EXCHANGE_HISTORY_PAGE_TAB_TICKET = "exchange_history_page_tab_ticket";
    public static String EXCHANGE_HISTORY_PAGE_LIST_CLICK = "exchange_history_page_list_click";
    public static final String CLEAR_CACHE = "clear_cache";
    /**
     * The name mentions sharing but the ID sent is "webview_page".
     */
    public static final String WEBVIEW_PAGE_SHARE = "webview_page";
    /**
     * These three INTEGRAL_PAGE_TAB_ IDs differ from the EXCHANGE_HISTORY_PAGE_TAB_ ones above, so
     * tab clicks on the two pages are counted apart.
     */
    public static final String INTEGRAL_PAGE_TAB_GOODS = "integral_page_tab_goods";
    public static final String INTEGRAL_PAGE_TAB_TICKET = "integral_page_tab_ticket";
    public static final String INTEGRAL_PAGE_TAB_ALL = "integral_page_tab_all";
    /**
     * Reported as "integral_page_exhange_history"; look the event up by that exact string.
     */
    public static final String INTEGRAL_PAGE_EXCHANGE_HISTORY = "integral_page_exhange_history";
    public static String RECOMMEND_GOODS_PAGE_LIST_CLICK = "recommend_goods_page_list_click";
    public static String RECOMMEND_GOODS_SHARE = "recommend_goods_share";
    /**
     * 我的页面兑换历史
     */
    public static final String MY_PAGE_EXCHANGE_HISTORY = "my_page_exchange_history";
    /**
     * 我的页面点击头像
     */
    public static final String MY_PAGE_HEAD_CLICK = "my_page_head_click";
    /**
     * 我的页面兑换折扣商品
     */
    public static final String MY_PAGE_DISCOUNT_GOODS = "my_page_discount_goods";
    /**
     * 我的页面修该信息提示对话框
     */
    public static final String MY_PAGE_CHANGEINFO_DIALOG = "my_page_changinfo_dialog";
    /**
     * This pair and MY_PAGE_CHANGEINFO_DIALOG all send "changinfo" in their IDs, so a text search
     * for "changeinfo" will not find their values.
     */
    public static final String CHANGEINFO_DIALOG_BTN_NOW = "changinfo_dialog_btn_now";
    public static final String CHANGEINFO_DIALOG_BTN_QUIT = "changinfo_dialog_btn_quit";
    public static final String MY_PAGE_PURCHASE_HISTORY = "my_page_purchase_history";
    public static final String MY_PAGE_YUANBAO_HISTORY = "my_page_yuanbao_history";
    public static final String MY_PAGE_CART = "my_page_cart";
    public static final String MY_PAGE_ORDER = "my_page_order";
    public static final String MY_PAGE_GOLD = "my_page_gold";//金币
    public static final String INTEGRAL_PAGE_QBB = "integral_page_qbb";//抢宝币
    /**
     * The four LOTTERY_PAGE_ values are uppercase and equal to their names, unlike the lowercase
     * lottery_tab_page_ values that follow.
     */
    public static final String LOTTERY_PAGE_SHOW = "LOTTERY_PAGE_SHOW";
    public static final String LOTTERY_PAGE_LASTFINISHED = "LOTTERY_PAGE_LASTFINISHED";
    public static final String LOTTERY_PAGE_HELP = "LOTTERY_PAGE_HELP";
    public static final String LOTTERY_PAGE_ESQ = "LOTTERY_PAGE_ESQ";
    public static final String LOTTERY_TAB_PAGE_SHOW = "lottery_tab_page_show";
    public static final String LOTTERY_TAB_PAGE_LASTFINISHED = "lottery_tab_page_last_finished";
    /**
     * Of the three discovery-page IDs, DISCOVERY_PAGE_EXCHANGE sends
     * "discovery_page_earn_exchange", sharing the "earn" part with the other two.
     */
    public static final String DISCOVERY_PAGE_EARN_COIN = "discovery_page_earn_coin";
    public static final String DISCOVERY_PAGE_EARN_YUANBAO = "discovery_page_earn_yuanbao";
    public static final String DISCOVERY_PAGE_EXCHANGE = "discovery_page_earn_exchange";
    public static final String DO_PAY_PAGE_PAY_CONFIRM = "do_pay_page_pay_confirm";
    public static final String TALK_PAGE_BTN_ACTIVITY = "talk_page_btn_activity";
    /**
     * Sends "talk_page_talk_detail", singular, while the name ends in DETAILS.
     */
    public static final String TALK_PAGE_TALK_DETAILS = "talk_page_talk_detail";
    /**
     * From here to unselect_coin_use the names are lowercase and identical to their values.
     */
    public static final String lottery_buy_num_minus = "lottery_buy_num_minus";
    public static final String lottery_buy_num_plus = "lottery_buy_num_plus";
    public static final String lottery_list_item_click = "lottery_list_item_click";
    public static final String lottery_place_order = "lottery_place_order";
    public static final String lottery_use_rule = "lottery_use_rule";
    public static final String lottery_wx_pay = "lottery_wx_pay";
    public static final String lottery_zfb_pay = "lottery_zfb_pay";
    /**
     * select_coin_use and unselect_coin_use are separate IDs, so the select and unselect actions
     * are counted apart.
     */
    public static final String select_coin_use = "select_coin_use";
    public static final String unselect_coin_use = "unselect_coin_use";

    /**
     * Every field from here to the end lacks final; these are not compile-time constants, so
     * readers see any value assigned at run time, and they cannot be used as switch case labels.
     */
    public static String UPDATE_CANCEL = "update_cancel";
    public static String UPDATE_OK = "update_ok";
    public static String UPDATE_FORCE_OK = "update_force_ok";
    public static String UPDATE_CANCEL_DOWNLOAD = "update_cancel_download";
    public static String LOGIN_BACK = "login_back";
    public static String LOGIN_GET_VERTIFICATION_CODE = "login_get_vertification_code";
    public static String LOGIN_SUBMIT = "login_submit";
    public static String HOME_INTEGRAL = "home_integral";
    public static String HOME_FIND = "home_find";
    public static String HOME_MINE = "home_mine";
    public static String HOME_MORE = "home_more";
    public static String INTEGRAL_AD = "integral_ad";
    public static String INTEGRAL_DETAILS_BACK = "integral_details_back";
    public static String INTEGRAL_DETAILS_EXCHANGE = "integral_details_exchange";
    public static String INTEGRAL_EXCHANGE_BACK = "integral_exchange_back";
    public static String INTEGRAL_EXCHANGE_OK = "integral_exchange_ok";
    public static String FIND_TALK_SCORING = "find_talk_scoring";
    public static String FIND_TALK_AD = "find_talk_ad";
    public static String FIND_TALK_SHOW_DESC = "find_talk_show_desc";
    public static String FIND_TALK_SEND_COMMENT = "find_talk_send_comment";
    public static String FIND_TALK_ADD_BACK = "find_talk_add_back";
    public static String FIND_TALK_ADD_ARTICLE = "find_talk_add_article";
    public static String MY_INFO_UPDATE_SAVE = "my_info_update_save";
    public static String MY_INFO_UPDATE_HEAD = "my_info_update_head";
    public static String MY_INFO_UPDATE_NICKNAME = "my_info_update_nickname";
    public static String MY_INFO_UPDATE_SEX = "my_info_update_sex";
    public static String NICKNAME_UPDATE_SAVE = "nickname_update_save";
    public static String ADDR_ADD_SAVE = "addr_add_save";
    public static String SUGGEST_SUBMIT = "suggest_submit";
    public static String RECOMMEND_GOODS_AD = "recommend_goods_ad";
    public static String RECOMMEND_GOODS_COLLECT = "recommend_goods_collect";
    /**
     * Value ends in uppercase "URL" and is sent that way.
     */
    public static String RECOMMEND_GOODS_URL = "recommend_goods_URL";
    public static String MY_COLLECTION_PAGE_LIST_CLICK = "my_collection_page_list_click";
    /**
     * The three CHANGEINFO_WARDS_PAGE_ constants send IDs starting "change_user_info_btn_", so
     * their names do not show the reported prefix.
     */
    public static String CHANGEINFO_WARDS_PAGE_BTN_GALLERY = "change_user_info_btn_gallery";
    public static String CHANGEINFO_WARDS_PAGE_BTN_CAMERA = "change_user_info_btn_camera";
    public static String CHANGEINFO_WARDS_PAGE_BTN_FINISH = "change_user_info_btn_finish";
    public static String PURCHASE_SHOW_PAGE_SUBMIT = "purchase_show_page_submit";
    public static String PURCHASE_RECORD_PAGE_ADD = "purchase_record_page_add";
    public static String PURCHASE_RECORD_PAGE_DETAILS = "purchase_record_page_details";
    public static String PURCHASE_RECORD_PAGE_SHOW = "purchase_record_page_show";
    public static String PURCHASE_RECORD_PAGE_NOW = "purchase_record_page_now";
    /**
     * This and PURCHASE_CODES_LIST_PAGE_CHECK_NUMBERS end alike but carry different page prefixes,
     * so they are counted separately.
     */
    public static String PURCHASE_RECORD_PAGE_CHECK_NUMBERS = "purchase_record_page_check_numbers";
    public static String PURCHASE_CODES_LIST_PAGE_CHECK_NUMBERS = "purchase_codes_list_page_check_numbers";
    public static String REGISTE_BACK = "registe_back";
    public static String TALKDETAIL_BACK = "talkdetail_back";
    /**
     * A new event ID added here needs a value used by no other field, because reports group events
     * by that string alone.
     */
    public static String BINDING_BACK_CLICK = "binding_back_click";
    public static String BINDING_GET_CODE_CLICK = "binding_get_code_click";
    public static String BINDING_LOGIN_CLICK = "binding_login_click";
}
