/*
 * Keeps a list of SignBean records in data, read and written through getData and setData; the list
 * is null until set.
 */
package net.quatenex.netstudy.landing.course.response;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.course.sign.bean.SignBean;

/**
 * 签到记录response
 */
public class SignResponse extends BaseResponse {

  private List<SignBean> data;

  public List<SignBean> getData() {
    return data;
  }

  public void setData(List<SignBean> data) {
    this.data = data;
  }

}
