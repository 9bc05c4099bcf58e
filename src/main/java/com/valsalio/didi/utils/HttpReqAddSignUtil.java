/*
 * Builds request signatures from parameter maps: keys are sorted, any "sign" entry is skipped,
 * pairs are joined as k=v&, a fixed key= suffix is added, and the lowercased Md5Util.md5Decode
 * result is returned. getPaySign and getFullRedPacketSign also rebuild one JSON-valued parameter
 * with its object keys sorted and every value quoted, so the signed text does not depend on the
 * key order of the JSON given.
 */
package com.valsalio.didi.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.coorchice.library.utils.LogUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class HttpReqAddSignUtil
{
    public static String getSign(Map<String, Object> params) {
        Set<String> keysSet = params.keySet();
        String[] keys = keysSet.toArray(new String[keysSet.size()]);
        // Arrays.sort uses String natural order, so uppercase keys come before lowercase ones. For
        // example, {b=2, a=1, sign=x} becomes "a=1&b=2&" before the key suffix, and a null value
        // prints as "null".
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if ("sign".equals(k)) {
                continue;
            }
            sb.append(k).append("=").append(params.get(k)).append("&");
        }
        // 日志中不输出签名密钥
        Log.d("getSign", sb.toString());
        sb.append("key=").append("YOUR_SIGN_KEY");
        return Md5Util.md5Decode(sb.toString()).toLowerCase();
    }

    public static String getPaySign(Map<String, Object> params) {
        Set<String> keysSet = params.keySet();
        String[] keys = keysSet.toArray(new String[keysSet.size()]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if ("sign".equals(k)) {
                continue;
            }
            if ("payBody".equals(k)){
                // payBody holds JSON object text and is rebuilt with sorted keys and quoted
                // values, so {"z":1,"a":true} becomes {"a":"1","z":"true"}.
                final Map<String, Object> stringObjectMap = JSON.parseObject(String.valueOf(params.get(k)));
                final Set<String> objectSet = stringObjectMap.keySet();
                final String[] objKeys = objectSet.toArray(new String[objectSet.size()]);
                Arrays.sort(objKeys);
                StringBuilder objStr = new StringBuilder();
                objStr.append("{");
                for (String objK : objKeys){
                    objStr.append('"').append(objK).append('"').append(":").append('"').append(String.valueOf(stringObjectMap.get(objK))).append('"').append(",");
                }

                // Removes the trailing comma; for an empty object it removes the opening brace
                // instead, leaving just "}".
                objStr.deleteCharAt(objStr.length() - 1);
                objStr.append("}");
                sb.append(k).append("=").append(objStr.toString()).append("&");
            }else {
                sb.append(k).append("=").append(params.get(k)).append("&");
            }
        }
        // 日志中不输出签名密钥
        Log.d("getSign", sb.toString());
        LogUtils.d("=======getPaySign===" + sb.toString());
        sb.append("key=").append("YOUR_SIGN_KEY");
        return Md5Util.md5Decode(sb.toString()).toLowerCase();
    }

    public static String getFullRedPacketSign(Map<String, Object> params) {
        Set<String> keysSet = params.keySet();
        String[] keys = keysSet.toArray(new String[keysSet.size()]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if ("sign".equals(k)) {
                continue;
            }
            // currencies holds a JSON array. Each element object is rebuilt as in getPaySign, and
            // the objects keep their array order, so [{"b":2,"a":1}] becomes [{"a":"1","b":"2"}].
            if ("currencies".equals(k)){
                final String s = String.valueOf(params.get(k));
                final JSONArray jsonArray = JSONArray.parseArray(s);
                StringBuilder fooString = new StringBuilder();
                fooString.append("[");
                for (int i = 0; i < jsonArray.size(); i++) {
                    final Object jsonObject = jsonArray.get(i);
                    final Map<String, Object> stringObjectMap = JSON.parseObject(jsonObject.toString());
                    final Set<String> objectSet = stringObjectMap.keySet();
                    final String[] objKeys = objectSet.toArray(new String[objectSet.size()]);
                    Arrays.sort(objKeys);
                    StringBuilder objStr = new StringBuilder();
                    objStr.append("{");
                    for (String objK : objKeys){
                        objStr.append('"').append(objK).append('"').append(":").append('"').append(String.valueOf(stringObjectMap.get(objK))).append('"').append(",");
                    }

                    objStr.deleteCharAt(objStr.length() - 1);
                    objStr.append("},");
                    fooString.append(objStr.toString());
                }
                // Removes the comma after the last object; an empty array has no comma, so the "["
                // is removed and only "]" remains.
                fooString.deleteCharAt(fooString.length() - 1);
                fooString.append("]");
                sb.append(k).append("=").append(fooString.toString()).append("&");
            }else {
                sb.append(k).append("=").append(String.valueOf(params.get(k))).append("&");
            }
        }
        // 日志中不输出签名密钥
        LogUtils.d("=======getFullRedPacketSign===" + sb.toString());
        sb.append("key=").append("YOUR_SIGN_KEY");
        return Md5Util.md5Decode(sb.toString()).toLowerCase();
    }

}
