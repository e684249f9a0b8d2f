package com.pelmevex.appstore.bean;

/**
 * Topic row of an ItemInfo (TYPE_TOPIC). Nothing fills it yet.
 */
public class TopicInfo {
}
