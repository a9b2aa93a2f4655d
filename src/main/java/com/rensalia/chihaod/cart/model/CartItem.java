/*
 * One cart entry for a product variant: a running count plus a list of Bundle2 groups for items
 * sold by SKU combination. addWithBundles adds to a matching bundle or opens a new one.
 * removeCount takes quantity from the newest bundles first, and getTotal adds the unit-price part
 * to every bundle total.
 */
package com.rensalia.chihaod.cart.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartItem implements Serializable{

    private List bundles;

    private Product product;

    private int count;

    public CartItem(){
        count = 0;
        bundles = new ArrayList();
    }

    public int addCount(Integer quantity){
        count += quantity;
        return getCount();
    }

    public int addWithBundles(Integer quantity,SkuItem... skus){
        if(skus == null || skus.length == 0){
            // With no SKUs nothing changes, and 0 is returned rather than the current count.
            return 0;
        }

        boolean bAdded = false;

        for(int i = 0; i < this.bundles.size();i++){

            // A bundle matches when it holds every requested SKU and no other.
            boolean containsAll = ((Bundle2)this.bundles.get(i)).getItems().size() == skus.length;
            for(int j = 0;j < skus.length;j++){
                if(! ((Bundle2)this.bundles.get(i)).containsItem(skus[j].getSku()))
                {
                    containsAll = false;
                }
            }

            if(containsAll == false){
            } else {
                //same sku combination: add to the existing bundle
                Bundle2 bundle = (Bundle2)this.bundles.get(i);
                bundle.addCount(quantity);
                this.bundles.set(i, bundle);

                bAdded = true;
                break;
            }
        }

        if(bAdded == false){
            //new bundle
            Bundle2 bundle = new Bundle2();
            bundle.addItems(skus);
            bundle.addCount(quantity);
            this.bundles.add(bundle);
        }

        // The item count grows by the quantity whether the bundle was reused or newly created.
        this.count += quantity;
        return getCount();
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getCount() {
        // Negative stored counts read as 0.
        return count>0?count:0;
    }

    public int subtractCount(Integer quantity){
        count-=quantity;

        return getCount();
    }

    public int removeCount(Integer quantity){

        count -= quantity;

        int toBeSubstracted = quantity;

        // Example: bundle counts [3, 2] with 4 removed drop the last bundle, leaving 2 to take,
        // and the first becomes [1].
        while (toBeSubstracted > 0){
            if(this.bundles.size() == 0){
                break;
            }

            Bundle2 lastBundle = (Bundle2)(this.bundles.get(this.bundles.size() - 1));
            if(lastBundle.getCount() > toBeSubstracted ){
                lastBundle.subtractCount(toBeSubstracted);
                toBeSubstracted = 0;
            } else {
                toBeSubstracted -= lastBundle.getCount();
                this.bundles.remove(this.bundles.size() - 1);
            }
        }

        return getCount();
    }

    public Double getTotal()
    {
        Double total=0D;

        // Multiplies the unit price by the item count through MathUtil.multiply2, then adds each
        // bundle's SKU-based total.
        total+=com.rensalia.chihaod.util.MathUtil.multiply2(product.getUnitPrice(),getCount());

        for (int i=0;i<bundles.size();i++)
        {
            total+=((Bundle2)this.bundles.get(i)).getTotal();

        }

        return total;
    }


    /**
     * Returns the live list, so changes through it alter this item.
     */
    public List getBundles()
    {
        return  bundles;
    }

}
