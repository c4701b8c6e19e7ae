package com.quaviro.sled.datasource;

/**
 * @description: 数据获取类
 */
public class DS {
}
