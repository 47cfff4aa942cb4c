/*
 * Sits between IMaterialView and MaterialModel: it shows progress, starts the material request,
 * then hides progress and hands the result or the message to the view.
 */
package net.quatenex.netstudy.landing.course.material;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.course.response.MaterialResponse;

public class MaterialPresenter extends BasePresenter<IMaterialView> {
    private MaterialModel mModel;

    public MaterialPresenter() {
        this.mModel = new MaterialModel();
    }

    public void getMaterial(long courseId, int seq) {
        // With no view there is no request and no progress indicator.
        if (mView == null)
            return;
        mView.showProgress();

        mModel.getMaterial(courseId,seq,new BaseApiListener<MaterialResponse>(){
            @Override
            public void onSuccess(MaterialResponse materialResponse) {
                // The view may have been detached while the request ran, so in that case the
                // result is dropped.
                if (mView == null)
                    return;
                mView.hideProgress();
                // The list goes through as-is; the view handles a null or empty list.
                mView.loadMaterialSuccess(materialResponse.getData());
            }

            @Override
            public void onFail(String message) {
                if (mView == null)
                    return;
                mView.hideProgress();
                mView.loadMaterialFail(message);
            }
        }
        );
    }


}
