/*
 * Dish record that fromMap builds from a map of response fields. Most fields are read with
 * map.get(...).toString() and parsed, so each of those keys must be present and non-null or
 * fromMap throws. description, sellingPoint, subheading and subName are read through
 * JsonUtils.getStringByPath instead.
 */
package com.rensalia.chihaod.model;

import com.rensalia.chihaod.apptool.JsonUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class DishesInfo implements Serializable {
	public Integer id;
	public Integer merchantId; // 商户ID
	public String merchantName; // 商户名称
	public String name; // 商品名稱
	public Date createTime; // 創建時間
	public Date updateTime; // 更新时间
	public Double price; // 售价
	public String description; // 描述
	public String sellingPoint; // 卖点
	public String logoUrl; // 商品图片链接
	public String subName; // 所属主类
	public Integer saleCount; // 销量
	public Integer statuses; // 状态
	public String subheading; // 副标题
	public Integer spicyStep; // 辣度
	public Integer dishesType; // 商品类型

	@SuppressWarnings({ "rawtypes", "unused" })
	public static DishesInfo fromMap(Map map){
		// A null or empty map gives null, not an empty DishesInfo.
		if (map==null || map.isEmpty()) {
			return null;
		}
		DishesInfo dishesInfo = new DishesInfo();
		
		Date d = new Date();
		String cTime =  map.get("createTime").toString();
		// The value is a count of milliseconds as text; a non-numeric string throws
		// NumberFormatException.
		d.setTime(Long.parseLong(cTime));
		dishesInfo.createTime = d;
		
		dishesInfo.description= JsonUtils.getStringByPath(map, "description");
		dishesInfo.dishesType= Integer.parseInt(map.get("dishesType").toString());
		dishesInfo.id= Integer.parseInt(map.get("id").toString());
		dishesInfo.logoUrl= map.get("logoUrl").toString();
		dishesInfo.merchantId= Integer.parseInt(map.get("merchantId").toString());
		dishesInfo.merchantName= map.get("merchantName").toString();
		dishesInfo.name = map.get("name").toString();
		// Text such as "12.5" becomes 12.5, and an integer value such as 12 also parses, giving
		// 12.0.
		dishesInfo.price= Double.parseDouble(map.get("price").toString());
		dishesInfo.saleCount= Integer.parseInt(map.get("saleCount").toString());
		dishesInfo.sellingPoint= JsonUtils.getStringByPath(map, "sellingPoint");
		dishesInfo.spicyStep= Integer.parseInt(map.get("spicyStep").toString());
		dishesInfo.statuses= Integer.parseInt(map.get("statuses").toString());
		dishesInfo.subheading= JsonUtils.getStringByPath(map, "subheading");
		dishesInfo.subName= JsonUtils.getStringByPath(map, "subName");
		
		Date d1 = new Date();
		String uTime =  map.get("updateTime").toString();
		d1.setTime(Long.parseLong(uTime));
		dishesInfo.updateTime = d1;
		
		return dishesInfo;
	}

}
