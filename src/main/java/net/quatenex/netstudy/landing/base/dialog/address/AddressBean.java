package net.quatenex.netstudy.landing.base.dialog.address;

import java.util.Arrays;
import java.util.List;

/**
 * The region table of assets/address.json: provinces, cities and districts, each item linked to
 * its parent by p (the parent's i).
 */
public class AddressBean {
    private List<AddressItemBean> province;
    private List<AddressItemBean> city;
    private List<AddressItemBean> district;

    public List<AddressItemBean> getProvince() {
        return province;
    }

    /**
     * The levels by tab position: 0 provinces, 1 cities, 2 districts.
     */
    public List<List<AddressItemBean>> getDataList() {
        return Arrays.asList(province, city, district);
    }

    public static class AddressItemBean {
        private String i;
        private String n;
        private String p;

        public String getI() {
            return i;
        }

        public String getN() {
            return n;
        }

        public String getP() {
            return p;
        }
    }
}
