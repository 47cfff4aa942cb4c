/*
 * Callbacks the personal-info presenter uses to report each profile load and edit back to its
 * screen. Most operations have one success method and a failure method carrying a message.
 * PersonalActivity implements every method and shows an error toast on each failure.
 */
package net.quatenex.netstudy.landing.login.personal;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.bean.NewRegionData;
import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.login.personal.bean.PersonalRespoens;

interface IPersonalView extends BaseView {
    void getClassJsonSuccess(List<String> list);

    void getClassJsonFail(String message);

    void getUserinfoSuccess(PersonalRespoens personalRespoens);

    void getUserinfoFail(String message);

    void modifySexSuccess(String sex);

    void modifySexFail(String message);

    void modifyRegionSuccess(String address);

    void modifyRegionFail(String message);

    void modifyGradeSuccess(String grade);

    void modifySchoolSuccess(String school);

    void modifyHeadImgSuccess(String path);

    void modifyHeadImgFail(String message);

    void modifyFailed(String message);

    void getRegionSuccess(List<NewRegionData> regionBeans);
}
