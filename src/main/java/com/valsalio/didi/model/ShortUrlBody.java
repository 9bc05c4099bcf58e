/*
 * Holds the inputs for a short link: longLink, category, type, sign, sq and an optional nested
 * AndroidInfo. Nothing here computes sign or checks the link, so callers must fill every field
 * they need before the object is used.
 */
package com.valsalio.didi.model;

public class ShortUrlBody {

    private String longLink;
    private String category;
    private String type;
    private String sign;
    /**
     * sq is the only field with a preset value, so it holds "0" unless setSq replaces it.
     */
    private String sq = "0";
    private AndroidInfo androidInfo;

    public String getLongLink() {
        return longLink;
    }

    public void setLongLink(String longLink) {
        this.longLink = longLink;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public AndroidInfo getAndroidInfo() {
        return androidInfo;
    }

    public void setAndroidInfo(AndroidInfo androidInfo) {
        this.androidInfo = androidInfo;
    }

    public String getSq() {
        return sq;
    }

    public void setSq(String sq) {
        this.sq = sq;
    }

    /**
     * Optional nested group of Android fields; androidInfo stays null unless setAndroidInfo is
     * called. The minimum version code is a String, so no numeric check happens here. The field
     * names are the keys a name-based serializer would use, so renaming a field changes its key.
     */
    public static class AndroidInfo {
        private String androidFallbackLin;//未安装App的下载地址
        private String androidMinPackageVersionCode;// 目标App最小版本号
        private String androidPackageName; //目标App包名

        public String getAndroidPackageName() {
            return androidPackageName;
        }

        public void setAndroidPackageName(String androidPackageName) {
            this.androidPackageName = androidPackageName;
        }

        public String getAndroidFallbackLin() {
            return androidFallbackLin;
        }

        public void setAndroidFallbackLin(String androidFallbackLin) {
            this.androidFallbackLin = androidFallbackLin;
        }

        public String getAndroidMinPackageVersionCode() {
            return androidMinPackageVersionCode;
        }

        public void setAndroidMinPackageVersionCode(String androidMinPackageVersionCode) {
            this.androidMinPackageVersionCode = androidMinPackageVersionCode;
        }

    }
}
