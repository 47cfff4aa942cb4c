/*
 * Region selection screen. loadData asks the presenter for regions, and the result comes back in
 * getRegionSuccess. That method tags each region with an uppercase head letter, sorts the list,
 * puts a nationwide entry first, and fills both the region list and the side letter bar. Tapping a
 * region saves its names, broadcasts the change and closes the screen. Tapping a letter brings the
 * first region with that head letter into view.
 */
package net.quatenex.netstudy.landing.phone.place;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import net.quatenex.netstudy.landing.base.business.bean.NewRegionData;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.view.LettersView;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

/**
 * ARouter route under which other screens open this activity.
 */
@Route(path = "/landingPhone/place")

public class PlaceActivity extends BaseActivity<PlaceView, PlacePresenter> implements PlaceView, LettersView.OnLettersListViewListener {

    @BindView(R.id.headerView)
    NativeHeaderView headerView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mLettersView)
    LettersView mLettersView;
    @BindView(R.id.tvToast)
    TextView tvToast;

    /**
     * Sorted, de-duplicated head letters for the letter bar; replaced on every successful load.
     */
    private  TreeSet<String> headList = new TreeSet<>();
    private PlaceAdapter placeAdapter;
    private PlaceLetterAdapter letterAdapter;

    @Override
    protected PlacePresenter createPresenter() {
        return new PlacePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_common_activity_place;
    }

    @Override
    protected void initView() {
        headerView.createTitle("选择地区");
        headerView.createBottomUnderline();
        headerView.createBack();

    }

    @Override
    public void loadData() {
        // The result arrives asynchronously in getRegionSuccess, delivered by the presenter.
        mPresenter.getRegion();
    }

    @Override
    public void getRegionSuccess(List<NewRegionData> data) {
        List<NewRegionData> regionDatas = getData(data);
        // Sorting happens after getData so every record already has its head letter set.
        Collections.sort(regionDatas,new PinyinComparator());

        NewRegionData region  = new NewRegionData();
        region.setRegionName("全国");
        region.setFullName("全国");
        region.setShortName("全国");
        region.setPinyin("#");
        region.setHeadPinyin("#");
        // Inserted after sorting so the nationwide entry stays at index 0. Its "#" pinyin is not
        // letters, so the adapter hides its header and getHeadData leaves it out of the letter
        // bar.
        regionDatas.add(0,region);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same list, so adapter positions and getPositionForName both index
        // regionDatas.
        placeAdapter = new PlaceAdapter(R.layout.ldkt_common_place_select_item,regionDatas);

        placeAdapter.setOnItemClickListener( new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list, which is regionDatas including the
                // nationwide entry at 0.
                String name = ((NewRegionData)adapter.getData().get(position)).getShortName();
                // The short name is stored under "place_name" and the full name under
                // "place_full_name". The broadcast below carries only the short name, in the extra
                // "name".
                UserDataUtil.setData("place_name", name);
                UserDataUtil.setData("place_full_name", ((NewRegionData)adapter.getData().get(position)).getFullName());
                Intent intent = new Intent("net.quatenex.netstudy.landing.base_placeChange");
                intent.putExtra("name", name);
                sendBroadcast(intent);
                // Finishing after the broadcast returns the user to the previous screen.
                finish();
            }

        });
        recyclerView.setAdapter(placeAdapter);




        mLettersView = (LettersView) findViewById(R.id.mLettersView);
        //显示文本
        mLettersView.setmTextView(tvToast);

        // Only A–Z heads are collected, and the TreeSet orders and de-duplicates them. For
        // example, heads B, A, B, # become [A, B].
        headList = getHeadData(regionDatas);
        mLettersView.setList(new ArrayList<String>(headList));
        //导航选择监听器
        mLettersView.setOnLettersListViewListener(this);
    }

    /**
     * Returns a new list holding the same objects, each given a head letter: the uppercase first
     * pinyin character if it is A–Z, otherwise "#". For example "xian" gives "X", "1abc" gives "#"
     * and "" gives "#". The passed objects are changed in place.
     */
    private List<NewRegionData> getData(List<NewRegionData> data) {
        List<NewRegionData> result = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            NewRegionData regionData = data.get(i);
            String headPinyin = regionData.getPinyin().isEmpty() ? "#" : regionData.getPinyin().substring(0, 1).toUpperCase();

            if (headPinyin.matches("[A-Z]")) {
                regionData.setHeadPinyin(headPinyin);
            } else {
                regionData.setHeadPinyin("#");
            }
            result.add(regionData);
        }



        return result;
    }

    /**
     * Applies the same head-letter rule as getData, setting it again on each object, and collects
     * only the letters that pass the A–Z test.
     */
    private TreeSet<String> getHeadData(List<NewRegionData> data) {
        TreeSet<String> result = new TreeSet<>();
        for (int i = 0; i < data.size(); i++) {
            NewRegionData regionData = data.get(i);
            String headPinyin = regionData.getPinyin().isEmpty() ? "#" : regionData.getPinyin().substring(0, 1).toUpperCase();

            if (headPinyin.matches("[A-Z]")) {
                regionData.setHeadPinyin(headPinyin);
                result.add(headPinyin);
            } else {
                regionData.setHeadPinyin("#");
            }
        }



        return result;
    }


    /**
     * 导航选择监听器
     */
    @Override
    public void onLettersListener(String s) {
        // The bar's letters come from the same list, so each letter offered has a matching row.
        int position = placeAdapter.getPositionForName(s);
        recyclerView.scrollToPosition(position);
    }
}
