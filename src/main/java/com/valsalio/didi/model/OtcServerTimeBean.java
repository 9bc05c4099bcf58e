/*
 * Declares no fields, so an instance holds nothing beyond its class type.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class OtcServerTimeBean implements Serializable {

}
