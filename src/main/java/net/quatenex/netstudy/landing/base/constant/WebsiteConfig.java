/*
 * Holds one server environment: a region id and name, a domain URL, an open API URL and an
 * environment type, all filled through setters.
 */
package net.quatenex.netstudy.landing.base.constant;

/**
 * A server environment of the hidden picker in About (shown by toString()).
 */
public class WebsiteConfig {
    private String regionId;
    private String regionName;
    /**
     * Only regionId and dominUrl have getters; openApiUrl and envtype can be set but not read
     * through this class.
     */
    private String dominUrl;
    private String openApiUrl;
    private String envtype;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getDominUrl() {
        return dominUrl;
    }

    public void setDominUrl(String dominUrl) {
        this.dominUrl = dominUrl;
    }

    public void setOpenApiUrl(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public void setEnvtype(String envtype) {
        this.envtype = envtype;
    }

    /**
     * Returns null until setRegionName has been called, so a list built from unnamed configs shows
     * "null" entries.
     */
    @Override
    public String toString() {
        return regionName;
    }
}
