package com.baidu.navisdk.adapter.struct;

/**
 * Stand-in for the Baidu navigation SDK's BNaviInfo (com.baidu.navisdk, not served): the next manoeuvre's guidance.
 * No member of it is read here.
 */
public class BNaviInfo {
}
