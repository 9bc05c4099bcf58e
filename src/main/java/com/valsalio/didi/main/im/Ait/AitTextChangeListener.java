package com.valsalio.didi.main.im.Ait;

/**
 * 输入框文字添加和删除监听
 */
public interface AitTextChangeListener {
    /**
     * 删除
     * @param start 位于原文字串的起始位置
     * @param length 删除的字符串的长度
     */
    void onTextDelete(int start, int length);

    /**
     * 添加
     * @param text 添加的字符串
     * @param start 位于原文字串的起始位置
     * @param length 原字符串的长度
     */
    void onTextAdd(String text, int start, int length);
}
