/*
 * Fills ChangeBindActivity's @Autowired fields from its launching intent, using the field names as
 * extra keys. userData is read as a Parcelable and cast to LoginBean, and the two strings are read
 * directly. platformType and backType pass their current values as defaults, so a missing key
 * leaves each int as the activity already holds it, which is 0 unless it was initialized.
 */
package net.quatenex.netstudy.landing.login.changeBind;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;

public class ChangeBindActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangeBindActivity substitute = (ChangeBindActivity)target;
    substitute.userData = (LoginBean) substitute.getIntent().getParcelableExtra("userData");
    substitute.phone = substitute.getIntent().getStringExtra("phone");
    substitute.accessToken = substitute.getIntent().getStringExtra("accessToken");
    substitute.platformType = substitute.getIntent().getIntExtra("platformType", substitute.platformType);
    substitute.backType = substitute.getIntent().getIntExtra("backType", substitute.backType);
  }
}
