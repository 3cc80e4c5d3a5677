/*
 * Pairs a name with a value and exposes only the value through TextItem.getText. Code that reads
 * it as a TextItem therefore gets the value, not the name.
 */
package com.galriren.ingamelibrary.bean;

import lib.widget.data.TextItem;

public class ConfigBean implements TextItem {

    String name;
    String value;


    @Override
    public String getText() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
