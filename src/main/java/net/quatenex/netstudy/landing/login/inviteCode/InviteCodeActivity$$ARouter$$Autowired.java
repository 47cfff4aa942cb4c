/*
 * Fills InviteCodeActivity's backType field from the int extra named backType in the intent that
 * started it.
 */
package net.quatenex.netstudy.landing.login.inviteCode;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InviteCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InviteCodeActivity substitute = (InviteCodeActivity)target;
    // The field's current value serves as the default, so a missing extra leaves backType
    // unchanged, 0 if nothing set it before.
    substitute.backType = substitute.getIntent().getIntExtra("backType", substitute.backType);
  }
}
