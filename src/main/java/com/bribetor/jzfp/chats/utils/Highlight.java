package com.bribetor.jzfp.chats.utils;

/**
 * 被点中的值的标记；点中的值和数据组序号已作为 onValueSelected 的参数给出。
 */
public class Highlight {
}
