/*
 * Two separate flags per item: whether the list is in selection mode, and whether this item is
 * picked.
 */
package net.quatenex.netstudy.landing.course.sign.bean;

public interface ISelect {
    boolean isSelected();//状态是否被选中

    boolean isSelectedMode();//是否是选择模式

    void setSelected(boolean selected);//设置状态是否被选中

    void setSelectedMode(boolean selectedMode);//设置是否是选择模式
}
