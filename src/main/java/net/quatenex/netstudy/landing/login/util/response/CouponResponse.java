/*
 * Models one page of coupons in two levels: DataBeanX holds the last-page flag and the list, and
 * each DataBean holds one coupon's status, dates, price texts, limits, type and batch code. status
 * and couponType are plain strings, so callers compare them with their own constants, such as the
 * CouponTypeEnum values for couponType.
 */
package net.quatenex.netstudy.landing.login.util.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * One page of coupons. endTime is epoch milliseconds as text; status is UNUSED, USED, TIMEOUT or
 * INVALID.
 */
public class CouponResponse extends BaseResponse {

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

            private String status;
            /**
             * A caller must parse this text to a long before doing any date arithmetic;
             * unparseable or null text has to be handled there.
             */
            private String endTime;
            private String priceStr;
            /**
             * The numeric minimum and its text form are two separate fields, and nothing here
             * keeps them consistent.
             */
            private double allowMinPrice;
            private String allowMinPriceStr;
            private String useTime;
            private String introduce;
            private String times;
            private String name;
            private String couponType;
            private boolean hasCourseLimit;
            /**
             * Read together with hasCourseLimit; it stays 0, the long default, when no course was
             * given.
             */
            private long singleCourseId;
            private String batchCode;

            /**
             * The getter is named getStatusX rather than getStatus, and callers must use this
             * name.
             */
            public String getStatusX() {
                return status;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getPriceStr() {
                return priceStr;
            }

            public double getAllowMinPrice() {
                return allowMinPrice;
            }

            public String getAllowMinPriceStr() {
                return allowMinPriceStr;
            }

            public String getUseTime() {
                return useTime;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getTimes() {
                return times;
            }

            public String getName() {
                return name;
            }

            public String getCouponType() {
                return couponType;
            }

            public boolean isHasCourseLimit() {
                return hasCourseLimit;
            }

            public long getSingleCourseId() {
                return singleCourseId;
            }

            public String getBatchCode() {
                return batchCode;
            }
        }
    }
}
