/*
 * Holds app version data: forced-upgrade flag, site, download link, upgrade notes and version
 * code.
 */
package com.valsalio.didi.main.me.safeSet

class SysVersionBean {
    var forceUpgrade: Int = 0
    var site: String = ""
    var download: String = ""
    var upgradeDesc: String = ""
    var versionCode: String = ""
}
