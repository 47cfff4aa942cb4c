/*
 * ARouter injector that copies ThirdBindActivity's four routed fields from the extras of its
 * launch Intent.
 */
package net.quatenex.netstudy.landing.login.thirdBind;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ThirdBindActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ThirdBindActivity substitute = (ThirdBindActivity)target;
    // getIntExtra falls back to the field's current value, so a missing extra keeps the int
    // default of 0. accessToken has no fallback and becomes null when absent.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.platformType = substitute.getIntent().getIntExtra("platformType", substitute.platformType);
    substitute.accessToken = substitute.getIntent().getStringExtra("accessToken");
    substitute.backType = substitute.getIntent().getIntExtra("backType", substitute.backType);
  }
}
