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
        ErrorMessages.networkErrorText = strings.keyboardInitFailed;
        ErrorMessages.refreshButtonText = strings.clickToRefresh;
        Defaults.networkErrorText = strings.pageLoadFailed;
        Defaults.reloadButtonText = strings.reload;
        return strings;
    }

    // texts of the keyboard page's error view, taken from strings (reading it loads StringsProvider), refreshed by loadStrings
    public static class ErrorMessages {
        public static String networkErrorText = strings.keyboardInitFailed;
        public static String refreshButtonText = strings.clickToRefresh;
    }

    // texts of the load-failed layout, taken from strings (reading it loads StringsProvider), refreshed by loadStrings
    public static class Defaults {
        public static String networkErrorText = strings.pageLoadFailed;
        public static String reloadButtonText = strings.reload;
    }
}
