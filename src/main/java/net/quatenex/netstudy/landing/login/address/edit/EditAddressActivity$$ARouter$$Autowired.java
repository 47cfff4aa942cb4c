/*
 * Copies extras from the launching Intent into the activity's annotated fields: editType keeps its
 * current value when the extra is absent, navCallBack becomes null when missing, and dataBean is
 * read as a Parcelable cast to the address bean.
 */
package net.quatenex.netstudy.landing.login.address.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import net.quatenex.netstudy.landing.login.util.response.AddressResponse;

public class EditAddressActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EditAddressActivity substitute = (EditAddressActivity)target;
    substitute.editType = substitute.getIntent().getIntExtra("editType", substitute.editType);
    substitute.navCallBack = substitute.getIntent().getStringExtra("navCallBack");
    // A missing extra leaves dataBean null, and the activity then leaves its form fields empty.
    substitute.dataBean = (AddressResponse.DataBean.UserAddressVOsBean) substitute.getIntent().getParcelableExtra("dataBean");
  }
}
