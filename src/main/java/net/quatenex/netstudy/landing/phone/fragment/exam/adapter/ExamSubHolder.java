/*
 * Holds the banner and top view of a header layout; ButterKnife fills both annotated fields when
 * the constructor runs.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam.adapter;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.youth.banner.Banner;

import net.quatenex.netstudy.landing.phone.R2;

public class ExamSubHolder {
    @BindView(R2.id.exam_banner)
    public Banner examBanner;
    @BindView(R2.id.topView)
    public View topView;

    public ExamSubHolder(View itemView) {
        // Throws if either id is missing from itemView.
        ButterKnife.bind(this, itemView);
    }
}
