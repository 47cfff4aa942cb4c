/*
 * Adapts a list of string maps into rows of the user-info list. In view type 0, getView inflates
 * userinfo_listview_style only when no recycled row is given, and caches the row's child views in
 * a ListItemView holder stored as the view's tag. It then picks the row kind from which key the
 * item's map holds, and one helper per kind sets the visibility of every separator, text and
 * panel. Each helper resets all of these because a recycled row still carries whatever the
 * previous row showed. Switch rows read their state from app preferences and write it back when
 * toggled, and on pad devices the texts are enlarged last.
 */
package pelbezo.weblogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;
import java.util.Map;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;

/// 展示用户信息的界面适配
class UserInfoAdapter extends BaseAdapter {
    private LayoutInflater m_listContainer; // 视图容器
    private List<Map<String, String>> m_MapItems;
    private Context m_context;

    /// 视图类型，目前有两种 personal, agency
    private int m_nViewType;
    private UserInfoController m_UserInfoMgr = null;

    /**
     * 实例化Adapter
     *
     * @param context
     *            上下文
     * @param list
     *            MapItems
     * @param viewtype
     *            视图类型
     */
    public UserInfoAdapter(Context context, List<Map<String, String>> list,
                           int viewtype, UserInfoController um) {
        m_context = context;
        m_listContainer = LayoutInflater.from(context);
        // Held by reference as passed, so changes made to the caller's list show up after
        // onNotifyDataSetChanged; each map describes one row.
        m_MapItems = list;
        m_nViewType = viewtype;
        m_UserInfoMgr = um;
    }

    public int getCount() {
        return m_MapItems.size();
    }

    public Object getItem(int arg0) {
        return m_MapItems.get(arg0);
    }

