package com.rensalia.chihaod.cart.model;

import java.io.Serializable;

import com.rensalia.chihaod.model.SaleItem;

/**
 * Product data stored in the cart; the product id, variant, category and supplier drive how
 * ShoppingCart files and groups it.
 */
public class Product implements Serializable{
    private String productId;
    private String name;
    private Double unitPrice;
    private Integer pricingType;
    /**
     * ShoppingCart tells items of the same product id apart by this value and calls equals on it,
     * so it must not be null.
     */
    private String variant;
    private String category;

    public String getProductId() {
        return productId;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setPricingType(Integer pricingType) {
        this.pricingType = pricingType;
    }


    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * The supplier's merchant id and name group cart items in ShoppingCart.getSummaries.
     */
    public void setSupplier(SaleItem item) {
        supplier = item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPricingType() {
        return pricingType;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    private SaleItem supplier;

    public void setCategory(String category) {
        this.category = category;
    }

    public SaleItem getSupplier() {
        return supplier;
    }

    public String getVariant() {
        return variant;
    }

    public String getCategory() {
        return category;
    }
}
