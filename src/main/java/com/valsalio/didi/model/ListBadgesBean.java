/*
 * Describes one badge for display: a name and description with English variants, a level number
 * kept as a string, int values for the background, the two badge images, the explanation colour
 * and localized text, plus an isComplite flag. The bean stores both image values and the flag,
 * leaving the choice of image to whoever reads it.
 */
package com.valsalio.didi.model;

public class ListBadgesBean {
    /**
     * The int fields here are stored and returned unchanged; nothing in this class resolves them
     * into images, colours or text.
     */
    private int itemBackGroundId;
    private String name;//徽章名称
    private String nameEn;//徽章英文名称
    private String describe;//徽章说明
    private String describeEn;//徽章说明英文
    /**
     * Kept as a String, so sorting by it compares text, where "10" comes before "2".
     */
    private String number;//等级编号数字表示
    private int mip_false;//未达成徽章未选中
    private int mip_true;//达成的徽章未选中
    /**
     * Reads false until setComplite(true) is called, so a new badge counts as not complete.
     */
    private boolean isComplite;//是否完成
    private int explainColor;//描述字体颜色
    private String explain;//描述内容
    /**
     * Text can come either from the name and explain strings directly or from these int ids; which
     * one is shown is up to the reader of the bean.
     */
    private int nameStringsId;//名称国际化
    private int explainStringsId;//描述内容国际化

    public int getItemBackGroundId() {
        return itemBackGroundId;
    }

    public void setItemBackGroundId(int itemBackGroundId) {
        this.itemBackGroundId = itemBackGroundId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribeEn() {
        return describeEn;
    }

    public void setDescribeEn(String describeEn) {
        this.describeEn = describeEn;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getMip_false() {
        return mip_false;
    }

    public void setMip_false(int mip_false) {
        this.mip_false = mip_false;
    }

    public int getMip_true() {
        return mip_true;
    }

    public void setMip_true(int mip_true) {
        this.mip_true = mip_true;
    }

    public boolean isComplite() {
        return isComplite;
    }

    public void setComplite(boolean complite) {
        isComplite = complite;
    }

    public int getExplainColor() {
        return explainColor;
    }

    public void setExplainColor(int explainColor) {
        this.explainColor = explainColor;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getNameStringsId() {
        return nameStringsId;
    }

    public void setNameStringsId(int nameStringsId) {
        this.nameStringsId = nameStringsId;
    }

    public int getExplainStringsId() {
        return explainStringsId;
    }

    public void setExplainStringsId(int explainStringsId) {
        this.explainStringsId = explainStringsId;
    }
}
