package com.ixdetec.bqmmsdk.resourceutil;

import com.ixdetec.bqmmsdk.sdk.SdkConfig;

public class StringsProvider {

    public static UiStrings strings;

    static {
        strings = loadStrings();
    }

    // Chinese is used unless English is configured explicitly
    public static UiStrings loadStrings() {
        String lang = SdkConfig.getLanguage();
        if ("Chinese".equals(lang)) {
            strings = new ChineseStrings();
        } else if ("English".equals(lang)) {
            strings = new EnglishStrings();
        } else {
            strings = new ChineseStrings();
        }
        return strings;
    }
}
