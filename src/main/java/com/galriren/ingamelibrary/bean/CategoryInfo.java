/*
 * Groups a named list of Item entries. getItems returns the stored list itself, so a caller's
 * changes to it show up here.
 */
package com.galriren.ingamelibrary.bean;

import java.util.List;

public class CategoryInfo {
    List<Item> items;
    String name;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
