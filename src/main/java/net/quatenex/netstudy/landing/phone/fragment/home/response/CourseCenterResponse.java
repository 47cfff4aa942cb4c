/*
 * Holds the course-center reply as plain mutable holders. The top-level data object carries two
 * paged course lists, one flat course list and two link-and-image records, and each nested type
 * only stores values through its setters and hands them back through its getters. The one computed
 * value is the teacher name, which getTeacherName shortens on read while the field keeps the full
 * text. No constructor sets defaults, so every object and list field stays null, and every number
 * or flag stays zero or false, until a setter runs. Callers must check each level for null before
 * walking down the tree.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Adds a single data field on top of whatever BaseResponse carries, and nothing here reads or
 * changes the inherited state.
 */
public class CourseCenterResponse extends BaseResponse {


    /**
     * Stays null until setData runs, so getData can return null and every caller has to check it
     * before reaching any nested part.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }


    /**
     * Groups five parts that do not depend on one another. Any one of them may be null while the
     * others are set, and no field here is derived from another.
     */
    public static class DataBeanX {

        /**
         * Wraps a label plus one page of PublicCoursesBean, the same element type that
         * publicCourses holds, so both lists can be handled by the same code.
         */
        private PublicCoursesDtoX publicCoursesDTO;
        /**
         * Holds a page of DataBean, the fuller course record with prices, counts and a teacher
         * list, which is a different element type from the other two course lists.
         */
        private PageDtoBean pageDto;
        /**
         * Holds a flat list with no paging information attached, unlike the two paged wrappers
         * beside it.
         */
        private List<PublicCoursesBean> publicCourses;
        /**
         * Custom and IndexAdvert carry the same three string fields but are separate classes with
         * no shared parent, so a value of one cannot be passed where the other is expected.
         */
        private Custom custom;
        private IndexAdvert indexAdvert;

        public PublicCoursesDtoX getPublicCoursesDTO() {
            return publicCoursesDTO;
        }

        public void setPublicCoursesDTO(PublicCoursesDtoX publicCoursesDTO) {
            this.publicCoursesDTO = publicCoursesDTO;
        }

        public PageDtoBean getPageDto() {
            return pageDto;
        }

        public void setPageDto(PageDtoBean pageDto) {
            this.pageDto = pageDto;
        }

        /**
         * Returns the stored list itself rather than a copy, so adding or removing items through
         * the result changes this object.
         */
        public List<PublicCoursesBean> getPublicCourses() {
            return publicCourses;
        }

        public void setPublicCourses(List<PublicCoursesBean> publicCourses) {
            this.publicCourses = publicCourses;
        }

        public Custom getCustom() {
            return custom;
        }

        public void setCustom(Custom custom) {
            this.custom = custom;
        }

        public IndexAdvert getIndexAdvert() {
            return indexAdvert;
        }

        public void setIndexAdvert(IndexAdvert indexAdvert) {
            this.indexAdvert = indexAdvert;
        }

        /**
         * Stores the paging values exactly as they are set. Nothing here checks that currentPage,
         * rowNum, startIndex and the size of data agree, and lastPage is never worked out from
         * them, so any paging logic must read lastPage directly.
         */
        public static class PageDtoBean {

            private int currentPage;
            private int rowNum;
            private boolean lastPage;
            private int startIndex;
            /**
             * Null when unset, and code here treats a null list and an empty list alike by simply
             * returning whichever was stored.
             */
            private List<DataBean> data;

            public int getCurrentPage() {
                return currentPage;
            }

            public void setCurrentPage(int currentPage) {
                this.currentPage = currentPage;
            }

            public int getRowNum() {
                return rowNum;
            }

            public void setRowNum(int rowNum) {
                this.rowNum = rowNum;
            }

            public boolean isLastPage() {
                return lastPage;
            }

            public void setLastPage(boolean lastPage) {
                this.lastPage = lastPage;
            }

            public int getStartIndex() {
                return startIndex;
            }

            public void setStartIndex(int startIndex) {
                this.startIndex = startIndex;
            }

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            /**
             * Holds one course as a flat record with no logic beyond the teacher list's name
             * shortening. The yes/no values are split between booleans such as hasReport and
             * Strings such as allowReport, isSpecials and isFormal, so the String ones need text
             * comparison and may also be null.
             */
            public static class DataBean {

