/*
 * Builds the request for each server endpoint the app calls and posts it through
 * ApiHttpClient.postLogged. Each public static method creates a new RequestParams, fills it from
 * its arguments or with fixed values, and passes it to postLogged with an endpoint path and the
 * caller's handler. Results come back only through that handler: no method returns data from the
 * server, and no state is kept between calls. Three methods can end without posting. sendUserMsg
 * reports a missing image file to the handler. actDetailCall and detailAlbumCall post only when
 * hasInternet(handler) returns true. The two parse methods use Fastjson to turn a response body
 * string into an ActivityDetailAck or an ActivityAlbumListAck.
 */
package com.brasatia.app.api;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.bean.ActivityAlbumListAck;
import com.brasatia.app.bean.ActivityDetailAck;
import com.brasatia.app.bean.ServiceOrder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 活动
 */
public class ActivityApi extends BaseApi {

    /**
     * 摩尔美好活动查询
     */
    public static void getActivityAssortList(int pageno, String city, int orders, int conds, AsyncHttpResponseHandler handler) {
        // Pages with pageno and the inherited DEF_PAGE_SIZE. The city comes from the caller,
        // unlike the clubAct/list calls below, which all send an empty city.
        RequestParams params = new RequestParams();
        params.put("pageno", pageno);
        params.put("pagesize", DEF_PAGE_SIZE);
        params.put("city", city);
        params.put("orders", orders);
        params.put("conds", conds);

        ApiHttpClient.postLogged("clubAct/catelist", params, handler);
    }

    /**
     * 普通活动查询
     */
    public static void getActivityList(int pageno, String act_cate_id, int orders, int conds, AsyncHttpResponseHandler handler) {
        // Sends the full clubAct/list key set with every if_* flag at 1 and avl_time and city
        // empty. Only pageno, orders, conds and act_cate_id come from the caller. The three list
        // methods that follow post the same keys to the same endpoint and differ only in the
        // values noted there.
        RequestParams params = new RequestParams();
        params.put("pageno", pageno);
        params.put("pagesize", DEF_PAGE_SIZE);
        params.put("city", "");
        params.put("orders", orders);
        params.put("conds", conds);
        params.put("act_cate_id", act_cate_id);
        params.put("if_top", 1);
        params.put("if_push", 1);
        params.put("if_hot", 1);
        params.put("avl_time", "");
        params.put("if_join", 1);
        params.put("if_collect", 1);
        params.put("if_upd", 1);

        ApiHttpClient.postLogged("clubAct/list", params, handler);
    }

    /**
     * 热门活动列表查询
     */
    public static void getHotActivityList(AsyncHttpResponseHandler handler) {
        // Sends fixed values only: pageno 1, pagesize 5, orders 1, conds 2 and an empty
        // act_cate_id. Compared with getActivityList, if_hot and if_upd are 0 here and the other
        // flags stay 1.
        RequestParams params = new RequestParams();
        params.put("pageno", 1);
        params.put("pagesize", 5);
        params.put("city", "");
        params.put("orders", 1);
        params.put("conds", 2);
        params.put("act_cate_id", "");
        params.put("if_top", 1);
        params.put("if_push", 1);
        params.put("if_hot", 0);
        params.put("avl_time", "");
        params.put("if_join", 1);
        params.put("if_collect", 1);
        params.put("if_upd", 0);

        ApiHttpClient.postLogged("clubAct/list", params, handler);
    }

    /**
     * 已参加活动列表
     */
    public static void getAttendActivityList(int pageno, int orders, int conds, AsyncHttpResponseHandler handler) {
        // Uses the same key set as getActivityList with an empty category. Here if_join and if_upd
        // are 0 and the other flags are 1. Paging uses the caller's pageno with DEF_PAGE_SIZE.
        RequestParams params = new RequestParams();
        params.put("pageno", pageno);
        params.put("pagesize", DEF_PAGE_SIZE);
        params.put("city", "");
        params.put("conds", conds);
        params.put("orders", orders);
        params.put("act_cate_id", "");
        params.put("if_top", 1);
        params.put("if_push", 1);
        params.put("if_hot", 1);
        params.put("avl_time", "");
        params.put("if_join", 0);
        params.put("if_collect", 1);
        params.put("if_upd", 0);

        ApiHttpClient.postLogged("clubAct/list", params, handler);
    }

