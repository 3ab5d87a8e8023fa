/*
 * Holds a text label for an item, read and replaced through its getter and setter.
 */
package com.my.adpter.view;

public class ItemInfo {
    private String label;

    public String getLabel() {
        return (label);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSize(int width) {
    }

    public void setPosition(int pos) {
    }

}
