package com.baidu.navisdk.adapter.struct;

/**
 * Stand-in for the Baidu navigation SDK's BNaviLocation (com.baidu.navisdk, not served): a location fix during guidance.
 * No member of it is read here.
 */
public class BNaviLocation {
}
