package com.elvoria.shuju.enity;

/**
 * One entry of a category's goods list; only the id, the details come from getGoodDetail.
 */
public class GoodListEnity {
    private String id;

    public String getId() {
        return id;
    }
}
