package com.baidu.navisdk.adapter.struct;

/**
 * Stand-in for the Baidu navigation SDK's BNHighwayInfo (com.baidu.navisdk, not served): a highway section ahead (the app's listener only passes it on).
 * No member of it is read here.
 */
public class BNHighwayInfo {
}
