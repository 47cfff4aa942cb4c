/*
 * Holds one stored cookie entry (id, name, value, expiry time and domain) and can build one from a
 * fixed-layout cookie string via parseCake. The cake DAO helpers compare expires against
 * System.currentTimeMillis(), so it is kept in epoch milliseconds.
 */
package net.quatenex.netstudy.landing.base.db.greendao.cake;

public class Cake {

    /**
     * Null for a row not yet stored; a null id makes insertOrReplace insert a new row.
     */
    private Long id;
    private String name;

    private String value;

    private Long expires;

    private String domain;

    public Cake() {
    }


    public Cake(Long id, String name, String value, Long expires, String domain) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.expires = expires;
        this.domain = domain;
    }

    /**
     * 解析Cookie为Cake对象
     * @param cookie
     * @return
     */
    public static Cake parseCake(String cookie){
        // Expects the layout name=value;domain=...;expires=... and reads the domain and expiry by
        // position, not by attribute name. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and parts are not trimmed.
        Cake cake = new Cake();
        String[] cakeArr = cookie.split(";");

        // Limit 2 keeps any '=' inside the value: "sid=a=b;domain=x.com;expires=5" gives name sid,
        // value a=b, domain x.com and expires 5.
        String[] cname_cvalArr = cakeArr[0].split("=", 2);
        cake.setName(cname_cvalArr[0]);
        if(cname_cvalArr.length > 1){
            cake.setValue(cname_cvalArr[1]);
        }

        String[] dArr = cakeArr[1].split("=");
        if(dArr.length > 1){
            cake.setDomain(dArr[1]);
        }

        // A part with no value after '=' leaves expires null; a non-numeric value throws
        // NumberFormatException.
        String[] eArr = cakeArr[2].split("=");
        if(eArr.length > 1){
            cake.setExpires(Long.parseLong(eArr[1]));
        }

        return cake;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Null fields print as empty text, e.g. "id:,name:sid,value:,expires:,domain:".
        sb.append("id:").append(id==null?"":id).append(",")
                .append("name:").append(name==null?"":name).append(",")
                .append("value:").append(value==null?"":value).append(",")
                .append("expires:").append(expires==null?"":expires).append(",")
                .append("domain:").append(domain==null?"":domain);
        return sb.toString();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getExpires() {
        return this.expires;
    }

    public void setExpires(Long expires) {
        this.expires = expires;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

}