                private String showCourseTimeInfo;
                /**
                 * Kept as a String and independent of the boolean hasReport below, so setting one
                 * never updates the other.
                 */
                private String allowReport;
                private String courseStatus;
                private String showCourseTimeStr;
                private String courseFormalTypeName;
                private boolean hasReport;
                private String timeArrage;
                /**
                 * Declared long so values beyond the int range are kept whole, and no time
                 * conversion or formatting happens in this class.
                 */
                private long activityBegintime;
                /**
                 * Prices are held as double, so sums are not exact decimal amounts: for example
                 * 0.1 + 0.2 gives 0.30000000000000004, so round before display and avoid exact
                 * equality checks.
                 */
                private double activityPrice;
                private String activityType;
                /**
                 * Independent of hasDeadline. Setting a nonzero value here leaves hasDeadline
                 * false unless it is set separately.
                 */
                private long specialsEndMillis;
                private boolean hasDeadline;
                private String subjectCode;
                /**
                 * An int field defaults to 0, so a course whose id was never set cannot be told
                 * apart from one whose id is really 0.
                 */
                private int courseId;
                private int courseAgencyId;
                private String courseName;
                private String coursetype;
                /**
                 * Holds the tags as one String with no splitting, unlike the tagsList list in
                 * PublicCoursesBean.
                 */
                private String tags;
                private int reportNum;
                /**
                 * No rule ties nowprice to oldprice. Either may be zero or larger than the other,
                 * and any discount must be computed by the caller.
                 */
                private double nowprice;
                private double oldprice;
                private int times;
                private int courses;
                private String isSpecials;
                private String isFormal;
                private String formalType;
                private int muserId;
                /**
                 * May be null. Each element's name is shortened on read by
                 * TeachersBean.getTeacherName.
                 */
                private List<TeachersBean> teachers;
                private int classHour;
                /**
                 * Defaults to false when never set, the same as an explicit false.
                 */
                private boolean hasFission;

                public String getShowCourseTimeInfo() {
                    return showCourseTimeInfo;
                }

                public void setShowCourseTimeInfo(String showCourseTimeInfo) {
                    this.showCourseTimeInfo = showCourseTimeInfo;
                }

                public String getAllowReport() {
                    return allowReport;
                }

                public void setAllowReport(String allowReport) {
                    this.allowReport = allowReport;
                }

                public String getCourseStatus() {
                    return courseStatus;
                }

                public void setCourseStatus(String courseStatus) {
                    this.courseStatus = courseStatus;
                }

                public String getShowCourseTimeStr() {
                    return showCourseTimeStr;
                }

                public void setShowCourseTimeStr(String showCourseTimeStr) {
                    this.showCourseTimeStr = showCourseTimeStr;
                }

                public String getCourseFormalTypeName() {
                    return courseFormalTypeName;
                }

                public void setCourseFormalTypeName(String courseFormalTypeName) {
                    this.courseFormalTypeName = courseFormalTypeName;
                }

                public boolean isHasReport() {
                    return hasReport;
                }

                public void setHasReport(boolean hasReport) {
                    this.hasReport = hasReport;
                }

                public String getTimeArrage() {
                    return timeArrage;
                }

                public void setTimeArrage(String timeArrage) {
                    this.timeArrage = timeArrage;
                }

                public long getActivityBegintime() {
                    return activityBegintime;
                }

                public void setActivityBegintime(long activityBegintime) {
                    this.activityBegintime = activityBegintime;
                }

                public double getActivityPrice() {
                    return activityPrice;
                }

                public void setActivityPrice(double activityPrice) {
                    this.activityPrice = activityPrice;
                }

                public String getActivityType() {
                    return activityType;
                }

                public void setActivityType(String activityType) {
                    this.activityType = activityType;
                }

                public long getSpecialsEndMillis() {
                    return specialsEndMillis;
                }

                public boolean isHasDeadline() {
                    return hasDeadline;
                }

                public void setHasDeadline(boolean hasDeadline) {
                    this.hasDeadline = hasDeadline;
                }

                public void setSpecialsEndMillis(long specialsEndMillis) {
                    this.specialsEndMillis = specialsEndMillis;
                }

                public String getSubjectCode() {
                    return subjectCode;
                }

                public void setSubjectCode(String subjectCode) {
                    this.subjectCode = subjectCode;
                }

                public int getCourseId() {
                    return courseId;
                }

                public void setCourseId(int courseId) {
                    this.courseId = courseId;
                }

                public int getCourseAgencyId() {
                    return courseAgencyId;
                }

                public void setCourseAgencyId(int courseAgencyId) {
                    this.courseAgencyId = courseAgencyId;
                }

                public String getCourseName() {
                    return courseName;
                }

                public void setCourseName(String courseName) {
                    this.courseName = courseName;
                }

