/*
 * Pairs an asset name with an integer resource reference; the parser fills both from an Asset
 * element's attributes.
 */
package com.dradavex.secondscreen.client.controls.parser;

class Asset {

    private String name;
    private int resourceRef;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResourceRef() {
        return resourceRef;
    }

    public void setResourceRef(int resourceRef) {
        this.resourceRef = resourceRef;
    }
}
