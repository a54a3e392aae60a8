// Backend replacement (see Backend): the file addresses for caching a video's stream.
package com.v1.vr.backend;

import com.google.gson.JsonObject;

class DownloadApi {

    static void register(Backend b) {
        b.route("video/download/getDownloadUrl", r -> downloadUrl(b, r));
    }

    /** The address of the file of the video's stream; refused for an unknown user, video or stream,
     *  or a video that may not be cached. */
    private static Object downloadUrl(Backend b, Backend.Request r) {
        JsonObject video = b.data.getAsJsonObject("videos").getAsJsonObject(r.param("vid"));
        JsonObject streams = b.data.getAsJsonObject("streams").getAsJsonObject(r.param("vid"));
        if (b.user(r.param("uid")) == null || video == null || video.get("isdownload").getAsInt() == 0
                || !streams.has(r.param("type"))) {
            return Backend.body("code", "0", "message", "该视频不能缓存");
        }
        return Backend.body("code", "1", "url", streams.get(r.param("type")).getAsString());
    }
}
