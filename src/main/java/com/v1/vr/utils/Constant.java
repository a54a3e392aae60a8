/*
 * Shared settings: endpoint templates for String.format, mutable runtime values, two image-loading
 * option sets and a download URL builder. Templates ending in CLIENT need the product code and
 * device id, in that order, after any placeholders of their own.
 */
package com.v1.vr.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.v1.vr.R;

/**
 * 类描述：全局常量与接口地址（地址为格式串，参数依次代入）。
 */
public class Constant {

    /**
     * Public and not final, so any code can switch this flag at run time.
     */
    public static boolean isDebug = true;
    //产品版本
    public static final String PRODUCT_VERSION = "1.0";
    //产品号与设备号，启动时取得
    public static String PRODUCT_CODE = "";
    /**
     * Both start empty and must be set before a template is formatted; otherwise pcode and devid
     * go out blank.
     */
    public static String DEVICEID = "";

    /**
     * Both bases end in "?", so each template continues straight with its query parameters.
     */
    private static final String API = "http://dynamic.api.example/vrapp/dynamic.php?";
    private static final String SSO = "http://api.sso.vrclient.example/www/dynamic.php?";
    /**
     * String.format(VIDEO_PRAISE, "p", "d") ends in "&pcode=p&devid=d&version=1.0"; the vip list
     * template takes id and page first, four arguments in all, and the picture template takes the
     * token first, three in all.
     */
    private static final String CLIENT = "&pcode=%s&devid=%s&version=" + PRODUCT_VERSION;

    //公共参数（视频详情、分享）
    public static final String CLIENT_PARAM = "plat=1001&version=" + PRODUCT_VERSION;

    //启动上报（取启动广告）
    public static final String STARTING_UP = API + "mod=mob&ctl=start&act=startUp" + CLIENT;
    //用户签名
    public static final String USER_SIG = SSO + "mod=mob&ctl=vruser&act=getUserSig" + CLIENT;
    //签到开关
    public static final String SIGN_SWITCH = API + "mod=mob&ctl=sign&act=getSignSwitch" + CLIENT;
    //登录
    public static final String LOGIN = SSO + "mod=mob&ctl=vruser&act=login" + CLIENT;
    //修改头像
    public static final String MODIFY_USERPICTURE = SSO + "mod=mob&ctl=vruser&act=modifyPicture&token=%s" + CLIENT;
    //修改昵称
    public static final String MODIFY_USERNICKNAME = SSO + "mod=mob&ctl=vruser&act=modifyNickname" + CLIENT;
    //直播任务
    public static final String LIVE_TASK = API + "mod=live&ctl=task&act=liveTask" + CLIENT;
    //直播分享
    public static final String LIVE_SHARE_TASK = API + "mod=live&ctl=share&act=liveShare" + CLIENT;
    //敏感词过滤
    public static final String FILTER_DIRTYWORD = API + "mod=live&ctl=filter&act=filterWord" + CLIENT;
    //VIP视频列表：分类id、页码
    public static final String VIDEOLIST_VIP_LIST = API + "mod=video&ctl=video&act=vipList&id=%s&page=%s" + CLIENT;
    //视频详情：视频id、公共参数
    public static final String VIDEO_DETAIL_URL = API + "mod=video&ctl=video&act=detail&vid=%s&%s";
    //分享上报：公共参数
    public static final String SHARE_URL = API + "mod=video&ctl=video&act=share&%s";
    //视频：轮播推荐、用户状态、播放记录、点赞、播放地址、评论列表、发表评论、兑换码
    public static final String VIDEO_RELATED = API + "mod=video&ctl=video&act=related" + CLIENT;
    /**
     * Each template from VIDEO_RELATED through EXCHANGE_CODE is formatted by ApiRequest.postData
     * with exactly PRODUCT_CODE and DEVICEID.
     */
    public static final String VIDEO_USER_STATE = API + "mod=video&ctl=user&act=state" + CLIENT;
    public static final String VIDEO_RECORD_PLAY = API + "mod=video&ctl=video&act=play" + CLIENT;
    public static final String VIDEO_PRAISE = API + "mod=video&ctl=video&act=praise" + CLIENT;
    public static final String VIDEO_FILE = API + "mod=video&ctl=video&act=file" + CLIENT;
    public static final String COMMENT_LIST = API + "mod=video&ctl=comment&act=list" + CLIENT;
    public static final String COMMENT_ADD = API + "mod=video&ctl=comment&act=add" + CLIENT;
    public static final String EXCHANGE_CODE = API + "mod=video&ctl=vip&act=exchange" + CLIENT;

    //消息数与声望
    public static int newsCount;
    /**
     * Static and mutable, so both values last for the process and are shared by all code in it.
     */
    public static int reputation;

    /**
     * The same default picture is shown while loading, for an empty URI and on failure; images are
     * cached in memory and on disk.
     */
    public static final DisplayImageOptions IMAGE_OPTIONS_FOR_16_9 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_common_default)
            .showImageForEmptyUri(R.mipmap.icon_common_default)
            .showImageOnFail(R.mipmap.icon_common_default)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Same caching settings, with a different placeholder drawable.
     */
    public static final DisplayImageOptions IMAGE_OPTIONS_FOR_3_4 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_common_3_4)
            .showImageForEmptyUri(R.mipmap.icon_common_3_4)
            .showImageOnFail(R.mipmap.icon_common_3_4)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * 缓存地址：用户、视频、码流
     */
    public static String buildDownloadUrl(String uid, String videoId, String videoType) {
        // Parts are joined without URL encoding, and CLIENT_PARAM is used instead of CLIENT, so no
        // pcode or devid is added; uid 7, video 12 and type 2 end in
        // "uid=7&vid=12&type=2&plat=1001&version=1.0".
        return API + "mod=video&ctl=download&act=getDownloadUrl&uid=" + uid + "&vid=" + videoId
                + "&type=" + videoType + "&" + CLIENT_PARAM;
    }

    //商城与支付：下单、充值页（余额与金额）
    public static final String PAY_ORDER = API + "mod=mob&ctl=pay&act=getPayOrder" + CLIENT;
    /**
     * Both templates take the product code and device id; getPayOrder formats PAY_ORDER that way.
     */
    public static final String RECHARGE_INFO = SSO + "mod=mob&ctl=vruser&act=getRechargeInfo" + CLIENT;
}
