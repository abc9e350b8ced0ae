/*
 * Holds one mutable process-wide time value, zero until some code assigns it.
 */
package com.quavafen.base.bean;

public class TimeConst {

    public static long STOP_TIME;
}
