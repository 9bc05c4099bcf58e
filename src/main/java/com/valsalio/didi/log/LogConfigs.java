/*
 * Holds user ids as strings and as longs, plus the global logSwitch. isSpecialUser compares
 * SpUtil's stored user id against six of the string ids, and LogMessage uses the result to keep
 * detailed logs in release builds.
 */
package com.valsalio.didi.log;

import com.valsalio.didi.utils.SpUtil;

public class LogConfigs {

    public static String log_specialUser_lcc = "1038277125164478464";
    public static String log_specialUser_lmq1 = "1073836004451368960";
    public static String log_specialUser_lmq2 = "1230684518636924928";
    public static String log_specialUser_jj = "1053444729948950528";
    public static String log_specialUser_zw = "1025977814247481344";

    public static String log_specialUser_lcm = "1174510243610316800";
    public static String log_specialUser_ls = "1025534321840644096";

    public static String log_specialUser_zhj = "1109574347321032704";

    //特殊用户列表，开启日志
    public static boolean isSpecialUser() {
        // getUserId is called again for each comparison and must return non-null, since equals is
        // invoked on its result; a match with any listed id returns true.
        if (SpUtil.getUserId().equals(log_specialUser_lmq2) ||
                SpUtil.getUserId().equals(log_specialUser_jj) ||
                SpUtil.getUserId().equals(log_specialUser_zw) ||
                SpUtil.getUserId().equals(log_specialUser_ls) ||
                SpUtil.getUserId().equals(log_specialUser_zhj) ||
                SpUtil.getUserId().equals(log_specialUser_lcm)) {


            return true;
        }

        return false;
    }


    /**
     * LogMessage copies this into its own field when that class loads, so changing it afterwards
     * does not alter LogMessage's routing.
     */
    public static boolean logSwitch = true;

    /**
     * Several longs repeat the string ids as numbers: log_send_lmq matches log_specialUser_lmq1
     * and equals log_send_uatlmqs, and log_send_zjj matches log_specialUser_jj.
     */
    public static long log_send_lmq = 1073836004451368960L;
    public static long log_send_LogGroup = 1284230428093755392L;

    public static long log_send_uatlmqs = 1073836004451368960L;

    public static long log_send_uatlmqs2 = 1237563684230508544L;

    public static long log_send_zjj = 1053444729948950528L;

    public static long log_send_uatq = 1200238859987488768L;

    public static long log_send_dq = 1026269537291485184L;

    public static long log_send_fhm = 1070082815018024960L;

    public static long log_send_yyq = 1089347993841958912L;

    public static long log_send_cs = 1065359722720337920L;

    public static long log_send_zhj = 1094089371142012928L;

    public static long log_send_yc1 = 1194742469407551488L;

    public static long log_send_yc2 = 1194740311379423232L;


}
