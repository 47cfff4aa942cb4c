package net.quatenex.netstudy.landing.phone.fragment.home.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

/**
 * Course search result: one page in the course center's page shape {data:[..], lastPage}.
 */
public class SearchResponse extends BaseResponse {

    private CourseCenterResponse.DataBeanX.PageDtoBean data;

    public CourseCenterResponse.DataBeanX.PageDtoBean getData() {
        return data;
    }
}