    /**
     * 收藏活动列表
     */
    public static void getCareActivityList(int pageno, int orders, int conds, AsyncHttpResponseHandler handler) {
        // Identical to getAttendActivityList except that if_collect, not if_join, is 0. These flag
        // values are all that separates the two requests, so editing one flag set changes which
        // request is sent.
        RequestParams params = new RequestParams();
        params.put("pageno", pageno);
        params.put("pagesize", DEF_PAGE_SIZE);
        params.put("city", "");
        params.put("orders", orders);
        params.put("conds", conds);
        params.put("act_cate_id", "");
        params.put("if_top", 1);
        params.put("if_push", 1);
        params.put("if_hot", 1);
        params.put("avl_time", "");
        params.put("if_join", 1);
        params.put("if_collect", 0);
        params.put("if_upd", 0);

        ApiHttpClient.postLogged("clubAct/list", params, handler);
    }

    /**
     * Pages with the caller's start_index and number rather than the pageno/pagesize pair used by
     * the activity lists. Most paged fetchers below use this same pair of keys.
     */
    public static void fetchUserCollection(int start_index, int number, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("user/getCollectList", params, handler);
    }

    /**
     * Posts the caller's start_index and number to push/getMoreInformations. fetchOfficialPushNoti
     * sends the same two keys to push/getMoreNotices.
     */
    public static void fetchOfficialPushDis(int start_index, int number, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("push/getMoreInformations", params, handler);
    }

    public static void fetchOfficialPushNoti(int start_index, int number, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("push/getMoreNotices", params, handler);
    }

    /**
     * The topic_id/type pair sent here also goes out from postUserComment, putThumb and
     * removeThumb under the same keys. fetchSocialCount sends the pair under different keys.
     */
    public static void getUserComment(String topic_id, String type, int start_index, int number, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("topic_id", topic_id);
        params.put("type", type);
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("comment/getCommentInfo", params, handler);
    }

    /**
     * Adds comment_content and comment_pa_id to the topic_id/type pair. comment_pa_id is forwarded
     * exactly as the caller gives it, with no check in this method.
     */
    public static void postUserComment(String comment_content, String topic_id, String type, String comment_pa_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("topic_id", topic_id);
        params.put("type", type);
        params.put("comment_content", comment_content);
        params.put("comment_pa_id", comment_pa_id);

        ApiHttpClient.postLogged("comment/addTopicComment", params, handler);
    }

    /**
     * Forwards friend_id and validate_msg unchanged. acceptFriendRequest, deleteFriend,
     * pullFriendToBl and fetchIsFriend identify the other user by the same friend_id key.
     */
    public static void addFriendRequest(String friend_id, String validate_msg, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("friend_id", friend_id);
        params.put("validate_msg", validate_msg);

        ApiHttpClient.postLogged("friend/addFriend", params, handler);
    }

    /**
     * status is the only value sent, so the caller's status alone selects which friend list is
     * requested.
     */
    public static void fetchFriendList(int status, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("status", status);

        ApiHttpClient.postLogged("friend/getFriendList", params, handler);
    }

    /**
     * agree_flag is put as a Java boolean, so RequestParams sends its string form. The address
     * methods below instead build "1"/"0" strings by hand.
     */
    public static void acceptFriendRequest(String friend_id, boolean agree_flag, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("friend_id", friend_id);
        params.put("agree_flag", agree_flag);

        ApiHttpClient.postLogged("friend/friendVerification", params, handler);
    }

    public static void deleteFriend(String friend_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("friend_id", friend_id);

        ApiHttpClient.postLogged("friend/deleteFriend", params, handler);
    }

    /**
     * type is forwarded with friend_id as given; this method does not limit its values.
     */
    public static void pullFriendToBl(String friend_id, String type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("friend_id", friend_id);
        params.put("type", type);
        ApiHttpClient.postLogged("friend/blacklistingFriend", params, handler);
    }

    /**
     * friend_id is always added, but letter_id only when letterid is non-null. A null letterid
     * therefore gives a request without a letter_id key at all, rather than one with an empty
     * value.
     */
    public static void fetchUserMessage(String letterid, int start_index, int number, String friend_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("friend_id", friend_id);
        if (null != letterid) {
            params.put("letter_id", letterid);
        }
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("friend/getLetterList", params, handler);
    }

