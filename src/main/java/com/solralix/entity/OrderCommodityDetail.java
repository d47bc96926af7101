/*
 * Extends CommodityDetail with the two selectable property dimensions of an order's item: the name
 * of each and its list of values, plus holders for pictures and a url. fillCommodityDetail is the
 * entry point: it runs the inherited fillThis on the same JSON and then adds the property values.
 */
package com.solralix.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情返回的实体
 */
public class OrderCommodityDetail extends CommodityDetail implements Serializable{
	private ArrayList< String > prictures = new ArrayList<String>();
	private String url;
	private ArrayList<String> colorsConfigs = new ArrayList<String>();
	private ArrayList<String> sizeConfigs = new ArrayList<String>();
	private String propertyName1;
	private String propertyName2;

	public String getPropertyName2() {
        return propertyName2;
    }

    public void setPropertyName2(String propertyName2) {
        this.propertyName2 = propertyName2;
    }

    public String getPropertyName1() {
        return propertyName1;
    }

    public void setPropertyName1(String propertyName1) {
        this.propertyName1 = propertyName1;
    }

    public ArrayList<String> getColorsConfigs() {
		return colorsConfigs;
	}

	public void setColorsConfigs(ArrayList<String> colorsConfigs) {
		this.colorsConfigs = colorsConfigs;
	}

	public ArrayList< String > getPrictures() {
		return prictures;
	}

	public void setPrictures(ArrayList< String > prictures) {
		this.prictures = prictures;
	}

	public ArrayList<String> getSizeConfigs() {
		return sizeConfigs;
	}

	public void setSizeConfigs(ArrayList<String> sizeConfigs) {
		this.sizeConfigs = sizeConfigs;
	}



	public void fillCommodityDetail(JSONObject jo){
	    fillThis(jo);
		// propertyValue1 values land in colorsConfigs and propertyValue2 values land in
		// sizeConfigs, each appended in array order. The lists are never cleared, so refilling
		// duplicates entries; for example, ["red","blue"] filled twice gives four items.
		JSONArray jColors = jo.optJSONArray("propertyValue1");
		if(jColors!=null&&jColors.length()>0){
			for(int i =0;i<jColors.length();i++){
				colorsConfigs.add(jColors.optString(i));
			}
		}
		JSONArray jSizes = jo.optJSONArray("propertyValue2");
		if(jSizes!=null&&jSizes.length()>0){
			for(int i =0;i<jSizes.length();i++){
				sizeConfigs.add(jSizes.optString(i));
			}
		}
		// Both names are empty strings when their keys are absent.
		propertyName1 = jo.optString("propertyName1");
		propertyName2 = jo.optString("propertyName2");
	}
}
