/*
 * Injects routing arguments into a LandingLoginActivity: backType is read from the intent's
 * "backType" int extra, and the field's current value is kept as the default when the extra is
 * absent.
 */
package net.quatenex.netstudy.landing.login.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LandingLoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LandingLoginActivity substitute = (LandingLoginActivity)target;
    substitute.backType = substitute.getIntent().getIntExtra("backType", substitute.backType);
  }
}