    /**
     * Takes no parameters, so an empty RequestParams is posted and the endpoint path alone selects
     * the data. Several methods below follow the same pattern.
     */
    public static void fetchUnreadMsgCount(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("personalCenter/getUnreadMsgNumber", params, handler);
    }

    public static void fetchUnreadPrivateMsg(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("friend/getFriendLetterList", params, handler);
    }

    /**
     * Receives the same topic id and type as the comment and like calls but sends them as
     * target_id and target_type. Sending them as topic_id/type would not fill these keys.
     */
    public static void fetchSocialCount(String topic_id, String type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("target_id", topic_id);
        params.put("target_type", type);

        ApiHttpClient.postLogged("comment/getNumbers", params, handler);
    }

    /**
     * putThumb and removeThumb send identical parameters. Only the endpoint, comment/addTopicLike
     * or comment/delTopicLike, tells the two requests apart.
     */
    public static void putThumb(String topic_id, String type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("topic_id", topic_id);
        params.put("type", type);

        ApiHttpClient.postLogged("comment/addTopicLike", params, handler);
    }

    public static void removeThumb(String topic_id, String type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("topic_id", topic_id);
        params.put("type", type);

        ApiHttpClient.postLogged("comment/delTopicLike", params, handler);
    }

    /**
     * Pages the caller's start_index and number to home/getFloatingInfos.
     */
    public static void fetchFloatingData(int start_index, int number, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("home/getFloatingInfos", params, handler);
    }

    public static void fetchPCMsgCount(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("personalCenter/getCenterNumbers", params, handler);
    }

    public static void sendUserMsg(String friend_id, String content, AsyncHttpResponseHandler handler, File img) {
        // Builds one private letter to friend_id that carries either text or an image, never both.
        RequestParams params = new RequestParams();
        params.put("friend_id", friend_id);
        // With no image, the text goes out as content. With an image, is_img is set to 1 and the
        // content argument is left out of the request.
        if (null == img) {
            params.put("content", content);
        } else {
            params.put("is_img", 1);
            try {
                // The file goes out as a multipart part with the content type given here. Only
                // FileNotFoundException from opening the file is caught; it is reported to the
                // handler as a failure and no request is posted.
                params.put("image", img, "multipart/form-data");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Calls the caller's failure callback with status 0 and no headers or body, the
                // same callback that would receive a network failure.
                handler.sendFailureMessage(0, null, null, e);
                // Returning here skips postLogged, so no letter is sent when the image cannot be
                // opened.
                return;
            }
        }

        ApiHttpClient.postLogged("friend/sendLetter", params, handler);
    }

    /**
     * Posts act_id to clubAct/getActDetail. actDetailCall below posts the same key to a different
     * endpoint, clubAct/detail, and only when hasInternet allows it.
     */
    public static void fetchActivityById(String act_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("act_id", act_id);

        ApiHttpClient.postLogged("clubAct/getActDetail", params, handler);
    }

    /**
     * The news_id value is sent under the key news_id.
     */
    public static void fetchNewsById(String news_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("news_id", news_id);

        ApiHttpClient.postLogged("news/getNewsDetail", params, handler);
    }

    /**
     * Sends the same key to the same endpoint as fetchNewsById, so for equal ids the two methods
     * produce identical requests.
     */
    public static void fetchFaqById(String news_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("news_id", news_id);

        ApiHttpClient.postLogged("news/getNewsDetail", params, handler);
    }

    /**
     * The argument is named news_id, but each of these detail fetchers sends it under the key its
     * endpoint uses: qa_id here, then question_id and dealer_id in the next two.
     */
    public static void fetchQuestion3ById(String news_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("qa_id", news_id);

        ApiHttpClient.postLogged("qa/getQaDetail", params, handler);
    }

    /**
     * The id goes out as question_id to userQuestion/getUserQuestionDetail.
     */
    public static void fetchQuestion5ById(String news_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("question_id", news_id);

        ApiHttpClient.postLogged("userQuestion/getUserQuestionDetail", params, handler);
    }

    /**
     * The id goes out as dealer_id to dealer/getDealerDetail.
     */
    public static void fetchDealerById(String news_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("dealer_id", news_id);

        ApiHttpClient.postLogged("dealer/getDealerDetail", params, handler);
    }