                public String getCoursetype() {
                    return coursetype;
                }

                public void setCoursetype(String coursetype) {
                    this.coursetype = coursetype;
                }

                public String getTags() {
                    return tags;
                }

                public void setTags(String tags) {
                    this.tags = tags;
                }

                public int getReportNum() {
                    return reportNum;
                }

                public void setReportNum(int reportNum) {
                    this.reportNum = reportNum;
                }

                public double getNowprice() {
                    return nowprice;
                }

                public void setNowprice(double nowprice) {
                    this.nowprice = nowprice;
                }

                public double getOldprice() {
                    return oldprice;
                }

                public void setOldprice(double oldprice) {
                    this.oldprice = oldprice;
                }

                public int getTimes() {
                    return times;
                }

                public void setTimes(int times) {
                    this.times = times;
                }

                public int getCourses() {
                    return courses;
                }

                public void setCourses(int courses) {
                    this.courses = courses;
                }

                public String getIsSpecials() {
                    return isSpecials;
                }

                public void setIsSpecials(String isSpecials) {
                    this.isSpecials = isSpecials;
                }

                public String getIsFormal() {
                    return isFormal;
                }

                public void setIsFormal(String isFormal) {
                    this.isFormal = isFormal;
                }

                public String getFormalType() {
                    return formalType;
                }

                public void setFormalType(String formalType) {
                    this.formalType = formalType;
                }

                public int getMuserId() {
                    return muserId;
                }

                public void setMuserId(int muserId) {
                    this.muserId = muserId;
                }

                public List<TeachersBean> getTeachers() {
                    return teachers;
                }

                public void setTeachers(List<TeachersBean> teachers) {
                    this.teachers = teachers;
                }

                public int getClassHour() {
                    return classHour;
                }

                public void setClassHour(int classHour) {
                    this.classHour = classHour;
                }

                public boolean isHasFission() {
                    return hasFission;
                }

                public void setHasFission(boolean hasFission) {
                    this.hasFission = hasFission;
                }


                /**
                 * Holds one teacher, with teacherId kept as a String although course ids in the
                 * enclosing record are ints.
                 */
                public static class TeachersBean {

                    private String teacherId;
                    private String teacherName;
                    private String photoFile;
                    private String type;

                    public String getTeacherId() {
                        return teacherId;
                    }

                    public void setTeacherId(String teacherId) {
                        this.teacherId = teacherId;
                    }

                    // Long names are shortened to three characters plus an ellipsis
                    public String getTeacherName() {
                        // Names of 4 or fewer characters come back whole, so a 4-character name is
                        // not shortened. A 5-character name "ABCDE" becomes "ABC...", and null is
                        // returned as null because the length check is skipped. substring counts
                        // UTF-16 code units, so a character outside the Basic Multilingual Plane
                        // counts as two.
                        return teacherName != null && teacherName.length() > 4 ? teacherName.substring(0, 3) + "..." :
                                teacherName;
                    }

                    /**
                     * Stores the full name, so only reads are shortened. Passing a getTeacherName
                     * result back in here saves the shortened text with its ellipsis in place of
                     * the original.
                     */
                    public void setTeacherName(String teacherName) {
                        this.teacherName = teacherName;
                    }

                    public String getPhotoFile() {
                        return photoFile;
                    }

                    public void setPhotoFile(String photoFile) {
                        this.photoFile = photoFile;
                    }

                    public String getType() {
                        return type;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }
                }
            }
        }

        /**
         * Pairs a label with one page of PublicCoursesBean, and either part may be null by itself.
         */
        public static class PublicCoursesDtoX {

            private String courseFormalTypeName;
            private PublicCoursesBeanX publicCourses;

            public String getCourseFormalTypeName() {
                return courseFormalTypeName;
            }

            public void setCourseFormalTypeName(String courseFormalTypeName) {
                this.courseFormalTypeName = courseFormalTypeName;
            }

            public PublicCoursesBeanX getPublicCourses() {
                return publicCourses;
            }

            public void setPublicCourses(PublicCoursesBeanX publicCourses) {
                this.publicCourses = publicCourses;
            }

            /**
             * Has the same four paging fields as PageDtoBean but holds PublicCoursesBean elements,
             * so the two paging classes cannot be swapped. Its values are likewise stored without
             * any consistency check.
             */
            public static class PublicCoursesBeanX {

                private int currentPage;
                private int rowNum;
                private boolean lastPage;
                private int startIndex;
                private List<PublicCoursesBean> data;

                public int getCurrentPage() {
                    return currentPage;
                }

                public void setCurrentPage(int currentPage) {
                    this.currentPage = currentPage;
                }

