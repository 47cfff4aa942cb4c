/*
 * Binds each string as a small centred tag label and styles the text view in code on every bind.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.phone.R;

public class TeacherTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TeacherTagAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        TextView tv = holder.getView(R.id.tv_content);
        tv.setText(item);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tv.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_main_color_search));
        tv.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so this padding does not scale with screen density, unlike the
        // 10dp text size set above.
        tv.setPadding(6, 2, 6, 2);
        tv.setBackgroundResource(R.drawable.ldkt_phone_public_course_tag_ba);
    }
}
