/*
 * Copies SelectAccountActivity's routing arguments out of the starting intent: the account list,
 * the phone, the third-party token, and the type, platformType and backType numbers. Each int
 * extra falls back to the field's current value, so a missing extra leaves an unset int at 0.
 * Missing object extras become null.
 */
package net.quatenex.netstudy.landing.login.selectAccount;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class SelectAccountActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectAccountActivity substitute = (SelectAccountActivity)target;
    substitute.accounts = (ArrayList)substitute.getIntent().getSerializableExtra("accounts");
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.phone = substitute.getIntent().getStringExtra("phone");
    substitute.accessToken = substitute.getIntent().getStringExtra("accessToken");
    substitute.platformType = substitute.getIntent().getIntExtra("platformType", substitute.platformType);
    substitute.backType = substitute.getIntent().getIntExtra("backType", substitute.backType);
  }
}
