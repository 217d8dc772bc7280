package com.belsatra.weixiao.view.activity.circle;

/**
 * 圈子
 */
public class CircleActivity {}
