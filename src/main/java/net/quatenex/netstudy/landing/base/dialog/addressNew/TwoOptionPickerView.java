/*
 * Wraps a two-level wheel picker, built from the bigkoo pickerview library, as one shared instance
 * for choosing a region and its sub-region from NewRegionData. Call getInstance, then build with a
 * context, then setListener and setOptionItem, then show. setOptionItem builds a second-level list
 * parallel to the top level and pads entries without sub-regions with a blank placeholder. The
 * confirm callback records both indices, joins the two names and passes the result to the
 * listener. destroy dismisses the picker and clears the shared instance.
 */
package net.quatenex.netstudy.landing.base.dialog.addressNew;

import android.content.Context;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.business.bean.NewRegionData;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * DESC: 二级级级联地址选择器
 */
public class TwoOptionPickerView {

    /**
     * Kept until destroy, so the listener, data and last positions carry over between uses.
     */
    private static TwoOptionPickerView instance;

    private CustomAddressPickerSelectListener listener; //选择监听事件

    private OptionsPickerView pvCustomOptions;
    private List<NewRegionData> options1Items = new ArrayList<>();
    /**
     * Entry i holds the sub-regions of options1Items[i].
     */
    private List<List<NewRegionData.SubListBean>> options2Items = new ArrayList<>();

    /**
     * Last confirmed indices, restored by show; they are zero until the first confirm.
     */
    private int pos1, pos2;

    private TwoOptionPickerView() {
    }

    public static TwoOptionPickerView getInstance() {
        if (instance == null) {
            instance = new TwoOptionPickerView();
        }
        return instance;
    }

    public TwoOptionPickerView build(Context context) {
        if (pvCustomOptions == null) {
            // Created only once, so a later build call with another context keeps the first
            // picker.
            pvCustomOptions = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                pos1 = options1;
                pos2 = option2;

                String tx = "";
                String tx1 = "";
                if (options1Items.size() > 0) {
                    tx = options1Items.get(options1).getPickerViewText();
                }

                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    tx1 = options2Items.get(options1).get(option2).getPickerViewText();

                }

                // The second name is appended with no separator, so "A" and "B" give "AB"; a blank
                // placeholder leaves only "A".
                if (!ValidateUtil.isBlank(tx1)) {
                    tx = tx + tx1;
                }

                LogUtil.debug(">>>region==", tx);
                //选中后，通过回调抛出
                if (listener != null) {
                    listener.onPickerSelect(tx, options1, option2);
                }

            })
                    .setTitleText("选择所在地区")
                    .setDividerColor(context.getResources().getColor(R.color.ldkt_common_line_d8))
                    .setTextColorCenter(context.getResources().getColor(R.color.ldkt_common_text_22))
                    .setContentTextSize(16)
                    .setLineSpacingMultiplier(2)
                    .setTitleBgColor(context.getResources().getColor(R.color.ldkt_common_white))
                    .build();

        }
        // Returns the shared instance so calls can be chained.
        return instance;
    }

    public TwoOptionPickerView setListener(CustomAddressPickerSelectListener listener) {
        this.listener = listener;
        return instance;
    }

    public TwoOptionPickerView setTitle(String title) {
        if (null != pvCustomOptions) {
            pvCustomOptions.setTitleText(ValidateUtil.isBlank(title) ? "选择所在地区" : title);
        }
        return instance;
    }

    public TwoOptionPickerView setOptionItem(List<NewRegionData> regionData) {
        // Stored even before build, but it reaches the picker only once built, so data set earlier
        // must be set again after build.
        options1Items = regionData;
        if (pvCustomOptions != null) {
            initData();
            pvCustomOptions.setPicker(options1Items, options2Items);
        }
        return instance;
    }

    private void initData() {

        options2Items = new ArrayList<>();
        for (int i = 0; i < options1Items.size(); i++) {
            List<NewRegionData.SubListBean> city = new ArrayList<>();

            // A null or empty sub-list becomes one blank entry, so the second wheel always has a
            // row for each top-level index.
            if (options1Items.get(i).getSubList() == null
                    || options1Items.get(i).getSubList().size() == 0) {
                city.add(getEmptyCity());
            } else {
                city.addAll(options1Items.get(i).getSubList());
            }

            if (ValidateUtil.isEmpty(city)) {
                city.add(getEmptyCity());
            }

            options2Items.add(city);

        }

    }

    /**
     * 返回空子节点数据
     */
    private NewRegionData.SubListBean getEmptyCity() {
        // All fields are blank and the sub-list is null, so the placeholder shows as an empty row
        // and adds nothing to the joined text.
        NewRegionData.SubListBean emptyCity = new NewRegionData.SubListBean();
        emptyCity.setRegionName("");
        emptyCity.setFullCode("");
        emptyCity.setParentFullCode("");
        emptyCity.setSubList(null);

        return emptyCity;
    }


    public void show() {
        if (null != pvCustomOptions) {
            // Reopens the wheels on the last confirmed pair.
            pvCustomOptions.setSelectOptions(pos1, pos2);
            pvCustomOptions.show();
        }
    }

    /**
     * 释放
     */
    public void destroy() {
        // After this, getInstance returns a fresh object with no listener, data or positions, so
        // build has to run again.
        if (pvCustomOptions != null) {
            pvCustomOptions.dismiss();
            pvCustomOptions = null;
        }

        instance = null;
    }


    /**
     * 选中地区回调
     */
    public interface CustomAddressPickerSelectListener {
        /**
         * address is the joined text, and the positions index into the list given to
         * setOptionItem.
         */
        void onPickerSelect(String address, int pos1, int pos2);
    }

}
