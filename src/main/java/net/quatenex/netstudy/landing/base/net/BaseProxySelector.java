/*
 * Routes traffic for chosen hosts through configured HTTP proxies. ProxyStore keeps the
 * host-to-proxy list as a JSON array string under the Proxy_Store key of UserDataUtil. Every read
 * and write passes the host through formatHost, so all lookups agree on one host key. A
 * BaseProxySelector copies the list into memory when it is constructed, and OkHttp calls select
 * for each connection to get the proxy for that request's host.
 */
package net.quatenex.netstudy.landing.base.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.JsonUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseProxySelector extends ProxySelector {

    /**
     * The key is the formatted host, and the value holds the single HTTP proxy for it.
     */
    private Map<String, List<Proxy>> proxMap = new ConcurrentHashMap<>();

    public BaseProxySelector() {
        JSONArray data = ProxyStore.get();
        if(data != null && data.length() > 0) {
            try {
                for (int i = 0; i < data.length(); i++) {
                    // A later entry for the same host replaces an earlier one in the map. A
                    // malformed entry stops the loop, keeping only the entries read before it.
                    JSONObject proxyItem = (JSONObject) data.get(i);
                    List<Proxy> pList = new ArrayList<>();
                    pList.add(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyItem.getString("ip"), proxyItem.getInt("port"))));
                    proxMap.put(proxyItem.getString("host"), pList);
                }
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Hosts with no stored entry get null from the map.
        return proxMap.get(formatHost(uri.getHost()));
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
    }

    public static String formatHost(String host) {
        // Any host containing course.example collapses to that one key, so its variants share one
        // proxy entry; for example, a.course.example.com and b.course.example.net both map to
        // course.example.
        if(null != host && host.indexOf("course.example") >= 0) {
            return "course.example";
        } else {
            return UrlUtil.getJustDomain(host);
        }
    }

    public static class ProxyStore {
        public static void put(String host, String ip, int port) {
            host = formatHost(host);
            // Dropping the old entry first leaves exactly one stored entry for this host
            // afterwards, so the call replaces rather than duplicates.
            remove(host);
            try {
                JSONObject item = new JSONObject();
                // The list is read after remove, so it no longer holds the old entry.
                JSONArray data = ProxyStore.get();
                if(null == data) {
                    data = new JSONArray();
                }
                item.put("host", host);
                item.put("ip", ip);
                item.put("port", port);
                data.put(item);
                UserDataUtil.setData("Proxy_Store", data.toString());
            } catch (JSONException e) {
                LogUtil.error(e);
            }
        }

        public static JSONArray get() {
            String data = UserDataUtil.getData("Proxy_Store");
            try {
                // A parse failure yields null, which every caller here treats like an empty store.
                return JsonUtil.parseJsonArray(data);
            } catch (JSONException e) {
                return null;
            }
        }

        public static JSONObject get(String host) {
            host = formatHost(host);
            try {
                JSONArray data = ProxyStore.get();
                if(null != data && data.length() > 0) {
                    for(int i = 0; i < data.length(); i++) {
                        JSONObject item = (JSONObject)data.get(i);
                        // Linear scan that returns the first entry whose host matches, or null
                        // when none does or the store cannot be read.
                        if(item.getString("host").equals(host)) {
                            return item;
                        }
                    }
                }
            } catch(JSONException e) {
                LogUtil.error(e);
            }
            return null;
        }

        public static void remove(String host) {
            host = formatHost(host);
            try {
                JSONArray data = ProxyStore.get();
                // With an empty or unreadable store, nothing is written back.
                if(null != data && data.length() > 0) {
                    JSONArray data2 = new JSONArray();
                    for(int i = 0; i < data.length(); i++) {
                        JSONObject item = (JSONObject)data.get(i);
                        if(!item.getString("host").equals(host)) {
                            data2.put(item);
                        }
                    }
                    UserDataUtil.setData("Proxy_Store", data2.toString());
                }
            } catch(JSONException e) {
                LogUtil.error(e);
            }
        }
    }
}
