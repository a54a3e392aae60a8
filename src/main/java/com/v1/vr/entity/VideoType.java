/*
 * Id and name pair from JSON; only name can be replaced afterwards through setName, while id stays
 * as parsed.
 */
package com.v1.vr.entity;

/**
 * 类描述：码流类型，也作为选择列表的一项
 */
public class VideoType {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
