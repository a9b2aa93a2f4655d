/*
 * Sale record that fromList builds from a list of response maps, one SaleItem per map in the same
 * order. Each item also carries one nested detail object chosen by dishesType: DishesInfo when it
 * is 1, GarnishInfo otherwise. Either one is parsed from the text of the nested value through
 * JsonUtils.parseMap.
 */
package com.rensalia.chihaod.model;

import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SaleItem implements Serializable {
	public Integer id; // 商品在售记录id
	public Boolean isSaled; // 是否在售：false否，true是
	public Integer merchantId; // 商家ID
	public String merchantName; // 商户名称
	public Double price; // 售价
	public Integer saleCount; // 销量
	public String saleDate; // 在售日期
	public String saleDateShort; // 在售日期
	public Integer statuses; // 状态
	public DishesInfo dishesInfo; // 商品详情
	public Date updateTime; // 更新时间
	public Date createTime; // 創建時間
	public Integer dishesId; // 商品ID
	public String dishesName; // 商品名稱
	public Date stopSaleDate; // 停售时间
	public Integer currentStockCount; // 当前库存
	public Integer stockCount; // 进货库存
	public Integer dishesType; // 商品类型
	public GarnishInfo garnishInfo;// 配菜

	@SuppressWarnings({"rawtypes", "unused"})
	public static List<SaleItem> fromList(List list) {
		// A null or empty list gives null, not an empty list.
		if (list == null || list.isEmpty()) {
			return null;
		}
		List<SaleItem> items = new ArrayList<SaleItem>();
		for (int i = 0; i < list.size(); i++) {
			SaleItem item = new SaleItem();
			// Each element must be a Map; any other type fails this cast.
			Map map = (Map) list.get(i);

			Date d = new Date();
			String cTime = map.get("createTime") + "";
			if (!BlankChecks.isBlank(new String[] { cTime })) {
				d.setTime(Long.parseLong(JsonUtils.getStringByPathOrDefault(map,
						"createTime", System.currentTimeMillis() + ""))); 
			}
			item.createTime = d;

			// Integer fields read as map.get(...) + "" need the key to be present. An absent key
			// yields "null", which Integer.parseInt rejects with NumberFormatException.
			item.currentStockCount = Integer.parseInt(map.get("currentStockCount") + "");
			item.dishesId = Integer.parseInt(map.get("dishesId") + "");
			item.dishesName = map.get("dishesName") + "";
			item.dishesType = Integer.parseInt(map.get("dishesType") + "");
			item.id = Integer.parseInt(map.get("id") + ""); 
			// parseBoolean is true only for "true" in any letter case, so an absent isSaled reads
			// as false.
			item.isSaled = Boolean.parseBoolean(map.get("isSaled") + "");

			item.merchantId = Integer.parseInt(map.get("merchantId") + "");
			item.merchantName = map.get("merchantName") + "";
			// Price alone among the numeric fields is read with a fallback text, "0".
			item.price = Double.valueOf(JsonUtils.getStringByPathOrDefault(map,
					"price", "0"));
			item.saleCount = Integer.parseInt(map.get("saleCount") + "");
			item.saleDate = map.get("saleDate") + "";
			item.saleDateShort = map.get("saleDateShort") + "";
			item.statuses = Integer.parseInt(map.get("statuses") + "");
			item.stockCount = Integer.parseInt(map.get("stockCount") + "");

			Date d2 = null;
			String stopTime =  map.get("stopSaleDate")+"";
			// A sale that was never stopped has no stop date.
			if (map.get("stopSaleDate") != null)
				d2 = new Date(Long.parseLong(stopTime));
			item.stopSaleDate = d2;

			Date d1 = new Date();
			String uTime = map.get("updateTime") + "";
			d1.setTime(Long.parseLong(uTime));
			item.updateTime = d1;
			// dishesType is unboxed here. A value of 1 takes the dish branch; for example, 2 fills
			// garnishInfo and leaves dishesInfo null.
			if (1 == item.dishesType) {
				item.dishesInfo = DishesInfo.fromMap(JsonUtils.parseMap(map.get("dishesInfo") + ""));
			} else {
				item.garnishInfo = GarnishInfo.fromMap(JsonUtils.parseMap(map.get("garnishInfo") + ""));
			}
			items.add(item);
		}
		return items;
	}

}
