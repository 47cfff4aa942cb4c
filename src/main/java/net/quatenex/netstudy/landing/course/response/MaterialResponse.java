/*
 * Models a response whose payload is a list of lessons, each carrying its sequence number,
 * knowledge point, trial settings and its MaterialBean files. Nothing here sets the fields, so
 * they hold what was filled in from outside and stay null or zero otherwise.
 */
package net.quatenex.netstudy.landing.course.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.course.material.bean.MaterialBean;

/**
 * Course files grouped by lesson.
 */
public class MaterialResponse extends BaseResponse {

    /**
     * Null until filled, so callers should check it before iterating; an empty list and a missing
     * one are different cases.
     */
    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    /**
     * One lesson with its files. hasTry and auditionTimes are the course's trial settings.
     */
    public static class DataBeanX {
        private int seq;
        private String knowledgePoint;
        private boolean hasTry;
        private int auditionTimes;
        private List<MaterialBean> courseFileList;

        public int getSeq() {
            return seq;
        }

        public String getKnowledgePoint() {
            return knowledgePoint;
        }

        public boolean isHasTry() {
            return hasTry;
        }

        public int getAuditionTimes() {
            return auditionTimes;
        }

        public List<MaterialBean> getCourseFileList() {
            return courseFileList;
        }
    }
}
