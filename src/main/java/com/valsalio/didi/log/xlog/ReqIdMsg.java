/*
 * Plain holder with one package-private request id field and no methods.
 */
package com.valsalio.didi.log.xlog;

public class ReqIdMsg {
    String reqId;
}
