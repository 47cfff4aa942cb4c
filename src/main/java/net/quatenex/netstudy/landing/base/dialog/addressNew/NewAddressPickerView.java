/*
 * Wraps a three-level wheel picker, built from the bigkoo pickerview library, as one shared
 * instance for choosing a region from a RegionData tree. Call getInstance, then build with a
 * context, then setListener and setOptionItem, then show; setOptionItem splits the tree into
 * parallel second- and third-level lists and pads empty branches with blank placeholders. The
 * confirm callback stores the chosen indices, joins the chosen texts with spaces and passes them
 * to the listener. destroy dismisses the picker and drops the shared instance.
 */
package net.quatenex.netstudy.landing.base.dialog.addressNew;

import android.content.Context;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.business.bean.RegionData;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class NewAddressPickerView {

    /**
     * Kept until destroy, so the listener, data and last positions carry over between uses.
     */
    private static NewAddressPickerView instance;

    private CustomAddressPickerSelectListener listener; //选择监听事件

    private OptionsPickerView pvCustomOptions;
    private List<RegionData> options1Items = new ArrayList<>();
    /**
     * Parallel to options1Items: entry i holds the children of options1Items[i], and
     * options3Items[i][j] holds the children of that child.
     */
    private List<List<RegionData.ChildrenBeanX>> options2Items = new ArrayList<>();
    private List<List<List<RegionData.ChildrenBeanX.ChildrenBean>>> options3Items = new ArrayList<>();

    /**
     * Last confirmed indices, which show feeds back so the wheels reopen on the previous choice;
     * they are zero until the first confirm.
     */
    private int pos1, pos2, pos3;

    private NewAddressPickerView() {
    }

    public static NewAddressPickerView getInstance() {
        if (instance == null) {
            instance = new NewAddressPickerView();
        }
        return instance;
    }

    public NewAddressPickerView build(Context context) {
        if (pvCustomOptions == null) {
            // Created only once, so a later build call with another context keeps the first
            // picker.
            pvCustomOptions = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                pos1 = options1;
                pos2 = option2;
                pos3 = options3;

                String tx = "";
                String tx1 = "";
                String tx2 = "";
                if (options1Items.size() > 0) {
                    tx = options1Items.get(options1).getPickerViewText();
                }

                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    tx1 = options2Items.get(options1).get(option2).getPickerViewText();

                }

                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0) {
                    tx2 = options3Items.get(options1).get(option2).get(options3).getPickerViewText();
                }

                // Texts are joined only down to the deepest non-blank level: "A","B","C" gives "A
                // B C", while "A","B","" gives "A B", so blank placeholders add no trailing space.
                if (!ValidateUtil.isBlank(tx2)) {
                    tx = tx + " " + tx1 + " " + tx2;
                } else if (!ValidateUtil.isBlank(tx1)) {
                    tx = tx + " " + tx1;
                }

                LogUtil.debug(">>>region==", tx);
                //选中后，通过回调抛出
                if (listener != null) {
                    listener.onPickerSelect(tx, options1, option2, options3);
                }

            })
                    .setTitleText("选择所在地址")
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

    public NewAddressPickerView setListener(CustomAddressPickerSelectListener listener) {
        this.listener = listener;
        return instance;
    }

    public NewAddressPickerView setTitle(String title) {
        if (null != pvCustomOptions) {
            pvCustomOptions.setTitleText(ValidateUtil.isBlank(title) ? "选择所在地址" : title);
        }
        return instance;
    }

    public NewAddressPickerView setOptionItem(List<RegionData> regionData) {
        // The list is stored even before build, but it reaches the picker only if the picker
        // exists, so data set earlier must be set again after build.
        options1Items = regionData;
        if (pvCustomOptions != null) {
            initData();
            pvCustomOptions.setPicker(options1Items, options2Items, options3Items);
        }
        return instance;
    }

    private void initData() {
        // Rebuilt on every call so children of an earlier tree never mix with the new one.
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();

        for (int i = 0; i < options1Items.size(); i++) {
            List<RegionData.ChildrenBeanX> city = new ArrayList<>();
            List<List<RegionData.ChildrenBeanX.ChildrenBean>> area = new ArrayList();
            for (int j = 0; j < options1Items.get(i).getChildren().size(); j++) {
                city.add(options1Items.get(i).getChildren().get(j));

                //该城市的所有地区列表
                ArrayList<RegionData.ChildrenBeanX.ChildrenBean> city_do = new ArrayList<>();

                // A city with null or empty children gets one blank district, so the third wheel
                // always has an entry at the matching index.
                if (options1Items.get(i).getChildren().get(j).getChildren() == null
                        || options1Items.get(i).getChildren().get(j).getChildren().size() == 0) {
                    city_do.add(getEmptyArea().get(0));
                } else {
                    city_do.addAll(options1Items.get(i).getChildren().get(j).getChildren());
                }
                area.add(city_do);
            }

            // An entry with no children gets one blank city plus, below, one matching blank
            // district list, so all three lists keep the same shape.
            if (ValidateUtil.isEmpty(city)) {
                city.add(getEmptyCity());
            }

            options2Items.add(city);

            if (ValidateUtil.isEmpty(area)) {
                area.add(getEmptyArea());
            }

            options3Items.add(area);
        }

    }

    /**
     * 返回空子节点数据
     */
    private RegionData.ChildrenBeanX getEmptyCity() {
        // The placeholder carries its own single blank district and blank text, so it shows as an
        // empty row and is left out of the joined address.
        RegionData.ChildrenBeanX emptyCity = new RegionData.ChildrenBeanX();
        emptyCity.setChildren(getEmptyArea());
        emptyCity.setText("");

        return emptyCity;
    }

    /**
     * 返回空区县数据列表
     */
    private List<RegionData.ChildrenBeanX.ChildrenBean> getEmptyArea() {
        // A new list on each call, so no two entries share a placeholder.
        List<RegionData.ChildrenBeanX.ChildrenBean> emptyArea = new ArrayList<>();

        RegionData.ChildrenBeanX.ChildrenBean emptyChildArea = new RegionData.ChildrenBeanX.ChildrenBean();
        emptyChildArea.setText("");

        emptyArea.add(emptyChildArea);

        return emptyArea;
    }

    public void show() {
        if (null != pvCustomOptions) {
            // Restores the last confirmed positions before the picker opens.
            pvCustomOptions.setSelectOptions(pos1, pos2, pos3);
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
        void onPickerSelect(String address, int pos1, int pos2, int pos3);
    }

}
