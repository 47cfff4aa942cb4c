/*
 * Single-method hook; what the boolean from event() means is up to its callers.
 */
package net.quatenex.netstudy.web.view;

/*
*
* 事件触发拦截
*/
public interface EventInterceptor {

    boolean event();


}
