/*
 * One row of the materials list: either a header carrying seqName or a body carrying a
 * MaterialBean and its seq. listType is returned from getItemType, so it picks the layout
 * registered for that type in the adapter.
 */
package net.quatenex.netstudy.landing.course.material.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MaterialShowBean implements MultiItemEntity {

    /**
     * These values are the view-type keys the adapter passes to addItemType.
     */
    public static final int HEAD = 0;
    public static final int BODY = 1;


    private String seqName;
    private int seq;//任课顺序
    private MaterialBean materialBean;
    private int listType;


    /**
     * Header constructor: materialBean stays null and seq stays 0.
     */
    public MaterialShowBean(String seqName, int listType) {
        this.seqName = seqName;
        this.listType = listType;
    }

    /**
     * Body constructor: seq is the number the adapter compares against auditionTimes to decide
     * whether the row is locked.
     */
    public MaterialShowBean(MaterialBean materialBean, int listType,int seq) {
        this.materialBean = materialBean;
        this.listType = listType;
        this.seq = seq;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getSeqName() {
        return seqName;
    }

    public void setSeqName(String seqName) {
        this.seqName = seqName;
    }

    public MaterialBean getMaterialBean() {
        return materialBean;
    }

    public void setMaterialBean(MaterialBean materialBean) {
        this.materialBean = materialBean;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public int getItemType() {
        return listType;
    }
}
