/*
 * One line of an order built by ShoppingCart.getOrderLines, holding a product, a count, the line's
 * total price and, for a bundle, its SKU list.
 */
package com.rensalia.chihaod.cart.model;

import java.io.Serializable;
import java.util.List;

public class OrderLine implements Serializable{

    //Bundle item
    List bundles;

    private Product product;

    private int count;


    private Double price;

    public Product getProduct() {
        return product;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setBundles(List bundles) {
        this.bundles = bundles;
    }

    public int getCount() {
        return count;
    }



}
