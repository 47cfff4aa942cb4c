/*
 * Cascading address chooser: one tab per level (three by default) above a list showing the choices
 * of the selected level. Data comes from the address.json asset, parsed with Gson after the
 * constructor has returned, or from initData(AddressBean). Selecting tab n lists the level-n items
 * whose parent id matches the id chosen on level n-1; tapping an item stores it in mSelectData
 * under its level, clears deeper levels and opens the next tab. A tap on the last level runs
 * confirm, which checks that every level is chosen and hands the map to the listener set by
 * setOnAddressPickerSure.
 */
package net.quatenex.netstudy.landing.base.dialog.address;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class AddressPickerView extends RelativeLayout {
    private Context mContext;
    private TabLayout mTabLayout;
    private RecyclerView mRvList;

    private int defaultSelectedColor = Color.parseColor("#3c63f4");
    private int defaultUnSelectedColor = Color.parseColor("#666666");
    private List<String> titles;
    /**
     * Backing list of the adapter, cleared and refilled in place whenever the data or the selected
     * tab changes.
     */
    private List<AddressBean.AddressItemBean> mRvData;
    private AddressAdapter mAdapter;
    private AddressBean addressBean;
    /**
     * Level index to chosen item; a missing key means that level is not chosen yet, which blocks
     * opening the next tab.
     */
    private Map<Integer, AddressBean.AddressItemBean> mSelectData = new HashMap<>();
    /**
     * Level index to the row position chosen on that level, used to scroll back to it; an unset
     * level reads as 0.
     */
    private SparseIntArray selectPosition = new SparseIntArray();

    /***
     * 监听tab
     */
    private View.OnTouchListener mTabOnClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP is handled, and it is consumed, so the tab view's own touch handling
            // never sees the release; selection goes through selectTab, and a tab after the first
            // opens only once the level before it has a choice.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int position = (int) v.getTag();
                    if (position > 0) {
                        if (mSelectData.get(position - 1) != null) {
                            selectTab(position);
                        } else {
                            ToastUtil.showToast(mContext, "请您先选择" + titles.get(position - 1));
                        }
                    } else {
                        selectTab(0);
                    }
                    return true;
            }
            return false;
        }
    };

    public AddressPickerView(Context context) {
        super(context);
        init(context);
    }

    public AddressPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Null or empty titles bring back the three defaults. The title count fixes the number of
     * levels, so the data's getDataList() needs at least that many entries.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
        if (ValidateUtil.isEmpty(this.titles)) {
            this.titles = new ArrayList<>();
            this.titles.add("省份");
            this.titles.add("城市");
            this.titles.add("区县");
        }
        updateTabs();
    }

    private void init(Context context) {
        mContext = context;
        mRvData = new ArrayList<>();

        View view = inflate(mContext, R.layout.ldkt_common_address_picker, this);
        mTabLayout = view.findViewById(R.id.tlTabLayout);
        setTitles(null);

        mRvList = view.findViewById(R.id.rvList);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new AddressAdapter();
        mRvList.setAdapter(mAdapter);

        // Posted so the asset read and parse run later on the main thread, after construction has
        // finished.
        mRvList.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    private void updateTabs() {
        if (mTabLayout != null) {
            mTabLayout.removeAllTabs();
            for (int i = 0; i < titles.size(); i++) {
                mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));
            }
            mTabLayout.addOnTabSelectedListener(tabSelectedListener);
            AddTabOnClickListener.addOnClick(mTabLayout, mTabOnClickListener);
        }
    }

    private void initData() {
        StringBuilder sb = new StringBuilder();
        // Lines are joined without newlines; on an IOException whatever was read so far is parsed,
        // and if nothing was read Gson returns null and the list stays empty.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(mContext.getAssets().open("address.json")))) {
            String tempStr = null;
            while ((tempStr = br.readLine()) != null) {
                sb.append(tempStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        addressBean = gson.fromJson(sb.toString(), AddressBean.class);
        if (addressBean != null) {
            mRvData.clear();
            mRvData.addAll(addressBean.getProvince());
            mAdapter.notifyDataSetChanged();
        }
    }

    public void initData(AddressBean addressBean) {
        if (addressBean != null) {
            mSelectData.clear();
            // Tab 0 may already be selected, in which case select() fires only onTabReselected, so
            // the list is refilled directly below instead of through onTabSelected.
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            //选中第一个（就是清除）
            tab.select();
            this.addressBean = addressBean;
            mRvData.clear();
            mRvData.addAll(this.addressBean.getProvince());
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void selectTab(int position) {
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ldkt_common_item_address_text, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Rows are bound for the currently selected level; every tab change calls
            // notifyDataSetChanged, so this stays in step with the tab shown.
            final int tabSelectPosition = mTabLayout.getSelectedTabPosition();
            holder.mTitle.setText(mRvData.get(position).getN());
            holder.mTitle.setTextColor(defaultUnSelectedColor);
            // A row is highlighted when its id (getI) equals the id stored for this level, so
            // returning to a level marks the earlier choice.
            if (mRvData.get(position) != null
                    && mSelectData.get(tabSelectPosition) != null
                    && mRvData.get(position).getI().equals(mSelectData.get(tabSelectPosition).getI())) {
                holder.mTitle.setTextColor(defaultSelectedColor);
            }
            holder.mTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The level is captured at bind time. Picking a row replaces that level's
                    // choice, clears deeper choices and resets deeper tabs to their titles.
                    mSelectData.put(tabSelectPosition, mRvData.get(position));
                    for (int i = tabSelectPosition + 1; i < titles.size(); i++) {
                        mSelectData.remove(i);
                        mTabLayout.getTabAt(i).setText(titles.get(i));
                    }
                    // The tab now shows the chosen name; e.g. picking a city on level 1 replaces
                    // the 城市 label with that city's name.
                    mTabLayout.getTabAt(tabSelectPosition).setText(mSelectData.get(tabSelectPosition).getN());
                    //还需要记录这一级选中的position
                    selectPosition.append(tabSelectPosition, position);
                    //最后一级没有下级，所以到此结束
                    if (tabSelectPosition == titles.size() - 1) {
                        //先刷新一下，让选中项变色
                        notifyDataSetChanged();
                        confirm();
                    } else {
                        //这里让tab跳到下一个
                        mTabLayout.getTabAt(tabSelectPosition + 1).select();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRvData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle;

            ViewHolder(View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(R.id.itemTvTitle);
            }
        }

    }

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (addressBean == null) {
                return;
            }
            // If the previous level has no choice, the list stays empty after the toast.
            mRvData.clear();
            int position = tab.getPosition();
            if (position > 0) {
                if (mSelectData.get(position - 1) != null) {
                    List<AddressBean.AddressItemBean> addressItemBeans = addressBean.getDataList().get(position);
                    for (AddressBean.AddressItemBean city : addressItemBeans) {
                        // Example: if the level-0 choice has id 11, level 1 lists only those
                        // getDataList().get(1) items whose parent id getP equals 11; ids are
                        // compared with equals.
                        if (city.getP().equals(mSelectData.get(position - 1).getI())) {
                            mRvData.add(city);
                        }
                    }
                } else {
                    ToastUtil.showToast(mContext, "请您先选择" + titles.get(position - 1));
                }
                mAdapter.notifyDataSetChanged();
                // Scrolls back to the row chosen earlier on this level, or to row 0 when none was.
                mRvList.smoothScrollToPosition(selectPosition.get(position));
            } else {
                mRvData.addAll(addressBean.getDataList().get(0));
                mAdapter.notifyDataSetChanged();
                mRvList.smoothScrollToPosition(selectPosition.get(0));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private void confirm() {
        //确定的时候再判断一遍（数据完整性）
        for (int i = 0; i < titles.size(); i++) {
            // Every level from 0 to the last title must be chosen; one gap shows a toast and
            // returns before the listener.
            if (mSelectData.get(i) == null) {
                ToastUtil.showToast(mContext, "地址还没有选完整哦");
                return;
            }
        }
        if (mOnAddressPickerSureListener != null) {
            // The live mSelectData map is passed, not a copy, so later picks in this view change
            // what the listener received.
            mOnAddressPickerSureListener.onSureClick(mSelectData);
        }
    }

    public interface OnAddressPickerSureListener {
        void onSureClick(Map<Integer, AddressBean.AddressItemBean> selectAddressData);
    }

    private OnAddressPickerSureListener mOnAddressPickerSureListener;

    /**
     * AddressPicker.setListener wraps its listener here; only one listener is held, and a new call
     * replaces it.
     */
    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.mOnAddressPickerSureListener = listener;
    }
}
