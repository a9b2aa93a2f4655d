/*
 * Side-dish record that fromMap builds from a map. Numeric fields are parsed from
 * JsonUtils.getStringByPathOrDefault with a fallback text: "0" for most fields and "-10" for type.
 * Text fields use map.get(...) + "", which turns an absent key into the string "null".
 */
package com.rensalia.chihaod.model;

import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.JsonUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class GarnishInfo implements Serializable {
	public Integer id;
	public Integer merchantId; // 商户ID
	public Integer saleCount; // 销量
	public String merchantName; // 商户名称
	public Integer statuses; // 状态
	public String name; // 商品名稱
	public Double price; // 售价
	public Integer spicyStep; // 辣度
	public Double assemblePrice;
	public Double discountPrice;
	public String description; // 描述
	public String logoUrl; // 商品图片链接
	public String sellingPoint; // 卖点
	public String subName; // 所属主类
	public Integer type; // 商品类型
	public Date createTime;// 創建時間
	public Date updateTime;// 更新时间

	public static GarnishInfo fromMap(Map map) {
		// A null or empty map gives null.
		if (map == null || map.isEmpty()) {
			return null;
		}
		GarnishInfo garnishInfo = new GarnishInfo();
		garnishInfo.assemblePrice = Double.parseDouble(JsonUtils.getStringByPathOrDefault(map,"assemblePrice", "0"));
		Date d = new Date();
		String cTime = map.get("createTime") + "";
		// cTime is never null here, because concatenation turns null into "null". When the blank
		// check does not report it blank, the value is parsed with the current time as fallback
		// text. Otherwise createTime keeps the Date made just above, which holds the current time.
		if (!BlankChecks.isBlank(new String[] { cTime })) {
			d.setTime(Long.parseLong(JsonUtils
					.getStringByPathOrDefault(map,"createTime",
							System.currentTimeMillis()+"")));
		}
		garnishInfo.createTime = d;
		garnishInfo.description = map.get("description")+"";
		garnishInfo.discountPrice = Double.parseDouble(JsonUtils.getStringByPathOrDefault(map,"discountPrice", "0"));
		garnishInfo.id = Integer.parseInt(JsonUtils.getStringByPathOrDefault(map,"id", "0"));
		garnishInfo.logoUrl = map.get("logoUrl")+"";
		garnishInfo.merchantId = Integer.parseInt(JsonUtils.getStringByPathOrDefault(map,"merchantId", "0"));
		garnishInfo.merchantName = map.get("merchantName")+"";
		garnishInfo.name = map.get("name")+"";
		garnishInfo.price = Double.parseDouble(JsonUtils.getStringByPathOrDefault(map,"price", "0"));
		garnishInfo.saleCount = Integer.parseInt(JsonUtils.getStringByPathOrDefault(map,"saleCount", "0"));
		garnishInfo.sellingPoint = map.get("sellingPoint")+"";
		garnishInfo.spicyStep = Integer.parseInt(JsonUtils.getStringByPathOrDefault(map,"spicyStep", "0"));
		garnishInfo.statuses = Integer.parseInt(JsonUtils.getStringByPathOrDefault(map,"statuses", "0"));
		garnishInfo.subName = map.get("subName")+"";
		garnishInfo.type = Integer.parseInt(JsonUtils.getStringByPathOrDefault(map,"type", "-10"));
		Date d1 = new Date();
		// The fallback passed is the current time as millisecond text, so updateTime falls back to
		// the moment of parsing.
		String uTime = JsonUtils.getStringByPathOrDefault(map,"updateTime", System.currentTimeMillis()+"");
		d1.setTime(Long.parseLong(uTime));
		garnishInfo.updateTime = d1;
		return garnishInfo;
	}
}
