/*
 * Represents one entry with id, name, value and unit strings, and serves as the element type of
 * CategoryInfo's list. setTag, setRemark and setNote take values but keep none.
 */
package com.galriren.ingamelibrary.bean;

public class Item {
    String id;
    String name;
    String value;
    String unit;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
    }

    public void setRemark(String remark) {
    }

    public void setNote(String note) {
    }
}
