/*
 * Fills VerificationActivity's fields from the extras of its launching Intent, using keys
 * identical to the field names. A missing int extra leaves the field at its current value, while a
 * missing string extra sets it to null. This must run before the activity reads any of these
 * fields.
 */
package net.quatenex.netstudy.landing.login.verification;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VerificationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VerificationActivity substitute = (VerificationActivity)target;
    // The field's current value is passed as the default, so an absent int extra keeps the
    // initializer value, which is 0 for these fields.
    substitute.codeType = substitute.getIntent().getIntExtra("codeType", substitute.codeType);
    substitute.phone = substitute.getIntent().getStringExtra("phone");
    substitute.countDown = substitute.getIntent().getStringExtra("countDown");
    substitute.sign = substitute.getIntent().getStringExtra("sign");
    substitute.accessToken = substitute.getIntent().getStringExtra("accessToken");
    substitute.platformType = substitute.getIntent().getIntExtra("platformType", substitute.platformType);
    substitute.backType = substitute.getIntent().getIntExtra("backType", substitute.backType);
  }
}
