/*
 * A process-wide singleton Observable that relays download entries to watchers. postStatus marks
 * it changed first, because java.util.Observable skips notifyObservers otherwise.
 */
package com.ixdetec.bqmmsdk.utils;

import java.util.Observable;

public class EmojiDownChange extends Observable {
    public static EmojiDownChange mInstance;

    public static synchronized EmojiDownChange getInstance() {
        if (mInstance == null) {
            mInstance = new EmojiDownChange();
        }
        return mInstance;
    }

    public void postStatus(EmojiDownEntry entry) {
        setChanged();
        notifyObservers(entry);
    }
}