                public int getRowNum() {
                    return rowNum;
                }

                public void setRowNum(int rowNum) {
                    this.rowNum = rowNum;
                }

                public boolean isLastPage() {
                    return lastPage;
                }

                public void setLastPage(boolean lastPage) {
                    this.lastPage = lastPage;
                }

                public int getStartIndex() {
                    return startIndex;
                }

                public void setStartIndex(int startIndex) {
                    this.startIndex = startIndex;
                }

                public List<PublicCoursesBean> getData() {
                    return data;
                }

                public void setData(List<PublicCoursesBean> data) {
                    this.data = data;
                }

            }
        }

        /**
         * Holds a name, link and image reference as plain Strings. Neither linkUrl nor imageFile
         * is parsed or checked here.
         */
        public static class Custom {

            private String linkName;
            private String linkUrl;
            private String imageFile;

            public String getLinkName() {
                return linkName;
            }

            public void setLinkName(String linkName) {
                this.linkName = linkName;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getImageFile() {
                return imageFile;
            }

            public void setImageFile(String imageFile) {
                this.imageFile = imageFile;
            }
        }

        /**
         * A lighter course record than DataBean. The teacher is held as flat teaRealname and
         * teaPictureFile fields instead of a list, and no shortening is applied to that name.
         */
        public static class PublicCoursesBean {

            private String allowReport;
            private String courseStatus;
            private String begintimeStr;
            private String courseFormalTypeName;
            private boolean hasReport;
            private int courseId;
            private int courseAgencyId;
            private String courseName;
            private String coursetype;
            private String teaRealname;
            private String teaPictureFile;
            private int reportNum;
            /**
             * begintime and begintimeStr are set separately, and neither is computed from the
             * other, so they can disagree.
             */
            private long begintime;
            /**
             * Tags arrive as a list here, whereas DataBean keeps them as one String.
             */
            private List<String> tagsList;
            private int userId;

            public String getAllowReport() {
                return allowReport;
            }

            public void setAllowReport(String allowReport) {
                this.allowReport = allowReport;
            }

            public String getCourseStatus() {
                return courseStatus;
            }

            public void setCourseStatus(String courseStatus) {
                this.courseStatus = courseStatus;
            }

            public String getBegintimeStr() {
                return begintimeStr;
            }

            public void setBegintimeStr(String begintimeStr) {
                this.begintimeStr = begintimeStr;
            }

            public List<String> getTagsList() {
                return tagsList;
            }

            public void setTagsList(List<String> tagsList) {
                this.tagsList = tagsList;
            }

            public String getTeaPictureFile() {
                return teaPictureFile;
            }

            public void setTeaPictureFile(String teaPictureFile) {
                this.teaPictureFile = teaPictureFile;
            }

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public int getCourseAgencyId() {
                return courseAgencyId;
            }

            public void setCourseAgencyId(int courseAgencyId) {
                this.courseAgencyId = courseAgencyId;
            }

            public String getCourseFormalTypeName() {
                return courseFormalTypeName;
            }

            public void setCourseFormalTypeName(String courseFormalTypeName) {
                this.courseFormalTypeName = courseFormalTypeName;
            }

            public boolean isHasReport() {
                return hasReport;
            }

            public void setHasReport(boolean hasReport) {
                this.hasReport = hasReport;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public String getCoursetype() {
                return coursetype;
            }

            public void setCoursetype(String coursetype) {

                this.coursetype = coursetype;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public int getReportNum() {
                return reportNum;
            }

            public void setReportNum(int reportNum) {
                this.reportNum = reportNum;
            }

            /**
             * Returns the full stored name, unlike TeachersBean.getTeacherName, which cuts names
             * longer than 4 characters.
             */
            public String getTeaRealname() {
                return teaRealname;
            }

            public void setTeaRealname(String teaRealname) {
                this.teaRealname = teaRealname;
            }

            public long getBegintime() {
                return begintime;
            }

            public void setBegintime(long begintime) {
                this.begintime = begintime;
            }


        }

        /**
         * Has the same three fields as Custom, with its accessors in a different order. The two
         * share no base type, so code written for one does not accept the other.
         */
        public static class IndexAdvert {

            private String linkName;
            private String linkUrl;
            private String imageFile;

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }


            public String getImageFile() {
                return imageFile;
            }

            public void setImageFile(String imageFile) {
                this.imageFile = imageFile;
            }

            public String getLinkName() {
                return linkName;
            }

            public void setLinkName(String linkName) {
                this.linkName = linkName;
            }
        }
    }
}