    public static void fetchMsgComment(int start_index, int number, int unread_flag, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Pages unread comments with start_index and number.
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("personalCenter/getUnreadComment", params, handler);
    }

    public static void fetchThumb(int start_index, int number, AsyncHttpResponseHandler handler) {
        // Pages liked topics with the same two keys.
        RequestParams params = new RequestParams();
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("personalCenter/getLikeTopic", params, handler);
    }

    public static void fetchSystemPush(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("push/getPushMessages", params, handler);
    }

    public static void userCommentReport(String comment_id, String des, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // des is sent as inform_desc together with the comment_id it belongs to.
        params.put("comment_id", comment_id);
        params.put("inform_desc", des);

        ApiHttpClient.postLogged("comment/commentInform", params, handler);
    }

    //里程排名列表
    public static void fetchMilesRank(int start_index, int range_flag, int number, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // range_flag is forwarded with the paging pair; its values are chosen by the caller.
        params.put("range_flag", range_flag);
        params.put("number", number);
        params.put("start_index", start_index);

        ApiHttpClient.postLogged("personalCenter/pointRange", params, handler);
    }

    // 消息评论更新已读标记
    public static void updateCommentReadFlag(String comment_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Sends one comment_id per call, so marking several comments read takes one request each.
        params.put("comment_id", comment_id);

        ApiHttpClient.postLogged("personalCenter/updateUnreadCommentFlag", params, handler);
    }

    // 优惠记录
    public static void fetchDepRecord(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("personalCenter/getGiftGrantList", params, handler);
    }

    // 里程记录
    public static void fetchMilesRecord(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("personalCenter/getPointRecord", params, handler);
    }

    // 设置友盟token
    public static void updateUmengToken(String token, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The token is sent under device_token_android, the only key this request carries.
        params.put("device_token_android", token);

        ApiHttpClient.postLogged("personalCenter/saveDeviceToken", params, handler);
    }

    // 添加收货地址
    public static void addDeliveryAddr(String city_code, String addr, String del_name, String del_mobile, boolean is_default, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The boolean is_default becomes the string "1" for true and "0" for false. city_code is
        // sent under the key city_id.
        params.put("address", addr);
        params.put("rec_name", del_name);
        params.put("rec_phone", del_mobile);
        params.put("is_default", is_default ? "1" : "0");
        params.put("city_id", city_code);

        ApiHttpClient.postLogged("address/saveNewAddress", params, handler);
    }

    // 修改收货地址
    public static void alterDeliveryAddr(String city_code, String del_id, String addr, String del_name, String del_mobile, boolean is_default, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Sends the same fields as addDeliveryAddr plus address_id, which takes del_id and selects
        // the stored address to change.
        params.put("address_id", del_id);
        params.put("address", addr);
        params.put("rec_name", del_name);
        params.put("rec_phone", del_mobile);
        params.put("is_default", is_default ? "1" : "0");
        params.put("city_id", city_code);

        ApiHttpClient.postLogged("address/updateReceiveAddress", params, handler);
    }

    // 删除收货地址
    public static void deleteDeliveryAddr(String del_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The address is identified only by address_id, which takes del_id, the same key
        // alterDeliveryAddr uses.
        params.put("address_id", del_id);

        ApiHttpClient.postLogged("address/deleteAddress", params, handler);
    }

    // 获取收货地址
    public static void fetchDeliverAddr(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("address/getReceiveAddressList", params, handler);
    }

    //获取里程任务
    public static void fetchMilesTask(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("personalCenter/getUserTask", params, handler);
    }

    //查询是否是好友
    public static void fetchIsFriend(String friend_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Sends a single friend_id.
        params.put("friend_id", friend_id);

        ApiHttpClient.postLogged("friend/getIsFriend", params, handler);
    }

    //里程规则查询
    public static void fetchMilesRule(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("personalCenter/getPointRule", params, handler);
    }

    //用户消息设置
    public static void fetchUserMsgSetting(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("personalCenter/getUserSettings", params, handler);
    }

    //保存用户消息设置
    public static void updateMsgSetting(String setting_name, String setting_param, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Carries one setting name/value pair, so saving several settings takes one call per pair.
        params.put("setting_name", setting_name);
        params.put("setting_param", setting_param);

        ApiHttpClient.postLogged("personalCenter/saveUserSettings", params, handler);
    }

