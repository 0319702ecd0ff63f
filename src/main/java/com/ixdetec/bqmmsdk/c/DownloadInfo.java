/*
 * Serializable data holder for a download's name, count, string items and integer indexes, with no
 * logic beyond getters and setters.
 */
package com.ixdetec.bqmmsdk.c;

import java.io.Serializable;
import java.util.List;

public class DownloadInfo implements Serializable {
    private String name;
    private int count;
    private List<String> items;
    /**
     * Getters and setters share the list objects themselves, so changes made through a returned
     * list show up here.
     */
    private List<Integer> indexes;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
    }
}
