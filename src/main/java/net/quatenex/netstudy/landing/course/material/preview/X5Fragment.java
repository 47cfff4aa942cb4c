/*
 * Shows a local document inside a Tencent X5 TbsReaderView and hands it to another opener when the
 * reader rejects the file type. The path travels from newInstance through the fragment arguments
 * to initBundle, which keeps it in filePath. initView builds the reader and places it in the bound
 * container, and loadData then picks how to open the file, so initView must run first because
 * loadData uses the reader that initView creates. onDestroy stops the reader if one was made.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.tencent.smtt.sdk.TbsReaderView;

import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.utils.OpenFileUtil;

public class X5Fragment extends BaseFragment {
    private String filePath;
    private TbsReaderView mTbsReaderView;
    @BindView(R2.id.x5_preview_container)
    FrameLayout mContainer;

    /**
     * Stores the path under the same "filePath" key that initBundle reads back, so a fragment
     * rebuilt from its arguments gets the same file.
     */
    public static X5Fragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        X5Fragment fragment = new X5Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        filePath = bundle.getString("filePath");
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_course_fragment_file_x5;
    }

    @Override
    public void initView() {
        mTbsReaderView = new TbsReaderView(getContext(), new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });
        mContainer.addView(mTbsReaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadData() {
        // A scratch folder on external storage, passed to the reader as "tempPath" along with the
        // file itself.
        String bsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", filePath);
        localBundle.putString("tempPath", bsReaderTemp);
        String tbsReaderTemp = filePath;
        // Takes the text after the last dot as the file type, so "/docs/notes.docx" gives "docx";
        // a path with no dot gives lastIndexOf -1, and substring(0) returns the whole path.
        String s = tbsReaderTemp.substring(tbsReaderTemp.lastIndexOf(".") + 1);
        // The result decides the route: true opens the bundle in the embedded reader, false sends
        // the path to OpenFileUtil.
        boolean result = mTbsReaderView.preOpen(s, false);
        if (result) {
            mTbsReaderView.openFile(localBundle);
        } else {
            OpenFileUtil.openFile(getContext(), filePath);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView created the reader.
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
            mTbsReaderView.destroyDrawingCache();
        }
    }
}
