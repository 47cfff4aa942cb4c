/*
 * Holds one province of a three-level region tree where each level has a display text and a value,
 * and the upper two levels also carry a list of the next level. A caller goes from province to
 * cities to areas through getChildren, reads getPickerViewText for labels and reads getValue for
 * codes.
 */
package net.quatenex.netstudy.landing.base.business.bean;

import java.util.List;

/**
 * Province of the address region tree: {text, value, children: cities {text, value, children: areas}}.
 */
public class RegionData {
    private String text;
    private String value;
    /**
     * Stays null unless something fills it, so a caller walking the tree should check before it
     * iterates.
     */
    private List<ChildrenBeanX> children;

    public String getValue() {
        return value;
    }

    public List<ChildrenBeanX> getChildren() {
        return children;
    }

    /**
     * The label comes from text, while the code stays separate and is read through getValue.
     */
    public String getPickerViewText() {
        return text;
    }

    /**
     * City level: setText and setChildren let a caller change a city's label and its area list
     * after the tree has been built.
     */
    public static class ChildrenBeanX {
        private String text;
        private String value;
        private List<ChildrenBean> children;

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public String getPickerViewText() {
            return text;
        }

        /**
         * Area level: the leaves of the tree, with no children list.
         */
        public static class ChildrenBean {
            private String text;
            private String value;

            public void setText(String text) {
                this.text = text;
            }

            public String getValue() {
                return value;
            }

            public String getPickerViewText() {
                return text;
            }
        }
    }
}
