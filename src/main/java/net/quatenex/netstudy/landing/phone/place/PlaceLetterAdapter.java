/*
 * Adapter for a list of letter strings. An item made entirely of ASCII letters is shown as text;
 * any other item's view is set to GONE.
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

import net.quatenex.netstudy.landing.phone.R;

public class PlaceLetterAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    List<String> data;
    public PlaceLetterAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView text = helper.getView(R.id.headLetter);
        // GONE removes non-letter items from the layout entirely, unlike the INVISIBLE used for
        // region headers.
        text.setVisibility((isLetter(item))?View.VISIBLE:View.GONE);

        if(isLetter(item)){
            text.setText(item);
        }

    }

    /**
     * matches requires the whole string to be letters, so "" and "#" give false. The pattern is
     * compiled again on every call.
     */
    private static boolean isLetter(String name) {
        String reg = "^[a-zA-Z]+";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }
}
