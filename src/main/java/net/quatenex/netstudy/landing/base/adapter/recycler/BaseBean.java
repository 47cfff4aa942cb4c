/*
 * Base for list items that report their view type and layout.
 */
package net.quatenex.netstudy.landing.base.adapter.recycler;

public abstract class BaseBean {

    //获取type 不同类型和布局的type
    public abstract int getLayoutType();
}
