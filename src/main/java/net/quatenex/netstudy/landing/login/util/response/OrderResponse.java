/*
 * Models one page of orders in three nested levels: the page with its last-page flag, each order
 * with its id, time, price, status and action flags, and each order line with a short course
 * summary. getStatusColor is the only derived value: it turns canOperate into a colour resource
 * id. Every list and nested object may be null until filled.
 */
package net.quatenex.netstudy.landing.login.util.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.login.R;

/**
 * One page of orders with their course lines.
 */
public class OrderResponse extends BaseResponse {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private boolean lastPage;
        private List<DataBean> data;

        public boolean isLastPage() {
            return lastPage;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String orderId;
            private String creationTimeStr;
            /**
             * price is the number and priceStr its display form; both are read as given, and
             * neither is derived from the other here.
             */
            private double price;
            private String priceStr;
            private String statusTxt;
            /**
             * Besides its own getter, canOperate also picks the status colour in getStatusColor.
             */
            private boolean canOperate;
            private boolean showLogistics;
            private boolean orderPayOverTime;
            private String orderShowStatus;
            private List<OrderDetailListBean> orderDetailList;

            public String getOrderId() {
                return orderId;
            }

            public String getCreationTimeStr() {
                return creationTimeStr;
            }

            public double getPrice() {
                return price;
            }

            public String getPriceStr() {
                return priceStr;
            }

            public String getStatusTxt() {
                return statusTxt;
            }

            /**
             * Colour resource of the status text: an order still waiting for action stands out.
             */
            public int getStatusColor() {
                // Returns a resource id, not a colour value, so it must be resolved through a
                // Context before it is applied to text.
                return canOperate ? R.color.ldkt_common_light_red : R.color.ldkt_common_text_66;
            }

            public boolean isCanOperate() {
                return canOperate;
            }

            public boolean isShowLogistics() {
                return showLogistics;
            }

            public boolean isOrderPayOverTime() {
                return orderPayOverTime;
            }

            public String getOrderShowStatus() {
                return orderShowStatus;
            }

            public List<OrderDetailListBean> getOrderDetailList() {
                return orderDetailList;
            }

            public static class OrderDetailListBean {

                private String priceStr;
                private String orderQuitMsg;
                /**
                 * May be null, so getCourse() needs a check before its names are read.
                 */
                private CourseBean course;

                public String getPriceStr() {
                    return priceStr;
                }

                public String getOrderQuitMsg() {
                    return orderQuitMsg;
                }

                public CourseBean getCourse() {
                    return course;
                }

                public static class CourseBean {

                    private String subjectName;
                    private String courseName;
                    private String showCourseTimeAndTeacher;

                    public String getSubjectName() {
                        return subjectName;
                    }

                    public String getCourseName() {
                        return courseName;
                    }

                    public String getShowCourseTimeAndTeacher() {
                        return showCourseTimeAndTeacher;
                    }
                }
            }
        }
    }
}
