/*
 * Fixed settings: the API host name, two boolean flags set true and a debug switch set off.
 */
package com.qm.offernew.http;

public final class WallboardConstants
{
    public static final CharSequence host = "api.offerwall.example";
    public static final Boolean flagOne = true;
    public static final Boolean flagTwo = true;
    public static final boolean debug = false;
}
