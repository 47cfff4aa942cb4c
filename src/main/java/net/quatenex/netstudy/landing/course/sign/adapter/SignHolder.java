/*
 * Binds one mark row: the picture loads through GlideLoader, the mark type chooses the type icon
 * and the title, and the selection flags drive the check icon and a darkening overlay. Each of the
 * three SignEnum types is tested separately. A mark text that isn't blank is used as the title;
 * otherwise the title falls back to that enum's default value.
 */
package net.quatenex.netstudy.landing.course.sign.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.sign.SignEnum;
import net.quatenex.netstudy.landing.course.sign.bean.SignBean;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class SignHolder extends BaseViewHolder {
    private ImageView signPic;
    private ImageView ivSignType;
    private TextView tvSignTitle, tvSignTime;
    private ImageView checkBox;
    private View darkbg;

    public SignHolder(@NonNull View itemView) {
        super(itemView);
        signPic = (ImageView) itemView.findViewById(R.id.sign_pic);
        ivSignType = (ImageView) itemView.findViewById(R.id.iv_sign_type);
        tvSignTitle = (TextView) itemView.findViewById(R.id.tv_sign_title);
        tvSignTime = (TextView) itemView.findViewById(R.id.tv_sign_time);
        checkBox = (ImageView) itemView.findViewById(R.id.sign_check);
        darkbg = itemView.findViewById(R.id.darkbg);

    }

    protected void bindData(SignBean res, Context context) {
        GlideLoader.loadBitmap(context, res.getPictureUrl(), signPic);
        // The type is compared with == against each enum's getType value. The three blocks below
        // follow the same pattern: set the type icon, then use the mark text, or the enum's
        // fallback title when the text is blank.
        if (res.getMarkType() == SignEnum.MINE_SIGN.getType()) {
            ivSignType.setImageResource(R.mipmap.ldkt_common_img_sign_mine);

            String signTitle;
            if (!ValidateUtil.isBlank(res.getMarkText())) {
                signTitle = res.getMarkText();
            } else {
                signTitle = SignEnum.MINE_SIGN.getValue();
            }
            tvSignTitle.setText(signTitle);
        }

        if (res.getMarkType() == SignEnum.UNKOWN_SIGN.getType()) {
            ivSignType.setImageResource(R.mipmap.ldkt_common_img_sign_unkowm);
            String signTitle;
            if (!ValidateUtil.isBlank(res.getMarkText())) {
                signTitle = res.getMarkText();
            } else {
                signTitle = SignEnum.UNKOWN_SIGN.getValue();
            }
            tvSignTitle.setText(signTitle);
        }

        if (res.getMarkType() == SignEnum.IMPORTANT_SIGN.getType()) {
            ivSignType.setImageResource(R.mipmap.ldkt_common_img_sign_imp);
            String signTitle;
            if (!ValidateUtil.isBlank(res.getMarkText())) {
                signTitle = res.getMarkText();
            } else {
                signTitle = SignEnum.IMPORTANT_SIGN.getValue();
            }
            tvSignTitle.setText(signTitle);
        }

        // The time is shown exactly as the bean's string provides it, with no formatting here.
        tvSignTime.setText(res.getMarkTimeStr());
        // The check icon appears only in selection mode; outside it, GONE also removes the space
        // the checkbox would take.
        checkBox.setVisibility(res.isSelectedMode() ? View.VISIBLE : View.GONE);
        checkBox.setImageResource(res.isSelected()?R.mipmap.ldkt_common_sign_icon_checked:R.mipmap.ldkt_common_sign_icon_unchecked);
        // The overlay follows only the selected flag, not the mode, so a bean still flagged
        // selected stays darkened even when selection mode is off.
        darkbg.setVisibility(res.isSelected()?View.VISIBLE:View.GONE);
    }

}
