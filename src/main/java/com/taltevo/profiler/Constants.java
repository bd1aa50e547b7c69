/*
 * Holds one public static string value that other classes read by name.
 */
package com.taltevo.profiler;

public class Constants {
    public  static String USER_IS_NULL = "user_is_null";
}
