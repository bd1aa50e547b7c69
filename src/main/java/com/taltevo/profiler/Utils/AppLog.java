/*
 * Level-named logging entry points that take a class name, a method name and a message; each
 * method body is empty, so a call writes nothing.
 */
package com.taltevo.profiler.Utils;

public class AppLog {

    private final static String APP_TAG = "Profiler";

    public static void d(String className, String methodName, String msg) {
    }

    public static void e(String className, String methodName, String msg) {
    }

    public static void i(String className, String methodName, String msg) {
    }

    public static void v(String className, String methodName, String msg) {
    }

    public static void w(String className, String methodName, String msg) {
    }
}
