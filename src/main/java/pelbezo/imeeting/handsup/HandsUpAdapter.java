/*
 * Adapts a list of raised-hand user IDs for a list view, building on the shared user-list base
 * adapter. Count and items come straight from the given list, while row views come from the base
 * class, but only once a view controller is present.
 */
package pelbezo.imeeting.handsup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelbezo.common.UserListBaseAdapter;
import pelbezo.imeeting.viewcontroller.HandsUpViewController;

public class HandsUpAdapter extends UserListBaseAdapter {

    /**
     * Only checked for null in getView; without a controller no row view is produced.
     */
    HandsUpViewController m_pVC = null;                              //视图控制器

    //举手人列表
    private List<Integer> m_HandsUpUsers;

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * show up in getCount and getItem; the list must not be null or getCount throws.
     */
    public HandsUpAdapter(Context context, List<Integer> users, HandsUpViewController vc) {
        this.m_pVC = vc;
        this.m_context = context;
        this.m_HandsUpUsers = users;
    }

    /*------------------------------------------------------------------------------------------
     * FunctionName:getCount
     * Description:得个个数
     * Parameter:NA 
     * Return: 个数
     *-----------------------------------------------------------------------------------------*/
    @Override
    public int getCount() {
        return m_HandsUpUsers.size();
    }

    /*------------------------------------------------------------------------------------------
     * FunctionName:getItem
     * Description:根据索引，获得一个值
     * Parameter:int position 索引位置的序号
     * Return: Object
     *-----------------------------------------------------------------------------------------*/
    @Override
    public Object getItem(int position) {
        // Out-of-range positions such as -1 or size() give null instead of throwing; a valid
        // position returns the boxed user ID.
        if (position < m_HandsUpUsers.size() && position >= 0) {
            return m_HandsUpUsers.get(position);
        }
        return null;
    }
    
    /*------------------------------------------------------------------------------------------
     * FunctionName:getView
     * Description:获取指定位置的列表项视图
     * Parameter:int position 索引位置的序号 
     *           View convertView View对象
     *           ViewGroup parent 父ViewGroup
     * Return: View对象
     *-----------------------------------------------------------------------------------------*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (m_pVC == null) {
            return null;
        }
        return super.getView(position, convertView, parent);
    }
}
