/*
 * Abstract FrameLayout base for progress indicators. show, hide, reset and setProgress are empty
 * here, so a subclass overrides only the calls it cares about and the rest do nothing.
 */
package net.quatenex.netstudy.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import net.quatenex.netstudy.web.interfaces.IIndicator;
import net.quatenex.netstudy.web.interfaces.ILayoutParamsOffer;

/*
 * create a new view extends this , in order to customize indicator style.
 */

public abstract class BaseIndicatorView extends FrameLayout implements IIndicator, ILayoutParamsOffer {

    public BaseIndicatorView(Context context) {
        super(context);
    }

    public BaseIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void reset() {
    }

    /**
     * Progress values are ignored unless a subclass overrides this.
     */
    @Override
    public void setProgress(int newProgress) {
    }


}
