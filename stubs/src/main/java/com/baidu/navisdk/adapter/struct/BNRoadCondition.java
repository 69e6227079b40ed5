package com.baidu.navisdk.adapter.struct;

/**
 * Stand-in for the Baidu navigation SDK's BNRoadCondition (com.baidu.navisdk, not served): the traffic state of one stretch of the route.
 * No member of it is read here.
 */
public class BNRoadCondition {
}
