/*
 * Binds a comment tag to a CheckBox: the tag name becomes its text and the item's chosen state
 * becomes its checked state.
 */
package net.quatenex.netstudy.landing.course.comment.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.comment.bean.CommentTagBean;

public class CommentHolder extends BaseViewHolder {

    private CheckBox mTag;

    public CommentHolder(View view) {
        super(view);
        mTag = view.findViewById(R.id.comment_tag);
    }

    protected void bindData(final CommentTagBean item, final int position, boolean hasComment) {
        mTag.setText(item.getTagName());
        mTag.setChecked(item.isUserChoose());
        // When a comment already exists, the tag is read-only. Otherwise each click flips the
        // item's chosen flag, so the bean, not only the CheckBox, records what the user selected.
        if(hasComment){
            mTag.setEnabled(false);
        }else {
            mTag.setEnabled(true);
            mTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setUserChoose(!item.isUserChoose());
                }
            });
        }
    }
}
