/*
 * Cross-fades ViewPager pages by their offset from the centre. Pages within one width on either
 * side are translated by -pageWidth*position, which cancels the pager's own scroll so they stay in
 * place, and their alpha is set to 1-|position|. For example, position 0.25 gives alpha 0.75.
 * Pages farther out are fully transparent, and setCurrentItem only stores the values it is given.
 */
package pelbezo.weblogin;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

class NGGuidePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.0f;
    int nowPostion = 0;

    Context context;
    ArrayList<Fragment> fragments;
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if(position < -1f){
            page.setAlpha(0f);
        }else if(position <= 1f){
            if(position < 0){
                page.setTranslationX(-pageWidth * position);
            }
            else {
                //此处为将要出现的view，需做透明度变化
                page.setTranslationX(pageWidth);
                page.setTranslationX(-pageWidth * position);
            }
            float alphaFactor = Math.max(MIN_ALPHA, 1-Math.abs(position));
            page.setAlpha(alphaFactor);

        }else{
            page.setAlpha(0f);
        }
    }

    public void setCurrentItem(Context context,int position,ArrayList<Fragment> fragments){
        nowPostion = position;
        this.context = context;
        this.fragments = fragments;
    }

    public void setCurrentItem(int position){
        nowPostion = position;
    }
}
