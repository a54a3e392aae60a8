/*
 * One comment from the comment-list reply; a non-empty replyName marks it as a reply to that
 * person. CommentList wraps the comments returned by the request.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * 类描述：视频评论；回复时replyName为被回复人。CommentList为评论列表
 */
public class Comment {

    private String id;
    private String nickname;
    private String content;
    private String replyName;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getReplyName() {
        return replyName;
    }

    public static class CommentList {
        private List<Comment> comments;

        public List<Comment> getComments() {
            return comments;
        }
    }
}
