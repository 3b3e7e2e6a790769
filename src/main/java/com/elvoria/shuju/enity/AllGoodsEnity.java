/*
 * Nests GoodsBean inside DataBean inside AllGoodsEnity; the beans expose only getters, and the
 * price stays a string.
 */
package com.elvoria.shuju.enity;

import java.io.Serializable;

/**
 * Goods as the server describes them; GoodsBean travels between screens as a Serializable extra.
 */
public class AllGoodsEnity {

    public static class DataBean {

        public static class GoodsBean implements Serializable {
            /**
             * A fixed version id keeps serialized GoodsBean extras readable as long as the class's
             * serialized form stays compatible.
             */
            private static final long serialVersionUID = 1L;

            private String id;
            private String title;
            private String marketprice;
            private String description;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getMarketprice() {
                return marketprice;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
