/*
 * Stores one area record as a LitePal table row. Every column is a string, including the ids and
 * codes. The accessors only read and write the fields, and each getter returns null until its
 * field is set.
 */
package com.valsalio.didi.db;

import org.litepal.crud.LitePalSupport;

public class AreaDB extends LitePalSupport {
    /**
     * ids is a separate field from the row id that LitePalSupport keeps for the record.
     */
    private String ids;
    private String name;
    private String short_name;
    private String area_code;
    private String code;
    private String language;
    private String father_id;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFather_id() {
        return father_id;
    }

    public void setFather_id(String father_id) {
        this.father_id = father_id;
    }

}
