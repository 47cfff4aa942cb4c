/*
 * Callbacks the material presenter calls after a request: the returned section list on success, or
 * an error message on failure.
 */
package net.quatenex.netstudy.landing.course.material;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.course.response.MaterialResponse;

public interface IMaterialView extends BaseView {
    void loadMaterialSuccess(List<MaterialResponse.DataBeanX> list);

    void loadMaterialFail(String message);
}
