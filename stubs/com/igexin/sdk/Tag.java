// Stand-in for the push SDK's subscription tag (the SDK is not served by any registry).
package com.igexin.sdk;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
