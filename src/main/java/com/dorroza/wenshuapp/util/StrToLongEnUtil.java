/*
 * Converts a string and digit count to a long in three native variants, each reached through a
 * static wrapper that calls a lazily created shared instance.
 */
package com.dorroza.wenshuapp.util;

public class StrToLongEnUtil {
    //关闭构造函数
    private StrToLongEnUtil(){}


    public static StrToLongEnUtil instance;

    public static long strToLong(String str, int digitCnt) {
        return getInstance().StrToLong(str, digitCnt);
    }

    public static long strToLong2(String str, int digitCount) {
        return getInstance().StrToLong2(str, digitCount);
    }
    public static long strToLong3(String str, int digitCount) {
        return getInstance().StrToLong3(str, digitCount);
    }

    public native long StrToLong( String str, int digitCnt);
    public native long StrToLong2(String str, int digitCount);
    public native long StrToLong3(String str, int digitCount);

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized StrToLongEnUtil getInstance() {
        if (instance == null) {
            instance = new StrToLongEnUtil();
        }
        return instance;
    }

    static {
        // Runs when the class initializes; if the library cannot be loaded, the class fails to
        // initialize and none of its methods can be used.
        System.loadLibrary("enutil-lib");
    }
}
