/*
 * When ARouter injects OrdersActivity, this copies the intent's "ldsourcetype" string extra into
 * the activity's field. The target must be an OrdersActivity, or the cast throws
 * ClassCastException.
 */
package net.quatenex.netstudy.landing.login.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrdersActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrdersActivity substitute = (OrdersActivity)target;
    substitute.ldsourcetype = substitute.getIntent().getStringExtra("ldsourcetype");
  }
}