    //职业列表
    public static void fetchCareer(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("user/getCareerList", params, handler);
    }

    //礼品列表
    public static void fetchGiftList(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("wsGift/getGiftPage", params, handler);
    }

    //礼品详情
    public static void fetchGiftDetail(String vip_code, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("vip_code", vip_code);

        ApiHttpClient.postLogged("wsGift/getGiftDetail", params, handler);
    }

    //点评删除
    public static void deleteRemark(String comment_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("comment_id", comment_id);

        ApiHttpClient.postLogged("personalCenter/deleteComment", params, handler);
    }

    //私信会话删除
    public static void deleteConversation(String letter_id, String friend_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("letter_id", letter_id);
        params.put("friend_id", friend_id);

        ApiHttpClient.postLogged("friend/deleteLetter", params, handler);
    }

    //用户查看车主手册
    public static void readCarManual(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        ApiHttpClient.postLogged("vehicleAssistant/readManual", params, handler);
    }

    //摇一摇历史查询
    public static void fetchMeetHistory(String time, int day, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("day", day);
        ApiHttpClient.postLogged("near/getMeetUser", params, handler);
    }

    //获取保养项目
    public static void fetchMaintainService(final JsonHttpResponseHandler carHandler) {
        // Takes a JsonHttpResponseHandler, a subclass of AsyncHttpResponseHandler, so the reply
        // reaches the caller through loopj's JSON callbacks.
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("maintenance/getMaintenanceItems", params, carHandler);
    }

    //提交保养订单
    public static void submitMaintainService(ServiceOrder order, JsonHttpResponseHandler carHandler) {
        RequestParams params = new RequestParams();
        // Reads every field directly from order, so order must be non-null. Some keys differ from
        // the getter names: getServiceName goes out as items and getDrivingKm as driving_km.
        params.put("user_name", order.getUser_name());
        params.put("user_phone", order.getUser_phone());
        params.put("user_sex", order.getUser_sex());
        params.put("vin_code", order.getVin_code());
        params.put("date", order.getDate());
        // Appends seconds to the time value. For example, a getTime() of "09:30" is sent as
        // "09:30:00".
        params.put("time", order.getTime() + ":00");
        params.put("item_codes", order.getItem_codes());
        params.put("other", order.getOther());
        params.put("dealer_id", order.getDealer_id());
        params.put("items", order.getServiceName());
        params.put("driving_km", order.getDrivingKm());

        ApiHttpClient.postLogged("maintenance/saveMaintenance", params, carHandler);
    }

    //用户车主车辆保养历史
    public static void fetchMaintainHistory(int type, final JsonHttpResponseHandler carHandler) {
        RequestParams params = new RequestParams();
        // Sends only type to maintenance/getMaintenanceHistory. fetchMaintainHistory1 posts to the
        // same endpoint with paging keys instead of type.
        params.put("type", type);

        ApiHttpClient.postLogged("maintenance/getMaintenanceHistory", params, carHandler);
    }

    //获取已完成保养纪录
    public static void fetchMaintainHistory1(int start_index, int number, final AsyncHttpResponseHandler carHandler) {
        RequestParams params = new RequestParams();
        // Posts start_index and number to the endpoint fetchMaintainHistory also uses.
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("maintenance/getMaintenanceHistory", params, carHandler);
    }

    //获取保养中纪录
    public static void fetchMaintainHistory2(int start_index, int number, final AsyncHttpResponseHandler carHandler) {
        RequestParams params = new RequestParams();
        // Same paging keys as fetchMaintainHistory1, sent to maintenance/getMaintenanceProcessing.
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("maintenance/getMaintenanceProcessing", params, carHandler);
    }

    //获取待点评纪录
    public static void fetchMaintainHistory3(int start_index, int number, final AsyncHttpResponseHandler carHandler) {
        RequestParams params = new RequestParams();
        // Same paging keys again, sent to maintenance/getMaintenanceWaitFeedback.
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("maintenance/getMaintenanceWaitFeedback", params, carHandler);
    }

    //车主车辆用户保养首页
    public static void fetchMaintainHome(final JsonHttpResponseHandler carHandler) {
        RequestParams params = new RequestParams();
        ApiHttpClient.postLogged("maintenance/getMaintenanceIndexPage", params, carHandler);
    }

