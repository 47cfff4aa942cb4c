/*
 * Copies the launching intent's extras into the activity's routing fields, each read by its own
 * key. String and array fields are overwritten and become null when their extra is absent. The
 * three numeric fields keep their current value when their extra is missing.
 */
package net.quatenex.netstudy.landing.base.generalWeb;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GeneralWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GeneralWebViewActivity substitute = (GeneralWebViewActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.backUrl = substitute.getIntent().getStringExtra("backUrl");
    // A missing numeric extra falls back to the field's present value, so the field is left
    // unchanged.
    substitute.navStyle = substitute.getIntent().getIntExtra("navStyle", substitute.navStyle);
    substitute.navType = substitute.getIntent().getLongExtra("navType", substitute.navType);
    substitute.notifyType = substitute.getIntent().getIntExtra("notifyType", substitute.notifyType);
    substitute.navTitle = substitute.getIntent().getStringExtra("navTitle");
    // A missing extra yields null. A present extra must really be a String array, or the cast
    // throws.
    substitute.linkName = (java.lang.String[]) substitute.getIntent().getSerializableExtra("linkName");
    substitute.linkUrl = (java.lang.String[]) substitute.getIntent().getSerializableExtra("linkUrl");
  }
}
