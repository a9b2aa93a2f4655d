/*
 * A SKU code and its price; Bundle2 keys its entries on the code and multiplies the price by its
 * count.
 */
package com.rensalia.chihaod.cart.model;

import java.io.Serializable;

public class SkuItem implements Serializable
{

    private String sku;

    private Double price;

    public String getSku()
    {
        return sku;
    }

    public Double getPrice()
    {
        return price;
    }
}
