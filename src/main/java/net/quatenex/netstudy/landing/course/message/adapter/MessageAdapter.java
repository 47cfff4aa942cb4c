/*
 * Renders message-session rows in a list and routes taps by session type. The constructor
 * registers one item click listener that reads the tapped MsgBean's session type. Type 5 opens the
 * group chat list screen, and any other type goes through initAssistant to the assistant screen.
 * convert fills each row's avatar, title, content, time and unread badge from the bound item. The
 * stored context is used both for loading images and for starting activities.
 */
package net.quatenex.netstudy.landing.course.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmelia.jyt.sdk.activity.chat.JytChatListActivity;
import com.selmelia.jyt.sdk.activity.msg.AssistantActivity;

import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.message.been.MsgBean;
import net.quatenex.netstudy.tool.uitls.DateUtils;

public class MessageAdapter extends BaseQuickAdapter<MsgBean, BaseViewHolder> {
    private Context context;

    public MessageAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener reads from the adapter's own data list, so the clicked position
                // must index that list.
                MsgBean entity = (MsgBean)adapter.getData().get(position);
                int msgType = entity.getSessionType();
                if (msgType != 5) {
                    // 类型2（教师工作号）不显示弹窗
                    boolean showPopWindow = msgType != 2;
                    // For example, type 2 passes showPopWindow false, while types such as 1 or 3
                    // pass true.
                    initAssistant(entity, entity.getSessionId(), showPopWindow);
                } else {
                    //群聊类型
                    Intent intent = new Intent(context, JytChatListActivity.class);
                    // The long session ID travels under the "channelId" key, the same key
                    // initAssistant uses for the assistant screen.
                    intent.putExtra("channelId", entity.getSessionId());
                    context.startActivity(intent);// 跳转到聊天界面
                }
            }
        });
    }

    private void initAssistant(MsgBean entity,long channelId, boolean showPopWindow) {
        // Returns without starting anything when no entity is given.
        if (entity == null) {
            return;
        }
        // The assistant screen receives the title, the channel ID and the popup flag as extras.
        Intent intent = new Intent(context, AssistantActivity.class);
        intent.putExtra("title", entity.getTitle());
        intent.putExtra("channelId", channelId);
        intent.putExtra("showPopWindow", showPopWindow);
        context.startActivity(intent);
    }
    @Override
    protected void convert(BaseViewHolder helper, final MsgBean item) {
        ImageView iv_pic = (ImageView) helper.getView(R.id.iv_pic);
        TextView tv_msg_name = (TextView) helper.getView(R.id.tv_msg_name);
        TextView tv_msg_intro = (TextView) helper.getView(R.id.tv_msg_intro);
        TextView tv_msg_time = (TextView) helper.getView(R.id.tv_msg_time);
        TextView tv_msg_num = (TextView) helper.getView(R.id.tv_msg_num);
        GlideLoader.loadCirclePic(context,0,item.getIcon(),iv_pic);
        tv_msg_name.setText(item.getTitle());
        tv_msg_intro.setText(item.getContent());
        // The time is cleared when there is no modify time, because rows are recycled and would
        // otherwise keep the previous item's text.
        if(item.getModifyTime()!=null)
            tv_msg_time.setText(DateUtils.getTime(item.getModifyTime()));
        else
            tv_msg_time.setText("");
        int msgNum = item.getUnreadNum();
        // Zero or a negative count hides the badge, 1 to 99 shows the number, and anything above
        // 99 shows "..."; for example 42 shows "42" and 150 shows "...". Every branch sets the
        // visibility because a recycled row may arrive with the badge hidden.
        if(msgNum <=0){
            tv_msg_num.setVisibility(View.GONE);
        }else if(msgNum >99){
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText("...");
        }else{
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText(""+msgNum);
        }
    }
}
