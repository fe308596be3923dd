/*
 * String constants for the OA module: two relative request paths, one for pending items and one
 * for done items, plus two other string values.
 */
package com.dk.mp.apps.oa.utils;

public class Constant {
    //待办
    public static final String DAI_BAN_INTERFACE = "apps/oa/getDaiBan";
    //已办

    public static final String YI_BAN_INTERFACE = "apps/oa/getYiBan";

    //修改待办、已办item数量
    public static final String UPDATE_COUNT_UI = "update_count";

    //跳转的某个地址
    public static final String TYPE_URL = "type_url";
}
