/*
 * Hands out the CourseApiService implementation built by BaseHttpUtil.getCustomApiService, so
 * callers do not configure Retrofit themselves.
 */
package net.quatenex.netstudy.landing.course.api;

import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseHttpUtil;

public class CourseApiUtil extends BaseApiUtil {

    public static CourseApiService getService() {
        return BaseHttpUtil.getCustomApiService(CourseApiService.class);
    }

}
