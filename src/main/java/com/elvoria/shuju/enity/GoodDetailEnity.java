package com.elvoria.shuju.enity;

/**
 * A goods' details (getGoodDetail); it is a GoodsBean, so a tapped goods can go to PayActivity as is.
 */
public class GoodDetailEnity extends AllGoodsEnity.DataBean.GoodsBean {
    private static final long serialVersionUID = 1L;
}
