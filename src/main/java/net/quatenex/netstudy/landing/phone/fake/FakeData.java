/*
 * Both methods return a new empty list on each call, and isTerm is ignored, so callers always get
 * mutable lists with no items.
 */
package net.quatenex.netstudy.landing.phone.fake;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.adapter.recycler.BaseBean;

public class FakeData {
    public static List<BaseBean> getAllList(boolean isTerm) {
        return new ArrayList<>();
    }

    public static List<BaseBean> getSubList() {
        return new ArrayList<>();
    }
}
