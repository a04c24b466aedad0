package com.ixvanor.utils;

// The app's preferences are blankj's default SPUtils store, so both names read and write the same keys
public class SPUtils {

    /**
     * The same store that holds the "token" and "isAgree" keys read elsewhere.
     */
    public static com.blankj.utilcode.util.SPUtils getInstance() {
        return com.blankj.utilcode.util.SPUtils.getInstance();
    }
}
