/*
 * Three outcomes of one payment status check: poll again, paid, or failed.
 */
package com.dalsaria.screencast.vip;

public enum VipPayStatusAction {
    CONTINUE_POLLING,
    PAYMENT_SUCCESS,
    ERROR
}
