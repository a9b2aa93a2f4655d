/*
 * Groups SKUs, keyed by SKU string, under one shared quantity; CartItem keeps one of these for
 * each distinct SKU combination.
 */
package com.rensalia.chihaod.cart.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Bundle2 implements Serializable
{

    private Map items;
    private Integer count;

    public Bundle2()
    {
        items=new HashMap();
        count=0;
    }
    public int addCount(Integer quantity)
    {
        count=count+quantity;
        return  getCount();
    }

    public Integer getCount()
    {
        // The stored count may go negative and reads as 0: a count of 2 minus 5 stores -3, and a
        // later add of 4 reads 1.
        return count>0?count:0;
    }
    public  void  addItems(SkuItem... skuItem)
    {
        for (int i=0;i<skuItem.length;i++)
        {
            // A repeated SKU key overwrites the earlier entry, so each SKU is held once.
            this.items.put(skuItem[i].getSku(),skuItem[i]);
        }
    }
    public boolean containsItem(String sku)
    {
        return  this.items.containsKey(sku);
    }
    public int subtractCount(Integer quantity)
    {
        count=count-quantity;
        return  getCount();
    }

    public Double getTotal()
    {
        Double total=0D;
        for (Object item : items.values())
        {
            // Each SKU's price is multiplied by the bundle count: prices 3.0 and 2.0 with a count
            // of 4 give 20.0.
            total=total+((SkuItem)item).getPrice()*this.getCount();
        }

        return total;
    }

    public List getItems()
    {
        List skus=new ArrayList();

        Set s=items.entrySet();
        for (Object obj : s) {
            Map.Entry<String,SkuItem> entry = (Map.Entry<String,SkuItem>)obj;
            skus.add(entry.getValue());

        }
        return skus;
    }
}