    //用户保养取消
    public static void cancelMaintainOrder(String maintenance_id, final JsonHttpResponseHandler carHandler) {
        RequestParams params = new RequestParams();
        // maintenance_id is the only key, so the cancel applies to the one order it names.
        params.put("maintenance_id", maintenance_id);
        ApiHttpClient.postLogged("maintenance/cancelMaintenance", params, carHandler);
    }

    //用户车主车辆保养评价
    public static void remarkMaintainOrder(String maintenance_id, int technology_score, int service_score, int efficiency_score, String feedback_advice, final JsonHttpResponseHandler carHandler) {
        RequestParams params = new RequestParams();
        // The three scores are forwarded as the ints given, with no range check here, together
        // with the free-text feedback_advice.
        params.put("maintenance_id", maintenance_id);
        params.put("technology_score", technology_score);
        params.put("service_score", service_score);
        params.put("efficiency_score", efficiency_score);
        params.put("feedback_advice", feedback_advice);

        ApiHttpClient.postLogged("maintenance/saveMaintenanceFeedback", params, carHandler);
    }

    //驾驶耗能排行
    public static void fetchEnvRank(int start_index, int number, int unread_flag, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Pages the ranking with start_index and number.
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("vehicleAssistant/getDrivingRanking", params, handler);
    }

    // 添加咨询问题
    public static void addUserFaq(String q_title, String q_content, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Sends a new question as q_title and q_content. alterUserFaq sends the same two keys plus
        // qa_id.
        params.put("q_title", q_title);
        params.put("q_content", q_content);

        ApiHttpClient.postLogged("qa/saveUserQuestion", params, handler);
    }

    // 补充咨询问题
    public static void alterUserFaq(String qa_id, String q_title, String q_content, AsyncHttpResponseHandler handler) {
        // qa_id identifies the existing question that the title and content are added to.
        RequestParams params = new RequestParams();
        params.put("q_title", q_title);
        params.put("q_content", q_content);
        params.put("qa_id", qa_id);

        ApiHttpClient.postLogged("qa/supplyUserQuestion", params, handler);
    }

    //查询附近用户
    public static void fetchNear(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        ApiHttpClient.postLogged("near/getNearUser", params, handler);
    }

    //保存用户现在坐标
    public static void updateUsePosition(String latitude, String longitude, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Sends the coordinates as the caller's strings. reportMeet sends its latitude and
        // longitude as doubles instead.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        ApiHttpClient.postLogged("near/saveUserLocation", params, handler);
    }

    //订单历史
    public static void fetchMaintainHisAll(int start_index, int number, final AsyncHttpResponseHandler carHandler) {
        RequestParams params = new RequestParams();
        // Same paging keys as the other maintenance lists, sent to maintenance/getMaintenanceAll.
        params.put("start_index", start_index);
        params.put("number", number);

        ApiHttpClient.postLogged("maintenance/getMaintenanceAll", params, carHandler);
    }

    //上报见面用户
    public static void reportMeet(String uuid, int major, int minor, double lat, double lon, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Sends a beacon's uuid, major and minor as ints, together with the reporting position as
        // doubles.
        params.put("beacon_uuid", uuid);
        params.put("beacon_major_id", major);
        params.put("beacon_minor_id", minor);
        params.put("latitude", lat);
        params.put("longitude", lon);

        ApiHttpClient.postLogged("near/saveMeetUser", params, handler);
    }

    //获取常用beacon
    public static void fetchMeetBeacon(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        ApiHttpClient.postLogged("near/getUserBeacon", params, handler);
    }

    //绑定beacon
    public static void bindBeacon(String vin, String uuid, String major, String minor, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // bindBeacon and bindRm send identical keys with major and minor as strings. Only the
        // endpoint decides whether the beacon is bound or released.
        params.put("beacon_uuid", uuid);
        params.put("beacon_major_id", major);
        params.put("beacon_minor_id", minor);
        params.put("vin_code", vin);

        ApiHttpClient.postLogged("near/saveUserBeacon", params, handler);
    }

