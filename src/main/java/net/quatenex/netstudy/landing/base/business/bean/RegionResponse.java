/*
 * Response whose data arrives as a JSON array encoded inside a string. getData returns that raw
 * text, while getRegionData parses it with Gson on every call into RegionData objects.
 */
package net.quatenex.netstudy.landing.base.business.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * 说明：在返回的json中data是字符串数组，用RxJava做数据传输对象时，需要手动转一下
 */
public class RegionResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns null for a blank string and a new list on every call. An empty array such as "[]"
     * yields an empty list. Malformed text, or valid JSON that is not an array, makes the Gson
     * parse throw.
     */
    public List<RegionData> getRegionData() {
        if(ValidateUtil.isBlank(data)){
            return null;
        }

        Gson gson = new Gson();
        JsonArray array = new JsonParser().parse(data).getAsJsonArray();
        List<RegionData> dataList = new ArrayList<>();
        for(JsonElement jsonElement : array){
            RegionData regionData = gson.fromJson(jsonElement, RegionData.class);
            dataList.add(regionData);
        }
        return dataList;
    }
}
