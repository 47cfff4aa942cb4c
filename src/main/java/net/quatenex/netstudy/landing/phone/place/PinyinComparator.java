/*
 * Orders region records by the first letter of their pinyin, ignoring case. Records whose pinyin
 * is empty or only whitespace sort before all others, and two such records compare as equal.
 */
package net.quatenex.netstudy.landing.phone.place;

import java.util.Comparator;

import net.quatenex.netstudy.landing.base.business.bean.NewRegionData;

public class PinyinComparator implements Comparator<NewRegionData> {


    public int compare(NewRegionData o1, NewRegionData o2) {
        String str1 = o1.getPinyin();
        String str2 = o2.getPinyin();

        // An empty value ranks lowest: an empty o1 returns -1 and an empty o2 returns 1.
        if (isEmpty(str1) && isEmpty(str2))
            return 0;
        if (isEmpty(str1))
            return -1;
        if (isEmpty(str2))
            return 1;

        // 排序忽略大小写
        String str1Alpha = "", str2Alpha = "";
        try {
            str1Alpha = o1.getPinyin().toUpperCase().substring(0, 1);// 转化为大写
            str2Alpha = o2.getPinyin().toUpperCase().substring(0, 1); // 转化为大写
        } catch (Exception e) {
            System.out.println("某个str为\" \" 空");
        }
        // Only the first character is compared, so "beijing" and "Baoding" give "B" vs "B" and
        // compare as 0. Collections.sort is stable, so such records keep their input order.
        return str1Alpha.compareTo(str2Alpha);
    }

    private boolean isEmpty(String str) {
        // trim makes whitespace-only strings count as empty too.
        if ("".equals(str.trim())) {
            return true;
        } else {
            return false;
        }
    }
}
