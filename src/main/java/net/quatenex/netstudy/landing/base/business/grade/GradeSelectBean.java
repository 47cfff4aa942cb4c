/*
 * Holds the grade-selection response and the row objects built from it. GradeBean carries the
 * summer flag, an update-reminder flag and the list of grade groups. Each GradeSubjectBean group
 * lists ChildsBean grades, and each grade lists SubjectsBean subjects. GradeSubjectBean also
 * serves as an adapter row: its two constructors make a title row or a selectable row, and
 * getItemType maps its type field to TYPE_TITLE or TYPE_SELECT.
 */
package net.quatenex.netstudy.landing.base.business.grade;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Extends BaseResponse and adds the payload in data.
 */
public class GradeSelectBean extends BaseResponse implements Serializable {
    /**
     * Row type values returned by GradeSubjectBean.getItemType and registered against layouts by
     * GradeSelectAdapter. Title rows span the full three-column grid in the dialog.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_SELECT = 1;

    public GradeBean data;

    public GradeBean getData() {
        return data;
    }

    public void setData(GradeBean data) {
        this.data = data;
    }

    public static class GradeBean {
        private boolean isSummer; //是否处于暑假
        private boolean isNeedUpdate;//是否需要提醒升级
        /**
         * Exposed through getData and setData rather than accessors named after the field;
         * toString also labels it data.
         */
        private List<GradeSubjectBean> dataList;

        @Override
        public String toString() {
            return "GradeSelectBean{" +
                    "isSummer=" + isSummer +
                    ", isNeedUpdate=" + isNeedUpdate +
                    ", data=" + dataList +
                    '}';
        }

        public boolean isNeedUpdate() {
            return isNeedUpdate;
        }

        public void setNeedUpdate(boolean needUpdate) {
            isNeedUpdate = needUpdate;
        }

        public boolean isIsSummer() {
            return isSummer;
        }

        public void setIsSummer(boolean isSummer) {
            this.isSummer = isSummer;
        }

        public List<GradeSubjectBean> getData() {
            return dataList;
        }

