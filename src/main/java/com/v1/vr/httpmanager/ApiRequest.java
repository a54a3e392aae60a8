/*
 * Builds the app's business calls on top of RequestManager. Most methods pass name/value pairs to
 * postData, which adds the user token, fills the product code and device id into the URL template,
 * posts the form and maps the JSON answer to DataListener.onSuccess or onFailure. addDownload and
 * getPayOrder parse their own entity types instead. Callbacks arrive on the main thread, except a
 * no-network failure, which RequestManager reports at once on the calling thread.
 */
package com.v1.vr.httpmanager;

import android.content.Context;

import com.v1.vr.downloadtask.DownloadManager;
import com.v1.vr.entity.DownloadUrlEntity;
import com.v1.vr.entity.DownloadVideo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.v1.vr.entity.Comment;
import com.v1.vr.entity.PayOrderEntity;
import com.v1.vr.entity.PraiseInfo;
import com.v1.vr.entity.ResultEntity;
import com.v1.vr.entity.UserDynamicState;
import com.v1.vr.entity.VideoFileEntity;
import com.v1.vr.entity.VideoRecommendInfo;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;

/**
 * 类描述：业务接口
 */
public class ApiRequest {

    /**
     * Failure codes are strings: either the server's own code or RequestManager's int as text,
     * such as "-1" for no network or a failed request.
     */
    public interface DataListener<T> {
        void onSuccess(T data);

        void onFailure(String code, String message);
    }

    /**
     * 添加缓存任务：取视频文件地址，保存缓存记录并开始下载；取不到地址时记为缓存失败
     */
    public void addDownload(final Context context, String url, final String title, String typeName, final String videoId, final String imgUrl) {
        // url is used exactly as given, with no template formatting and no token added.
        RequestManager.getInstance().getRequest(context, url, DownloadUrlEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String msg) {
                // No code check here: any response that parses counts, and its body url becomes
                // the task's video URL.
                add(((DownloadUrlEntity) object).getBody().getUrl());
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed lookup still adds a task, only with a null video URL.
                add(null);
            }

            private void add(String videoUrl) {
                DownloadManager.getInstance(context).addTask(new DownloadVideo(videoUrl, title, videoId, imgUrl, 0));
            }
        });
    }

    // ---- 视频详情 ----

    /**
     * 轮播推荐：sourceType 1 视频、3 列表
     */
    public void getRelated(Context context, String sourceId, String lastId, String sourceType, DataListener<VideoRecommendInfo.VideoRecommendData> listener) {
        postData(context, Constant.VIDEO_RELATED, VideoRecommendInfo.VideoRecommendData.class, listener,
                "sourceId", sourceId, "lastId", lastId, "sourceType", sourceType);
    }

    public void getUserState(Context context, String uid, String videoId, String type, String lid, DataListener<UserDynamicState.UserDynamicInfo> listener) {
        postData(context, Constant.VIDEO_USER_STATE, UserDynamicState.UserDynamicInfo.class, listener,
                "uid", uid, "videoId", videoId, "type", type, "lid", lid);
    }

    public void recordPlay(Context context, String uid, String videoId, int type, DataListener<ResultEntity> listener) {
        // type goes out as its decimal text, so 2 is sent as "2".
        postData(context, Constant.VIDEO_RECORD_PLAY, ResultEntity.class, listener, "uid", uid, "videoId", videoId, "type", "" + type);
    }

    public void praise(Context context, String uid, String videoId, int type, DataListener<PraiseInfo> listener) {
        postData(context, Constant.VIDEO_PRAISE, PraiseInfo.class, listener, "uid", uid, "videoId", videoId, "type", "" + type);
    }

    /**
     * 视频某码流的播放地址；会员视频只给会员
     */
    public void getVideoFile(Context context, String uid, String videoId, String videoType, DataListener<VideoFileEntity.VideoFileInfo> listener) {
        postData(context, Constant.VIDEO_FILE, VideoFileEntity.VideoFileInfo.class, listener, "uid", uid, "videoId", videoId, "videoType", videoType);
    }

    public void getComments(Context context, String videoId, String type, String lastId, DataListener<Comment.CommentList> listener) {
        postData(context, Constant.COMMENT_LIST, Comment.CommentList.class, listener, "videoId", videoId, "type", type, "lastId", lastId);
    }

    /**
     * 发表评论；commentId不为空时回复该评论
     */
    public void addComment(Context context, String uid, String videoId, String type, String commentId, String content, DataListener<ResultEntity> listener) {
        // A null commentId is sent as an empty value, because RequestManager.load writes null
        // values as "".
        postData(context, Constant.COMMENT_ADD, ResultEntity.class, listener,
                "uid", uid, "videoId", videoId, "type", type, "commentId", commentId, "content", content);
    }

    public void exchangeCode(Context context, String uid, String code, DataListener<ResultEntity> listener) {
        postData(context, Constant.EXCHANGE_CODE, ResultEntity.class, listener, "uid", uid, "code", code);
    }

    /**
     * 带用户token以表单POST，code为1时按cls解析整个应答，否则回调其code和msg
     */
    private <T> void postData(Context context, String url, final Class<T> cls, final DataListener<T> listener, String... pairs) {
        ParamList params = new ParamList();
        // pairs must alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
        // when the last name has no partner.
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new ParamList.Parameter(pairs[i], pairs[i + 1]));
        }
        // The token always follows the caller's pairs, so a caller-given "token" pair would be
        // sent twice.
        params.add(new ParamList.Parameter("token", Utils.getUserToken(context)));
        // Every template passed in here ends with two %s placeholders, filled with the product
        // code and then the device id.
        RequestManager.getInstance().postRequest(context, String.format(url, Constant.PRODUCT_CODE, Constant.DEVICEID), params,
                JsonObject.class, new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int code, String msg) {
                        JsonObject json = (JsonObject) object;
                        // The status is read as a string, so a numeric 1 in the JSON matches too.
                        if ("1".equals(json.get("code").getAsString())) {
                            // The whole top-level object is mapped onto cls, so cls fields must
                            // match top-level keys rather than a nested body.
                            listener.onSuccess(new Gson().fromJson(json, cls));
                        } else {
                            listener.onFailure(json.get("code").getAsString(), json.get("msg").getAsString());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Transport failures keep RequestManager's int code as text, for example
                        // -1 becomes "-1".
                        listener.onFailure("" + code, message);
                    }
                });
    }

    /**
     * 下单（用户、商品、数量、地址都在params中），成功时返回订单号与交给支付宝的订单信息
     */
    public void getPayOrder(Context context, String uid, String commodityId, String paytype, ParamList params,
                            final DataListener<PayOrderEntity.OrderInfo> listener) {
        // paytype is added to the caller's own list, so reusing that list for a second order sends
        // paytype twice.
        params.add(new ParamList.Parameter("paytype", paytype));
        RequestManager.getInstance().postRequest(context, String.format(Constant.PAY_ORDER, Constant.PRODUCT_CODE, Constant.DEVICEID), params, PayOrderEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String msg) {
                // Unlike postData, the status code is read from the parsed body rather than from
                // the top level.
                PayOrderEntity.OrderInfo order = ((PayOrderEntity) object).getBody();
                if ("1".equals(order.getCode())) {
                    listener.onSuccess(order);
                } else {
                    listener.onFailure(order.getCode(), order.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onFailure(String.valueOf(code), message);
            }
        });
    }
}
