/*
 * A standalone holder that looks up the type icon, name and size views once in its constructor.
 * bindData later fills those views from the MaterialBean inside a MaterialShowBean.
 */
package net.quatenex.netstudy.landing.course.material.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.material.bean.MaterialBean;
import net.quatenex.netstudy.landing.course.material.bean.MaterialShowBean;
import net.quatenex.netstudy.landing.course.utils.ResUtils;

public class MaterialHolder extends BaseViewHolder {
    private ImageView ivType;
    private TextView mMaterialName;
    private TextView mMaterialSize;

    public MaterialHolder(@NonNull View itemView) {
        super(itemView);
        ivType = itemView.findViewById(R.id.iv_material_type);
        mMaterialName = itemView.findViewById(R.id.tv_material_name);
        mMaterialSize = itemView.findViewById(R.id.tv_material_size);
    }

    /**
     * The item must be a BODY row, because it reads getMaterialBean(). The name is shown as name
     * plus extension, for example "notes" and "pdf" give "notes.pdf". The size gets a label
     * prefix, and the icon is chosen from the extension.
     */
    protected void bindData(MaterialShowBean item, int position) {
        MaterialBean materialBean = item.getMaterialBean();
        String fileExt = materialBean.getFileExt();
        String fileSize = materialBean.getFileSizeStr();
        mMaterialName.setText(String.format("%s.%s", materialBean.getFileName(), fileExt));
        mMaterialSize.setText("大小：" + fileSize);
        ivType.setImageResource(ResUtils.getFileIcon(fileExt));
    }
}
