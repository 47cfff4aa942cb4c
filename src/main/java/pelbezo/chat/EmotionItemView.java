/*
 * An ImageView whose setImage sets a drawable resource; both constructors pass straight to
 * ImageView.
 */
package pelbezo.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One cell of the emotion grid.
 */
public class EmotionItemView extends ImageView
{
	public EmotionItemView(Context context)
	{
		super(context);
	}

	public EmotionItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setImage(int resId)
	{
		setImageResource(resId);
	}
}
