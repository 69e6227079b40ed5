package com.baidu.navisdk.ui.routeguide.model;

/**
 * Stand-in for the Baidu navigation SDK's RGLineItem (com.baidu.navisdk, not served): one lane of
 * the lane guidance. No member of it is read here.
 */
public class RGLineItem {
}
