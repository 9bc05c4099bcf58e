package com.valsalio.didi.main.forgetPwd.phoneNumArea;

/**
 * One entry of the country list: its name, its ISO country code and its dialling prefix
 * ("+65").
 */
public class PhoneNumAreaBean {
    private String name;
    private String code;
    private String areaCode;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAreaCode() {
        return areaCode == null ? "" : areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
