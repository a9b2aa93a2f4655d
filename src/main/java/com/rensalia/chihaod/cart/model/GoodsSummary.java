/*
 * One merchant's group of cart items in a category, built by ShoppingCart.getSummaries.
 */
package com.rensalia.chihaod.cart.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsSummary implements Serializable {
    public Integer goodsId;
    public String goodsName;
    public String category;
    public Integer quantity;
    public List lines = new ArrayList();

}
