/*
 * Holds the cart as a map from product id to a list of CartItems, one per variant, beside a
 * running count of units. addItem and removeItem find the entry by product id and then by variant,
 * and change the count by the requested quantity. The read methods walk the same map to build
 * category summaries, the total price and order lines. A single shared instance is reached through
 * getInstance.
 */
package com.rensalia.chihaod.cart.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.rensalia.chihaod.util.MathUtil;

public class ShoppingCart implements  Serializable{

    /**
     * Maps each product id to a list of CartItem, one per variant.
     */
    Map itemsByProduct;

    Double total;
    static ShoppingCart instance;
    /**
     * Kept apart from the items and changed by the requested quantity on each add or remove;
     * getCount reports negative values as 0.
     */
    int count;

    /**
     * The shared cart used by CartAnimator and other callers.
     */
    public static ShoppingCart getInstance(){
        if(instance == null){
            instance = new ShoppingCart();
        }
        return instance;
    }

    public ShoppingCart(){
        itemsByProduct = new HashMap();
        total = 0.0;
        count = 0;
    }

    /**
     * Returns the count unchanged when the item, its product or a matching id and variant is
     * missing.
     */
    public int removeItem(Integer quantity, CartItem cartItem){
        if(cartItem == null){
            return getCount();
        }

        if(cartItem.getProduct() == null){
            return getCount();
        }

        if(itemsByProduct.containsKey(cartItem.getProduct().getProductId())){

            int indexToBeModifiedInBundles = -1;

            List bundles = (List)itemsByProduct.get(cartItem.getProduct().getProductId());
            CartItem itemToBeModified = new CartItem();

            //without a matching variant nothing is modified
            for(int i = 0;i < bundles.size();i++){
                itemToBeModified = (CartItem)bundles.get(i);
                if(cartItem.getProduct().getVariant().equals(itemToBeModified.getProduct().getVariant()) == false ){
                    continue;
                }

                indexToBeModifiedInBundles = i;
                break;
            }

            if(indexToBeModifiedInBundles == -1){
                return getCount();
            }

            // The full requested quantity is subtracted even when it exceeds what the item holds;
            // holding 2 and removing 5 stores -3, which reads as 0.
            this.count -= quantity;

            if("1".equals(itemToBeModified.getProduct().getPricingType())){

                itemToBeModified.removeCount(quantity);

            } else {
                itemToBeModified.subtractCount(quantity);

            }

            //remove from cart

            if(itemToBeModified.getCount() == 0){
                // The item's count reads as 0 when removal overshoots, so overshooting also
                // removes the item.
                bundles.remove(indexToBeModifiedInBundles);
            }

            if(bundles.size() == 0){
                // Removes an empty product entry, so the next add for that id starts a new list.
                itemsByProduct.remove(cartItem.getProduct().getProductId());
            }

        }

        return getCount();

    }

    public int addItem(Integer quantity, Product product, SkuItem... sku){
        if(product == null){
            return getCount();
        }

        // The count rises before any variant lookup and before the product branch is chosen.
        this.count += quantity;

        CartItem cartItem = new CartItem();

        if(itemsByProduct.containsKey(product.getProductId())){


            List bundles = (List)itemsByProduct.get(product.getProductId());

            boolean bAdded = false;

            for(int i = 0;i < bundles.size();i++){
                CartItem itemToBeModified = (CartItem)bundles.get(i);

                // Items for the same product id are told apart only by variant.
                if(product.getVariant().equals(itemToBeModified.getProduct().getVariant()) == false ){
                    continue;
                }

                bAdded = true;
                cartItem = (CartItem)bundles.get(i);



                if("1".equals(cartItem.getProduct().getPricingType())){

                    cartItem.addWithBundles(quantity,sku);
                } else {
                    cartItem.addCount(quantity);

                }
                bundles.set(i,cartItem);

                break;
            }

            if(bAdded == false){
                //new bundle
                cartItem = new CartItem();
                cartItem.setProduct(product);

                if("1".equals(cartItem.getProduct().getPricingType())){
                    cartItem.addWithBundles(quantity, sku);
                } else {
                    cartItem.addCount(quantity);
                }
                bundles.add(cartItem);

            }
            // Stores the same list back under the same product id.
            itemsByProduct.put(cartItem.getProduct().getProductId(),bundles);

            return getCount();

        } else {

            // First add for this product id: a new list holding one new item.
            CartItem item = new CartItem();
            item.setProduct(product);
            List newBundles = new ArrayList();;

            newBundles.add(item);

            if("1".equals(item.getProduct().getPricingType())){
                item.addWithBundles(quantity, sku);
            } else {
                item.addCount(quantity);
            }

            itemsByProduct.put(item.getProduct().getProductId(),newBundles);


            return getCount();

        }




    }

