/*
 * Copies the launch Intent's extras into the three @Autowired fields of an AddressActivity when
 * ARouter injects it, and looks up ARouter's SerializationService first.
 */
package net.quatenex.netstudy.landing.login.address;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddressActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddressActivity substitute = (AddressActivity)target;
    // If the extra is missing, the field keeps the value it already holds.
    substitute.isCanSelect = substitute.getIntent().getBooleanExtra("isCanSelect", substitute.isCanSelect);
    // getStringExtra returns null when the key is absent, so url and navCallBack can end up null.
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.navCallBack = substitute.getIntent().getStringExtra("navCallBack");
  }
}