    /**
     * The position doubles as the id, so an id follows the row's place and not its content when
     * the list changes.
     */
    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        View v = convertView;
        ListItemView holder = null;
        // 自定义视图
        if (convertView == null) {

            holder = new ListItemView();

            // 获取list_item布局文件的视图
            if (m_nViewType == 0) {
                v = m_listContainer.inflate(R.layout.userinfo_listview_style,
                        null);
                holder.firstline = (ImageView) v.findViewById(R.id.first_line);
                holder.nextline = (ImageView) v.findViewById(R.id.next_line);
                holder.finalline = (ImageView) v.findViewById(R.id.final_line);
                holder.firstblank = (LinearLayout) v
                        .findViewById(R.id.first_blank);
                holder.linearout0 = (LinearLayout) v
                        .findViewById(R.id.linearlayout);
                holder.cleancache0 = (TextView) v.findViewById(R.id.vp_clean);
                holder.loginout0 = (TextView) v.findViewById(R.id.loginout);
                holder.usertitle0 = (TextView) v.findViewById(R.id.usertext);
                holder.userinfo0 = (TextView) v.findViewById(R.id.userinfo);
                holder.agencyinfo0 = (ImageView) v
                        .findViewById(R.id.agencyinfo);

                holder.btnSwitch = (ToggleButton) v.findViewById(R.id.vp_btn_switch);
                holder.btnSwitchPanel = (RelativeLayout) v.findViewById(R.id.vp_btn_switch_panel);
            }

            v.setTag(holder);
        } else {
            holder = (ListItemView) v.getTag();
        }
        // 设置文字和图片
        Map<String, String> map = m_MapItems.get(position);
        if (m_nViewType == 0) {
            String strPersonal = map.get("userallstr");
            String strWorkPath = map.get("workpath");
            String strSoftedition = map.get("softedition");
            String strTeleNo = map.get("teleno");
            String strUserServices = map.get("userservices");
            String strUserPrivacy = map.get("userprivacy");
            String strUserPersonalInfo = map.get("userpersonalinfo");
            String strUserSystemPermissions = map.get("usersystempermissions");
            String strUserThirdPartyShared = map.get("userthirdpartyshared");
            String strCancelAcount = map.get("cancelacount");
            final String strBlank = map.get("blank");
            String strQrScan = map.get("qrscan");
            final String strH264Hw = map.get("useH264Hw");
            final String strH265 = map.get("useH265");
            String strClean = map.get("clean");
            String strloginout = map.get("loginout");
            // The row kind is decided by which key is present, not by its value, in the fixed
            // order of this chain: a map holding both blank and userallstr, for example, renders
            // as a blank row. Only the userallstr, softedition, teleno and workpath values are
            // shown as text; the policy, account and scan rows pass empty info.
            if (strloginout != null) {
                OnLoginoutItem(holder);
            } else if (strBlank != null) {
                OnBlankItem(holder);
            } else if (strPersonal != null) {
                OnSetCommonItem(holder, "个人信息", strPersonal);
            } else if (strSoftedition != null) {
                OnSetCommonItem(holder, "无限宝版本", strSoftedition);
            } else if (strTeleNo != null) {
                OnSetCommonItem(holder, "联系客服", strTeleNo);
            } else if (strClean != null) {
                OnCleanItem(holder);
            } else if (strWorkPath != null) {
                OnSetCommonItem(holder, "工作目录", strWorkPath);
            } else if (strUserServices != null) {
                OnSetCommonItem(holder, "用户服务协议", "");
            } else if (strUserPrivacy != null) {
                OnSetCommonItem(holder, "隐私政策", "");
            } else if (strUserPersonalInfo != null) {
                OnSetCommonItem(holder, "个人信息收集与使用清单", "");
            } else if (strUserSystemPermissions != null) {
                OnSetCommonItem(holder, "系统权限申请与使用清单", "");
            } else if (strUserThirdPartyShared != null) {
                OnSetCommonItem(holder, "第三方共享信息清单", "");
            } else if (strCancelAcount != null) {
                OnSetCommonItem(holder, "注销账号", "");
            } else if (strQrScan != null) {
                OnSetCommonItem(holder, "扫一扫", "");
            } else if (strH264Hw != null) {
                // The switch shows the stored useH264Hw preference (default 1) only when the local
                // video engine's getH264Hw() returns true; otherwise it passes 0 and shows off.
                // Example: a stored 1 with getH264Hw() false gives an unchecked switch.
                int current = iMeetingApp.getInstance().getpreint("useH264Hw", 1);
                onSwitchItem(holder, "视频h26x硬编解码", VideoMgr.getInstance().getLocalVideoEngine().getH264Hw()?current:0);
            } else if (strH265 != null) {
                int current = iMeetingApp.getInstance().getpreint("useH265", 1);
                onSwitchItem(holder, "视频使用h265", VideoMgr.getInstance().getLocalVideoEngine().getH265()?current:0);
            }

            // The listener is attached after onSwitchItem has set the checked state with no
            // listener installed, so drawing the row never writes the preference; only a user
            // toggle stores 1 or 0 under the row's key.
            if (strH264Hw != null) {
                holder.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int check = isChecked ? 1 : 0;
                        if (strH264Hw != null) {
                            iMeetingApp.getInstance().setpre("useH264Hw", check);
                        }
                    }
                });
            }
            if (strH265 != null) {
                holder.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int check = isChecked ? 1 : 0;
                        if (strH265 != null) {
                            iMeetingApp.getInstance().setpre("useH265", check);
                        }
                    }
                });
            }
        } else {
            // Rows of other view types: position 0 shows the top blank and top line, the last
            // position swaps the next line for the final line, and each row in between shows only
            // the next line.
            String strAgencyname1 = map.get("agencyname1");
            if (position == 0) {
                holder.firstblank.setVisibility(View.VISIBLE);
                holder.firstline.setVisibility(View.VISIBLE);
            } else {
                holder.firstblank.setVisibility(View.GONE);
                holder.firstline.setVisibility(View.GONE);
            }

            if (strAgencyname1 != null)
                holder.agencyname1.setText(strAgencyname1);
            if (position != m_MapItems.size() - 1) {
                holder.nextline.setVisibility(View.VISIBLE);
                holder.finalline.setVisibility(View.GONE);
            } else {
                holder.nextline.setVisibility(View.GONE);
                holder.finalline.setVisibility(View.VISIBLE);
            }
        }

        // Applied to every row after its kind has been set.
        adjustSizeForPad(holder);
        return v;
    }


    /**
     * ListItem的显示item
     */
    public final class ListItemView {
        TextView agencyname1;
        TextView usertitle0;
        TextView userinfo0;
        TextView loginout0;
        TextView cleancache0;
        ImageView firstline;
        ImageView nextline;
        ImageView finalline;
        ImageView agencyinfo0;
        LinearLayout firstblank;
        LinearLayout linearout0;
        ToggleButton btnSwitch;
        RelativeLayout btnSwitchPanel;
    }

    /**
     * Sets up a title-plus-toggle row in which only usertitle0 and the switch panel stay visible.
     * The h26x row gets a top line only on pads, the h265 row gets only a next line, and any other
     * name gets a top line and a final line.
     */
    private void onSwitchItem(ListItemView holder, String name, int current) {
        if (name.compareTo("视频h26x硬编解码") == 0) {
            if (VPUtils.isPadDevice()) {
                holder.firstline.setVisibility(View.VISIBLE);
                holder.firstblank.setVisibility(View.GONE);
                holder.nextline.setVisibility(View.VISIBLE);
                holder.finalline.setVisibility(View.GONE);
            } else {
                holder.firstblank.setVisibility(View.GONE);
                holder.firstline.setVisibility(View.GONE);
                holder.nextline.setVisibility(View.VISIBLE);
                holder.finalline.setVisibility(View.GONE);
            }
        } else if (name.compareTo("视频使用h265") == 0) {
            holder.firstblank.setVisibility(View.GONE);
            holder.firstline.setVisibility(View.GONE);
            holder.nextline.setVisibility(View.VISIBLE);
            holder.finalline.setVisibility(View.GONE);
        } else {
            holder.firstblank.setVisibility(View.GONE);
            holder.firstline.setVisibility(View.VISIBLE);
            holder.nextline.setVisibility(View.GONE);
            holder.finalline.setVisibility(View.VISIBLE);
        }

        holder.linearout0.setVisibility(View.GONE);
        holder.cleancache0.setVisibility(View.GONE);
        holder.loginout0.setVisibility(View.GONE);
        holder.usertitle0.setVisibility(View.VISIBLE);
        holder.userinfo0.setVisibility(View.GONE);
        holder.agencyinfo0.setVisibility(View.GONE);

        holder.usertitle0.setText(name);
        // Removing the old listener first keeps setChecked from firing a recycled row's listener,
        // which could write this state under the other switch's preference key.
        holder.btnSwitch.setOnCheckedChangeListener(null);
        // Only a value of exactly 1 checks the switch; 0 or any other number leaves it off.
        if (current == 1) {
            holder.btnSwitch.setChecked(true);
        } else {
            holder.btnSwitch.setChecked(false);
        }
        holder.btnSwitchPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the clean-cache text; on pads the row closes its group with the final line, and
     * on phones it shows the next line.
     */
    private void OnCleanItem(ListItemView holder) {
        if (VPUtils.isPadDevice()) {
            holder.firstblank.setVisibility(View.GONE);
            holder.firstline.setVisibility(View.GONE);
            holder.nextline.setVisibility(View.GONE);
            holder.finalline.setVisibility(View.VISIBLE);
        } else {
            holder.firstblank.setVisibility(View.GONE);
            holder.firstline.setVisibility(View.GONE);
            holder.nextline.setVisibility(View.VISIBLE);
            holder.finalline.setVisibility(View.GONE);
        }

        holder.linearout0.setVisibility(View.GONE);
        holder.cleancache0.setVisibility(View.VISIBLE);
        holder.loginout0.setVisibility(View.GONE);
        holder.usertitle0.setVisibility(View.GONE);
        holder.userinfo0.setVisibility(View.GONE);
        holder.agencyinfo0.setVisibility(View.GONE);
        holder.btnSwitchPanel.setVisibility(View.GONE);
    }

    /**
     * Shows only the logout text and always closes its group with the final line.
     */
    private void OnLoginoutItem(ListItemView holder) {
        holder.firstblank.setVisibility(View.GONE);
        holder.firstline.setVisibility(View.GONE);
        holder.nextline.setVisibility(View.GONE);
        holder.finalline.setVisibility(View.VISIBLE);
        holder.linearout0.setVisibility(View.GONE);
        holder.cleancache0.setVisibility(View.GONE);
        holder.loginout0.setVisibility(View.VISIBLE);
        holder.usertitle0.setVisibility(View.GONE);
        holder.userinfo0.setVisibility(View.GONE);
        holder.agencyinfo0.setVisibility(View.GONE);
        holder.btnSwitchPanel.setVisibility(View.GONE);
    }

    /**
     * A spacer row: every separator and text is hidden and only linearout0 is shown.
     */
    private void OnBlankItem(ListItemView holder) {

        holder.firstblank.setVisibility(View.GONE);
        holder.firstline.setVisibility(View.GONE);
        holder.nextline.setVisibility(View.GONE);
        holder.finalline.setVisibility(View.GONE);
        holder.linearout0.setVisibility(View.VISIBLE);
        holder.cleancache0.setVisibility(View.GONE);
        holder.loginout0.setVisibility(View.GONE);
        holder.usertitle0.setVisibility(View.GONE);
        holder.userinfo0.setVisibility(View.GONE);
        holder.agencyinfo0.setVisibility(View.GONE);
        holder.btnSwitchPanel.setVisibility(View.GONE);
    }

    /**
     * Renders a title-and-info row whose separators depend on the title string, so titles must
     * match the literals passed from getView exactly.
     */
    private void OnSetCommonItem(ListItemView holder, String userTitle,
                                 String userInfo) {

        if (userTitle.compareTo("个人信息") == 0) {
            holder.firstline.setVisibility(View.VISIBLE);
            holder.firstblank.setVisibility(View.VISIBLE);
            holder.nextline.setVisibility(View.VISIBLE);
            holder.finalline.setVisibility(View.GONE);
        } else if (userTitle.compareTo("扫一扫") == 0) {
            holder.firstline.setVisibility(View.VISIBLE);
            holder.firstblank.setVisibility(View.GONE);
            holder.nextline.setVisibility(View.VISIBLE);
            holder.finalline.setVisibility(View.GONE);
        } else if ((!VPUtils.isPadDevice() || userTitle.compareTo("联系客服") != 0)
                && userTitle.compareTo("隐私政策") != 0
        ) {
            holder.firstblank.setVisibility(View.GONE);
            holder.firstline.setVisibility(View.GONE);
            holder.nextline.setVisibility(View.VISIBLE);
            holder.finalline.setVisibility(View.GONE);
        } else {
            holder.firstline.setVisibility(View.GONE);
            holder.firstblank.setVisibility(View.GONE);
            holder.nextline.setVisibility(View.GONE);
            holder.finalline.setVisibility(View.VISIBLE);
        }

        // display agencyinfo0
        if (userTitle.compareTo("用户服务协议") == 0 ||
                userTitle.compareTo("隐私政策") == 0 ||
                userTitle.compareTo("个人信息收集与使用清单") == 0 ||
                userTitle.compareTo("系统权限申请与使用清单") == 0 ||
                userTitle.compareTo("第三方共享信息清单") == 0 ||
                userTitle.compareTo("注销账号") == 0 ||
                userTitle.compareTo("扫一扫") == 0) {
            holder.agencyinfo0.setVisibility(View.VISIBLE);
        } else {
            holder.agencyinfo0.setVisibility(View.GONE);
        }

        holder.linearout0.setVisibility(View.GONE);
        holder.cleancache0.setVisibility(View.GONE);
        holder.loginout0.setVisibility(View.GONE);
        holder.usertitle0.setVisibility(View.VISIBLE);
        holder.userinfo0.setVisibility(View.VISIBLE);

        holder.usertitle0.setText(userTitle);

        holder.userinfo0.setText(userInfo);
        holder.btnSwitchPanel.setVisibility(View.GONE);
    }

    /**
     * Forwards to notifyDataSetChanged, so the list rebinds its rows from the current contents of
     * the shared list.
     */
    public void onNotifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    // 针对平板设备对界面做字型放大
    private void adjustSizeForPad(ListItemView holder) {
        if(!VPUtils.isPadDevice()) {
            return;
        }

        holder.usertitle0.setTextSize(17);
        holder.userinfo0.setTextSize(17);
    }
}