    //解绑beacon
    public static void bindRm(String vin, String uuid, String major, String minor, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Same keys and types as bindBeacon, sent to near/relieveBeacon.
        params.put("beacon_uuid", uuid);
        params.put("beacon_major_id", major);
        params.put("beacon_minor_id", minor);
        params.put("vin_code", vin);

        ApiHttpClient.postLogged("near/relieveBeacon", params, handler);
    }

    //beacon绑定信息查询
    public static void fetchBindInfo(String uuid, int major, int minor, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Sends the beacon identity alone, with major and minor as ints as in reportMeet.
        params.put("beacon_uuid", uuid);
        params.put("beacon_major_id", major);
        params.put("beacon_minor_id", minor);

        ApiHttpClient.postLogged("near/getBeaconBinding", params, handler);
    }

    //获取默认招呼条目
    public static void fetchDefaultGreetings(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        ApiHttpClient.postLogged("near/getGreeting", params, handler);
    }

    //保存招呼条目
    public static void saveGreeting(String beacon_regards, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The greeting text is sent as beacon_regards.
        params.put("beacon_regards", beacon_regards);
        ApiHttpClient.postLogged("near/updateBeaconRegards", params, handler);
    }

    //按日期查询见面历史
    public static void fetchMeetInfoByDay(String start_date, AsyncHttpResponseHandler handler, String end_date) {
        RequestParams params = new RequestParams();
        // start_date is sent under date and end_date under time. In this signature the handler
        // comes before end_date, unlike most methods here.
        params.put("date", start_date);
        params.put("time", end_date);
        ApiHttpClient.postLogged("near/getMeetUserByDate", params, handler);
    }

    //查询用户车辆
    public static void fetchUserVehcle(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        ApiHttpClient.postLogged("user/getVeclList", params, handler);
    }

    //删除单个问题
    public static void deleteMyQa(String qa_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("qa_id", qa_id);
        ApiHttpClient.postLogged("qa/deleteUserQuestion", params, handler);
    }

    // 绑定礼品配送地址
    public static void bindAddrToOrder(String order_id, String name, String phone, String address, String address_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Sends the order_id together with the full recipient details and the address_id they come
        // from.
        params.put("order_id", order_id);
        params.put("name", name);
        params.put("phone", phone);
        params.put("address", address);
        params.put("address_id", address_id);

        ApiHttpClient.postLogged("personalCenter/updateGiftAddress", params, handler);
    }

    //查询好友
    public static void searchFriendByName(String search_keyword, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The keyword is forwarded unchanged as search_keyword.
        params.put("search_keyword", search_keyword);
        ApiHttpClient.postLogged("friend/findUser", params, handler);
    }

    //领取额外里程
    public static void getExtaMiles(int type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // type is the only value sent to near/sayHelloGetPoint.
        params.put("type", type);
        ApiHttpClient.postLogged("near/sayHelloGetPoint", params, handler);
    }

    //获取图片
    public static void fetchDynamicImage(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("personalCenter/getImages", params, handler);
    }

    //电量上报
    public static void batteryDetect(String uuid, String major, String minor, String battery, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Sends the battery reading as the string power, with the same three beacon keys used by
        // bindBeacon.
        params.put("beacon_uuid", uuid);
        params.put("beacon_major_id", major);
        params.put("beacon_minor_id", minor);
        params.put("power", battery);

        ApiHttpClient.postLogged("near/saveBeaconPower", params, handler);
    }

    //获取产品列表
    public static void fetchLifeStyleItems(int start_index, int number, int source, String vecl_models, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Sends start_index and number along with the source and vecl_models values.
        params.put("start_index", start_index);
        params.put("number", number);
        params.put("source", source);
        params.put("vecl_models", vecl_models);

        ApiHttpClient.postLogged("product/getProductIndex", params, handler);
    }

    //获取产品详情
    public static void fetchLifeStyleItemDetail(String product_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // product_id is the only key sent.
        params.put("product_id", product_id);

        ApiHttpClient.postLogged("product/getProductDetail", params, handler);
    }

    //车型字典
    public static void fetchCarList(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("product/getVeclModels", params, handler);
    }

    //清除用户位置
    public static void clearNearPosition(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("near/cleanUserLocation", params, handler);
    }

    //保养点评详情
    public static void fetchMaintainFeedback(String id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The argument id is sent as maintenance_id, the same key used by cancel and feedback.
        params.put("maintenance_id", id);

        ApiHttpClient.postLogged("maintenance/getFeedback", params, handler);
    }

