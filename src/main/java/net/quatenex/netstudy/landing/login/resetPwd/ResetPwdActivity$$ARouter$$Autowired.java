/*
 * Fills ResetPwdActivity's phone and userInfo fields from the extras "phone" and "userInfo" of the
 * intent that started it. Either field is left null when its extra is absent.
 */
package net.quatenex.netstudy.landing.login.resetPwd;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;

public class ResetPwdActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ResetPwdActivity substitute = (ResetPwdActivity)target;
    substitute.phone = substitute.getIntent().getStringExtra("phone");
    substitute.userInfo = (LoginBean) substitute.getIntent().getParcelableExtra("userInfo");
  }
}
