/*
 * Binds address rows (name, phone, address, default badge and selection icon) and tracks a single
 * selected position. The initial selection comes from the addressId passed in. A row tap in
 * selection mode records the new position, passes it to OnSelectListener and redraws every row.
 * The edit button opens the edit screen for that row with request code 1116, which the hosting
 * activity's onActivityResult receives, and repeat taps within one second are discarded through
 * doubleClick.
 */
package net.quatenex.netstudy.landing.login.address.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.base.adapter.brvah.BaseBrvahAdapter;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.util.response.AddressResponse;
import net.quatenex.netstudy.tool.singleclick.SingleClick;

public class AddressAdapter extends BaseBrvahAdapter<AddressResponse.DataBean.UserAddressVOsBean, BaseViewHolder> {
    private OnSelectListener onSelectListener;
    /**
     * -1 means no row is selected.
     */
    private int selectPos = -1;
    private boolean isCanSelect;
    /**
     * 0 when the screen received no addressId, so it only matches a row whose id is 0.
     */
    private int addressId;



    public AddressAdapter(Context context, List<AddressResponse.DataBean.UserAddressVOsBean> data,boolean isCanSelect,int addressId) {
        super(R.layout.ldkt_login_item_address, data, context);
        this.isCanSelect=isCanSelect;
        this.addressId=addressId;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    @Override
    protected void initData(BaseViewHolder holder, AddressResponse.DataBean.UserAddressVOsBean item) {
        holder.setText(R.id.tv_name,item.getRealName());
        holder.setText(R.id.tv_mobile,item.getPhone());
        // Spaces are stripped from the region name before the street detail is appended, for
        // example "A B C" + "No. 5" gives "ABCNo. 5".
        holder.setText(R.id.tv_address,item.getAddressCodeName().replace(" ","")+item.getSendDetail());
        holder.setGone(R.id.tv_default,item.isDefault());
        holder.setGone(R.id.iv_select,this.isCanSelect);
        // While no row is selected, binding the row whose id equals addressId sets selectPos to that row's position.
        if(selectPos==-1&&item.getId()==addressId){
            // For example, with addressId 12 and the row with id 12 at position 2, selectPos
            // becomes 2. Once selectPos is set, this check never runs again.
            selectPos=holder.getLayoutPosition();
        }
        if(isCanSelect){
            // Only the row whose position equals selectPos gets the selected icon.
            holder.setBackgroundRes(R.id.iv_select,holder.getLayoutPosition()==selectPos?R.mipmap.ldkt_common_icon_select:R.mipmap.ldkt_common_icon_select_default);
        }

    }

    @Override
    protected void setListener(BaseViewHolder viewHolder, AddressResponse.DataBean.UserAddressVOsBean bean) {

        viewHolder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                // mContext is cast to Activity, so the adapter must be built with an Activity
                // context. The edit result then comes back through that activity's
                // onActivityResult with 1116.
                ARouterUtil.getARouterNormal("/landingLogin/addressEdit").withInt("editType",1).withParcelable("dataBean",bean).navigation((Activity) mContext,1116);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if(isCanSelect){
                    // selectPos is updated before the listener runs, because the activity's
                    // listener finishes the screen at once.
                    selectPos = viewHolder.getLayoutPosition();
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(viewHolder.getLayoutPosition());
                    }
                    // A full redraw is needed so that the previously selected row drops its
                    // selected icon.
                    notifyDataSetChanged();
                }

            }
        });
    }
    /**
     * Static, so the one-second window is shared by every AddressAdapter instance.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Returns true, meaning the tap is ignored, when it comes less than 1000 ms after the last
     * accepted tap. An ignored tap does not move the window. For example, if a tap is accepted at
     * 5000, a tap at 5600 returns true and a tap at 6000 returns false and records 6000. The first
     * call always passes, because lastClickTime starts at 0.
     */
    public boolean doubleClick() {
        boolean flag = true;

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            flag = false;
        }
        return flag;
    }



    public interface OnSelectListener {
        void onSelect(int position);
    }
}
