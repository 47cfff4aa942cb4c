/*
 * A region node: a province whose SubListBean children are its cities, each level carrying a
 * region name and a full code. getPickerViewText returns regionName as the text shown for an
 * entry, at the top level and in each child.
 */
package net.quatenex.netstudy.landing.base.business.bean;

import java.util.List;

/**
 * A province of the region list (regionName, fullCode, its cities in subList), also used as a
 * row of the place list (pinyin, headPinyin, shortName, fullName).
 */
public class NewRegionData {
    /**
     * regionName is what getPickerViewText shows; fullName, shortName and the pinyin fields serve
     * the place-list rows.
     */
    private String regionName;
    private String fullCode;
    private String parentFullCode;
    private String fullName;
    private String shortName;
    private String pinyin;
    private String headPinyin;
    /**
     * Never set in this class, so it stays null unless whoever builds the object fills it.
     */
    private List<SubListBean> subList;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getFullCode() {
        return fullCode;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getHeadPinyin() {
        return headPinyin;
    }

    public void setHeadPinyin(String headPinyin) {
        this.headPinyin = headPinyin;
    }

    public List<SubListBean> getSubList() {
        return subList;
    }

    /**
     * Label of this entry: the region name, not fullName or shortName.
     */
    public String getPickerViewText() {
        return regionName;
    }

    /**
     * Child region; its own subList lets a city hold further child regions, giving a tree of any
     * depth.
     */
    public static class SubListBean {
        private String regionName;
        private String fullCode;
        private String parentFullCode;
        private List<SubListBean> subList;

        public String getFullCode() {
            return fullCode;
        }

        /**
         * With these setters a caller can build or copy a child node by hand, including its
         * parent's code and its own children.
         */
        public void setFullCode(String fullCode) {
            this.fullCode = fullCode;
        }

        public void setParentFullCode(String parentFullCode) {
            this.parentFullCode = parentFullCode;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public void setSubList(List<SubListBean> subList) {
            this.subList = subList;
        }

        public String getPickerViewText() {
            return regionName;
        }
    }
}
