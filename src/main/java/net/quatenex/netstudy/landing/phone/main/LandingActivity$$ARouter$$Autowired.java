/*
 * Fills the main screen's injected fields from its launch intent: the "tab" extra, which keeps the
 * field's current value when absent, and the "link" string extra, which is null when absent.
 */
package net.quatenex.netstudy.landing.phone.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LandingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LandingActivity substitute = (LandingActivity)target;
    // If the intent has no "tab" extra, the field's own value is passed back as the default, so
    // its initial 0 survives.
    substitute.tab = substitute.getIntent().getIntExtra("tab", substitute.tab);
    substitute.link = substitute.getIntent().getStringExtra("link");
  }
}
