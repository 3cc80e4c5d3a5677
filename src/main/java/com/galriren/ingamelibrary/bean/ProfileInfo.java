/*
 * Models a user profile with name, gender, avatar URL and a list of ProfileOrder entries. Each
 * order carries its own strings, a list of labels and a list of ProfileTag entries. Only setters
 * that assign a field keep data; the many empty ones accept values and store nothing. These
 * include nickname, birthday, city, phone, level and others. Lists are stored and returned by
 * reference, with no copying and no replacement of null.
 */
package com.galriren.ingamelibrary.bean;

import java.util.List;

public class ProfileInfo {

    String name;
    String gender;
    String avatarUrl;
    /**
     * Null until setOrders runs, so code walking getOrders must allow for null.
     */
    List<ProfileOrder> orders;

    public String getGender() {
        return gender;
    }

    /**
     * Takes a nickname but keeps nothing; no getter exposes one.
     */
    public void setNickname(String Nickname) {
    }

    public void setOrders(List<ProfileOrder> orders) {
        this.orders = orders;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setBirthday(String birthday) {

    }
    public String getName() {
        return name;
    }


    public void setGender(String gender) {
        this.gender = gender;
    }

    public List<ProfileOrder> getOrders() {
        return orders;
    }

    public void setCity(String city) {
    }

    public void setProvince(String province) {
    }

    public void setCountry(String country) {
    }

    public void setPhone(String phone) {
    }

    public void setLevel(String level) {
    }

    public void setScore(String score) {
    }
    public void setRank(String rank) {
    }

    public void setBadge(String badge) {
    }

    public void setVip(String vip) {
    }
    public void setHobby(String hobby) {
    }

    public void setSignature(String Signature) {
    }
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
    public void setStatus(String status) {
    }


    public void setName(String name) {
        this.name = name;
    }
    public void setLanguage(String language) {
    }



    public void setZone(String Zone) {
    }


    public void setTag(String Tag) {
    }

    public void setRemark(String Remark) {
    }

    /**
     * One order entry with six string fields plus labels and tags lists. All of them start null
     * and are read back exactly as set.
     */
    public static class ProfileOrder {
        String orderId;
        String productName;
        String price;
        String createTime;
        String status;
        String payTime;

        public List<String> getLabels() {
            return labels;
        }

        /**
         * setOrderNote and setRefund store nothing.
         */
        public void setOrderNote(String orderNote) {
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        /**
         * Declared after some of the methods that use them; Java does not care about member order,
         * so these are ordinary instance fields.
         */
        List<String> labels;
        List<ProfileTag> tags;

        public List<ProfileTag> getTags() {
            return tags;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTags(List<ProfileTag> tags) {
            this.tags = tags;
        }

        public String getStatus() {
            return status;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setRefund(String refund) {
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

    }

    /**
     * Keeps only a label; setColor and setIcon accept values but store nothing.
     */
    public static class ProfileTag {
        String label;

        public String getLabel() {
            return label;
        }

        public void setColor(String color) {
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setIcon(String icon) {
        }

    }
}
