/*
 * Outer shell for DataGood, one item with id, name, description, price and picture, all strings;
 * DataGood is Serializable so an item can be passed whole through Java serialization.
 */
package com.v1.vr.entity;

import java.io.Serializable;

/**
 * 类描述：商城商品
 */
public class VrGoods {

    public static class DataGood implements Serializable {
        private String id;
        private String name;
        private String des;
        private String price;
        private String pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getPrice() {
            return price;
        }

        public String getPic() {
            return pic;
        }
    }
}
