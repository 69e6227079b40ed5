package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's coordinate types (com.baidu.mapapi), which no registry serves. */
public enum CoordType {
    BD09LL, GCJ02
}
