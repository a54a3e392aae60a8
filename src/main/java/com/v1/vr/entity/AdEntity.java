/*
 * Startup-ad reply: body holds one ad with a title, a picture address, a jump type and a jump
 * target. path, for the cached picture file, is the only field with a setter.
 */
package com.v1.vr.entity;

/**
 * 类描述：启动广告
 */
public class AdEntity {

    private AdBody body;

    public AdBody getBody() {
        return body;
    }

    public static class AdBody {
        private String code;
        private AdInfo ad;

        public AdInfo getAd() {
            return ad;
        }
    }

    public static class AdInfo {
        private String title;
        //图片地址
        private String pic;
        //缓存后的图片文件
        private String path;
        //1：点击打开网页
        private String jumptype;
        private String jumpto;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getJumptype() {
            return jumptype;
        }

        public String getJumpto() {
            return jumpto;
        }
    }
}
