/*
 * Fills the routed parameters of LearnDetailActivity. inject looks up the serialization service
 * through ARouter, casts the target, and copies the intent's "url" string extra into its url
 * field.
 */
package net.quatenex.netstudy.landing.course.detail.learn;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LearnDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LearnDetailActivity substitute = (LearnDetailActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
