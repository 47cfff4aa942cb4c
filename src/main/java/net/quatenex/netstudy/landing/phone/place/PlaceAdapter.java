/*
 * Adapter for region rows. Each row shows the region name and a head letter. The letter is visible
 * only on the first row of each letter group, which relies on the list being sorted by head letter
 * beforehand. getPositionForName maps a letter to its first row for the side letter bar.
 */
package net.quatenex.netstudy.landing.phone.place;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quatenex.netstudy.landing.base.business.bean.NewRegionData;
import net.quatenex.netstudy.landing.phone.R;

public class PlaceAdapter extends BaseQuickAdapter<NewRegionData,BaseViewHolder> {
    /**
     * The same list passed to the superclass, so index lookups see exactly the rows being shown.
     */
    List<NewRegionData> data;
    public PlaceAdapter(int layoutResId, @Nullable List<NewRegionData> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewRegionData item) {
        TextView text = helper.getView(R.id.headLetter);
        TextView textView = helper.getView(R.id.text0);
        // This initial letter text is overwritten or hidden by the checks below.
        text.setText(item.getHeadPinyin());
        textView.setText(item.getRegionName());
        int position = helper.getAdapterPosition();
        System.out.println("position="+position);
        String previewChar = "";
        String currentChar = "";
        try {
            // Row 0 has no predecessor, so previewChar stays "" and the header shows whenever the
            // pinyin test passes.
            if(position-1>=0){
                previewChar = data.get(position - 1).getHeadPinyin();
            }
            currentChar = item.getHeadPinyin();
        } catch (Exception e) {
            System.out.println(" 防止某个为\"\" 空，报错");
        }
        System.out.println("previewChar="+previewChar+"currentChar="+currentChar);
        // Example: rows with heads A, A, B at positions 0, 1, 2. Row 0 shows "A", row 1 hides its
        // header, row 2 shows "B".
        if (!currentChar.equals(previewChar)) {
            if (isLetter(item.getPinyin())) {
                text.setVisibility(View.VISIBLE);
                text.setText(String.valueOf(currentChar));
            } else {
                // INVISIBLE rather than GONE keeps the header's space, so region names stay
                // aligned across rows.
                text.setVisibility(View.INVISIBLE);
            }
        } else {
            text.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * True only when the whole string is one or more ASCII letters. "" gives false, and so do "#"
     * and "xi an".
     */
    private static boolean isLetter(String name) {
        String reg = "^[a-zA-Z]+";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    /**
     * Linear scan that returns the first row whose head letter equals name, or -1 when none does.
     */
    public int getPositionForName(String name) {
        for (int i = 0; i < getItemCount(); i++) {
            if (data.get(i).getHeadPinyin().equals(name)) {
                return i;
            }
        }
        return -1;
    }

}
