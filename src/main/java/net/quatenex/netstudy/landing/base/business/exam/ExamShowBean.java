/*
 * Models one row of an exam list for a multi-type list adapter: either a header row built from a
 * name and a state, or a body row that wraps an ExamBean. getItemType hands back listType exactly
 * as passed to a constructor or setListType. HEAD and BODY are the two type values declared here.
 */
package net.quatenex.netstudy.landing.base.business.exam;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ExamShowBean implements MultiItemEntity {
    public static final int HEAD=0;
    public static final int BODY=1;
    private int listType;
    //0为标题
    private String name;
    private int state;
    private ExamBean examBean;

    public ExamShowBean(String name, int state,int listType) {
        this.name = name;
        this.state = state;
        this.listType=listType;
    }

    public ExamShowBean(ExamBean examBean,int listType) {
        this.examBean = examBean;
        this.listType=listType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ExamBean getExamBean() {
        return examBean;
    }

    public void setExamBean(ExamBean examBean) {
        this.examBean = examBean;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public int getItemType() {
        return listType;
    }
}
