/*
 * Fixed product ID, sent as prdid in the server request header.
 */
package com.quavafen.base.consts;

public class AppInfoConst {

    public static final int PRODUCT_ID = 580009;
}
