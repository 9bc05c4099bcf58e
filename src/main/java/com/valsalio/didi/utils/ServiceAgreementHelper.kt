/*
 * Builds agreement page URLs from HttpUrl routes: each of three fixed codes is appended to the
 * detail route as a code query parameter, and the list route is returned as is. Each getter
 * rebuilds its string on every call.
 */
package com.valsalio.didi.utils

import com.valsalio.didi.http.HttpUrl

class ServiceAgreementHelper {
    companion object{
        private const val userAgreementCode = "A001"
        private const val valueAddedAgreementCode = "A002"
        private const val paymentRiskNotificationCode = "A003"
        fun getUserServiceAgreementUrl(): String = "${HttpUrl.SERVICE_AGREEMENT_ROUTE_DETAIL()}?code=$userAgreementCode"
        fun getServiceAgreementListUrl(): String = HttpUrl.SERVICE_AGREEMENT_ROUTE_LIST()
        val valueAddedAgreementUrl : String get() = "${HttpUrl.SERVICE_AGREEMENT_ROUTE_DETAIL()}?code=$valueAddedAgreementCode"
        val paymentRiskNotificationUrl : String get() = "${HttpUrl.SERVICE_AGREEMENT_ROUTE_DETAIL()}?code=$paymentRiskNotificationCode"
    }
}
