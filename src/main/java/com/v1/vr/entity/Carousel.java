package com.v1.vr.entity;

/**
 * 类描述：详情页轮播图的一项（视频或网页），与视频列表项同样的字段
 */
public class Carousel extends Video {
}