        public void setData(List<GradeSubjectBean> data) {
            this.dataList = data;
        }
    }

    /**
     * Plays two roles. As received, it is a grade group whose gradeName is the group title and
     * whose childs are its grades. As built by getList, it is a display row that uses only type
     * and, for selectable rows, childe. Neither constructor sets the code fields.
     */
    public static  class GradeSubjectBean implements MultiItemEntity {
        private String childrenName;
        private String containCode;
        private String gradeCode;
        private String gradeName;//指标题
        private String nextCode;
        private String parentCode;
        private String summerType;
        private List<ChildsBean> childs;
        /**
         * Row kind: 0 means title, and getItemType treats any other value as selectable.
         */
        private int type;
        /**
         * The grade a selectable row stands for. It is null on title rows, which is why the
         * adapter checks the row type and the click handler checks for null before using it.
         */
        private ChildsBean childe;

        /**
         * Selectable row for one grade; gradeName stays null, since the adapter reads both names
         * from childe.
         */
        public GradeSubjectBean(ChildsBean childe, int type) {
            this.childe = childe;
            this.type = type;
        }

        /**
         * Title row showing gradeName; childe stays null.
         */
        public GradeSubjectBean(String gradeName, int type) {
            this.gradeName = gradeName;
            this.type = type;
        }

        /**
         * Prints the server fields only, leaving out type and childe.
         */
        @Override
        public String toString() {
            return "GradeSubjectBean{" +
                    "childrenName='" + childrenName + '\'' +
                    ", containCode='" + containCode + '\'' +
                    ", gradeCode='" + gradeCode + '\'' +
                    ", gradeName='" + gradeName + '\'' +
                    ", nextCode='" + nextCode + '\'' +
                    ", parentCode='" + parentCode + '\'' +
                    ", summerType='" + summerType + '\'' +
                    ", childs=" + childs +
                    '}';
        }

        public ChildsBean getChilde() {
            return childe;
        }

        public void setChilde(ChildsBean childe) {
            this.childe = childe;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getChildrenName() {
            return childrenName;
        }

        public void setChildrenName(String childrenName) {
            this.childrenName = childrenName;
        }

        public String getContainCode() {
            return containCode;
        }

        public void setContainCode(String containCode) {
            this.containCode = containCode;
        }

        public String getGradeCode() {
            return gradeCode;
        }

        public void setGradeCode(String gradeCode) {
            this.gradeCode = gradeCode;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getNextCode() {
            return nextCode;
        }

        public void setNextCode(String nextCode) {
            this.nextCode = nextCode;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }

        public String getSummerType() {
            return summerType;
        }

        public void setSummerType(String summerType) {
            this.summerType = summerType;
        }

        public List<ChildsBean> getChilds() {
            return childs;
        }

        public void setChilds(List<ChildsBean> childs) {
            this.childs = childs;
        }

        /**
         * Only 0 maps to TYPE_TITLE. Every other value maps to TYPE_SELECT, including the literal
         * 1 that getList passes for the 全部 row.
         */
        @Override
        public int getItemType() {
            if (type == 0) {
                return TYPE_TITLE;
            }
            return TYPE_SELECT;
        }

        /**
         * One selectable grade. gradeName is matched against the selected name, and childrenName
         * is the second line in summer mode. summerType drives the non-summer filter in getList,
         * and nextCode is stored when the grade is picked.
         */
        public static class ChildsBean {
            private String childrenName;
            private String containCode;
            private String gradeCode;
            private String gradeName;
            private String nextCode;
            private String parentCode;
            private String summerType;
            /**
             * getList merges every included grade's list into the 全部 entry, so this list must be
             * non-null for those grades.
             */
            private List<SubjectsBean> subjects;

            @Override
            public String toString() {
                return "ChildsBean{" +
                        "childrenName='" + childrenName + '\'' +
                        ", containCode='" + containCode + '\'' +
                        ", gradeCode='" + gradeCode + '\'' +
                        ", gradeName='" + gradeName + '\'' +
                        ", nextCode='" + nextCode + '\'' +
                        ", parentCode='" + parentCode + '\'' +
                        ", summerType='" + summerType + '\'' +
                        ", subjects=" + subjects +
                        '}';
            }

            public String getChildrenName() {
                return childrenName;
            }

            public void setChildrenName(String childrenName) {
                this.childrenName = childrenName;
            }

            public String getContainCode() {
                return containCode;
            }

            public void setContainCode(String containCode) {
                this.containCode = containCode;
            }

            public String getGradeCode() {
                return gradeCode;
            }

            public void setGradeCode(String gradeCode) {
                this.gradeCode = gradeCode;
            }

            public String getGradeName() {
                return gradeName;
            }

            public void setGradeName(String gradeName) {
                this.gradeName = gradeName;
            }

            public String getNextCode() {
                return nextCode;
            }

            public void setNextCode(String nextCode) {
                this.nextCode = nextCode;
            }

            public String getParentCode() {
                return parentCode;
            }

            public void setParentCode(String parentCode) {
                this.parentCode = parentCode;
            }

            public String getSummerType() {
                return summerType;
            }

            public void setSummerType(String summerType) {
                this.summerType = summerType;
            }

            public List<SubjectsBean> getSubjects() {
                return subjects;
            }

            public void setSubjects(List<SubjectsBean> subjects) {
                this.subjects = subjects;
            }

            /**
             * One subject of a grade: a plain holder for a code, a full name and a short name.
             */
            public static class SubjectsBean {
                private String subjectCode;
                private String subjectName;
                private String shortName;

                @Override
                public String toString() {
                    return "SubjectsBean{" +
                            "subjectCode='" + subjectCode + '\'' +
                            ", subjectName='" + subjectName + '\'' +
                            ", shortName='" + shortName + '\'' +
                            '}';
                }

                public String getSubjectCode() {
                    return subjectCode;
                }

                public void setSubjectCode(String subjectCode) {
                    this.subjectCode = subjectCode;
                }

                public String getSubjectName() {
                    return subjectName;
                }

                public void setSubjectName(String subjectName) {
                    this.subjectName = subjectName;
                }

                public String getShortName() {
                    return shortName;
                }

                public void setShortName(String shortName) {
                    this.shortName = shortName;
                }
            }
        }
    }
}
