/*
 * Binds each customer contact entry to a row that shows its type label, its icon and its value,
 * for the list in BottomContactServiceView.
 */
package net.quatenex.netstudy.landing.base.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.base.R;

public class ContactServiceAdapter extends BaseQuickAdapter<MineResponse.DataBean.CustomerContactsBean, BaseViewHolder> {
    public ContactServiceAdapter(int layoutResId, @Nullable List<MineResponse.DataBean.CustomerContactsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineResponse.DataBean.CustomerContactsBean item) {
        ImageView imageView=(ImageView) helper.getView(R.id.img_contact_type);
        TextView textView=(TextView)helper.getView(R.id.tv_contact_type);
        // SERVICE_PHONE and SERVICE_QQ each get their own label. Any other element is shown as a
        // QQ group with the QQ icon, matching the clipboard branch in BottomContactServiceView.
        if ("SERVICE_PHONE".equals(item.getElement())) {
            textView.setText("客服电话");
            imageView.setImageResource(R.mipmap.ldkt_common_contact_phone);
        }else if("SERVICE_QQ".equals(item.getElement())){
            textView.setText("客服QQ");
            imageView.setImageResource(R.mipmap.ldkt_common_contact_qq);
        }else {
            textView.setText("客服QQ群");
            imageView.setImageResource(R.mipmap.ldkt_common_contact_qq);
        }

        TextView view = (TextView) helper.getView(R.id.tv_contact_service_number);
        // The element value, such as the phone number or QQ id, is shown unchanged.
        view.setText(item.getElementValue());
    }

    public interface ContactItemClickCallBack {
         void callBack(MineResponse.DataBean.CustomerContactsBean bean);
    }
}
