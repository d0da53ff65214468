package com.ixvoza.easyrider.service;

/**
 * Key and display text pair from a "key|text" string array or a fixed table. The spinners show
 * toString(), which is the text.
 */
public class VignetteType {

    private String key;
    private String type;

    public VignetteType(String key, String type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return this.key;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return this.type;
    }

}