    /**
     * Groups the items in a category by supplier merchant id. Two items from merchant 7 with
     * counts 2 and 3 give one summary with quantity 5 and both items as lines. Every item needs a
     * category and supplier.
     */
    public List getSummaries(String category){

        List summaries = new ArrayList();

        Set s=itemsByProduct.entrySet();
        for (Object obj : s) {

            Map.Entry<String,List> entry = (Map.Entry<String,List>)obj;

            for(int i = 0;i < entry.getValue().size();i++){
                CartItem item = (CartItem)entry.getValue().get(i);

                if(item.getProduct().getCategory().equals(category) == false){
                    continue;
                }

                boolean found = false;
                for(int j =0; j < summaries.size();j++){
                    GoodsSummary summary = (GoodsSummary)(summaries.get(j));
                    // goodsId holds the supplier's merchant id, not a product id.
                    if(summary.goodsId.equals( item.getProduct().getSupplier().merchantId) == false){
                        continue;
                    }

                    summary.quantity = summary.quantity + item.getCount();
                    summary.lines.add(item);
                    summaries.set(j,summary);

                    found = true;
                    break;
                }

                if(found == false){
                    GoodsSummary summary = new GoodsSummary();
                    summary.category = category;
                    summary.lines.add(item);
                    summary.quantity = item.getCount();
                    summary.goodsId = item.getProduct().getSupplier().merchantId;
                    summary.goodsName = item.getProduct().getSupplier().merchantName;
                    summaries.add(summary);
                }

            }
        }


        return summaries;
    }

    /**
     * Empties the map and resets the count, so the same instance stays in use.
     */
    public int clear(){
        this.itemsByProduct.clear();
        this.count = 0;
        return 0;
    }

    /**
     * Sums through MathUtil.add2, presumably to limit floating-point error.
     */
    public Double getTotalPrice(){
        Double total = 0.0;

        Set s=itemsByProduct.entrySet();
        for (Object obj : s) {

            Map.Entry<String,List> entry = (Map.Entry<String,List>)obj;

            for (int i = 0;i < entry.getValue().size();i++){

                CartItem item = (CartItem)entry.getValue().get(i);

                // Adds each item's own total through MathUtil.add2, in map order.
                total = MathUtil.add2(total, item.getTotal());

            }


        }
        return total;
    }

    /**
     * Items with the pricing type compared against "1" give one line per bundle; every other item
     * gives one line.
     */
    public List getOrderLines(){
        List orders = new ArrayList();

        Set s=itemsByProduct.entrySet();
        for (Object obj : s) {

            Map.Entry<String,List> entry = (Map.Entry<String,List>)obj;

            for(int i = 0;i < entry.getValue().size();i++){
                final CartItem item = (CartItem)entry.getValue().get(i);

                if("1".equals(item.getProduct().getPricingType())){
                    List bundles = item.getBundles();
                    for(int j = 0; j < bundles.size();j++){
                        Bundle2 bundle = (Bundle2)bundles.get(j);

                        OrderLine order = new OrderLine();
                        // The bundle's count and total and its SKU list become the line's values.
                        order.setCount(bundle.getCount());
                        order.setPrice(bundle.getTotal());
                        order.setProduct(item.getProduct());
                        order.setBundles(bundle.getItems());
                        orders.add(order);
                    }

                } else {
                    OrderLine order = new OrderLine();
                    order.setPrice(item.getTotal());
                    order.setCount(item.getCount());
                    order.setProduct(item.getProduct());
                    orders.add(order);
                }


            }
        }
        return orders;
    }

    public int getCount(){
        return count>0?count:0;
    }


}
