/*
 * Mutable key and value pair that H5WebStorageDao maps to and from one row; the key is the table's
 * primary key, and the value may be null.
 */
package com.valdevia.webivew;

/**
 * One entry of a web page's local storage.
 */
public class H5WebStorage {
    private String key;
    private String value;

    public H5WebStorage(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
