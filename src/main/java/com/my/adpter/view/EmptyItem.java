package com.my.adpter.view;

/**
 * Placeholder item type returned by the adapters' getItem.
 */
public class EmptyItem {

    /**
     * Holds no state. The adapters' getItem returns null, never an instance.
     */
    public EmptyItem() {
    }

}