    //保养介绍
    public static void fetchMaintainIntro(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        ApiHttpClient.postLogged("maintenance/getIntroduction", params, handler);
    }

    //在线时长上传接口
    public static void updateOnlineTime(String login_time, String end_time, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Both times are forwarded as the caller's strings, with no parsing or formatting here.
        params.put("login_time", login_time);//用户登录时间
        params.put("end_time", end_time);//退出登录时间

        ApiHttpClient.postLogged("personalCenter/onlineGetPoint", params, handler);
    }

    //保险预约
    public static void insuranceUpdate(String insurance_date, String vecl_models, String mobile, String name, String vin_code, String dealer_id, int type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Forwards seven caller values unchanged; type is the only int among them.
        params.put("mobile", mobile);
        params.put("name", name);
        params.put("vin_code", vin_code);
        params.put("dealer_id", dealer_id);
        params.put("type", type);
        params.put("insurance_date", insurance_date);
        params.put("vecl_models", vecl_models);
        ApiHttpClient.postLogged("insurance/orderInsurance", params, handler);
    }

    //提交生活购车订单
    public static void submitLifestyleOrder(String mobile, String name, String sex, String vin_code, String dealer_id, String product_id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Forwards six order fields unchanged as strings.
        params.put("mobile", mobile);
        params.put("name", name);
        params.put("vin_code", vin_code);
        params.put("dealer_id", dealer_id);
        params.put("product_id", product_id);
        params.put("sex", sex);
        ApiHttpClient.postLogged("product/orderProduct", params, handler);
    }

    //生活购车订单历史查询
    public static void fetchLifestyleOrderList(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        ApiHttpClient.postLogged("product/getOrderHistory", params, handler);
    }

    //获取e驾url
    public static void fetchUrl(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        ApiHttpClient.postLogged("toolbox/getEDriveUrl", params, handler);
    }

    //获取产品url
    public static void fetchLifestyleUrl(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        ApiHttpClient.postLogged("toolbox/getProductUrl", params, handler);
    }

    //见面活动开关
    public static void meetActivityBegin(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        ApiHttpClient.postLogged("near/getMeetFlag", params, handler);
    }

    //摩尔美好活动详情
    public static void actDetailCall(String news_id, final AsyncHttpResponseHandler handler) {

        // The request is built and posted only when hasInternet(handler) returns true. Otherwise
        // the method returns without calling postLogged.
        if (hasInternet(handler)) {
            RequestParams params = new RequestParams();
            params.put("act_id", news_id);
            ApiHttpClient.postLogged("clubAct/detail", params, handler);
        }
    }

    public static ActivityDetailAck actDetailParse(String responseBody) throws Exception {
        ActivityDetailAck ack;
        try {
            // Fastjson maps the body onto ActivityDetailAck. Any exception is replaced below by a
            // new plain Exception.
            ack = JSON.parseObject(responseBody, ActivityDetailAck.class);
        } catch (Exception e) {
            // The new message holds a fixed prefix, the whole response body and the original
            // message joined by a comma. The original exception is not attached as its cause. For
            // example, body "abc" with error message "x" yields a message ending "abc,x".
            throw new Exception("json解析有误：" + responseBody + "," + e.getMessage());
        }
        return ack;
    }

    //摩尔美好活动详情图册
    public static void detailAlbumCall(String act_id, final AsyncHttpResponseHandler handler) {
        // Uses the same hasInternet guard as actDetailCall, so no album request is posted when it
        // returns false.
        if (hasInternet(handler)) {
            RequestParams params = new RequestParams();
            params.put("act_id", act_id);
            ApiHttpClient.postLogged("clubAct/detailAlbum", params, handler);
        }
    }

    public static ActivityAlbumListAck detailAlbumParse(String responseBody) throws Exception {
        ActivityAlbumListAck ack;
        try {
            // Parses the same way as actDetailParse, into ActivityAlbumListAck.
            ack = JSON.parseObject(responseBody, ActivityAlbumListAck.class);
        } catch (Exception e) {
            // The exception is wrapped the same way as in actDetailParse, so the whole body is
            // carried in the message and no cause is attached.
            throw new Exception("json解析有误：" + responseBody + "," + e.getMessage());
        }
        return ack;
    }
}
