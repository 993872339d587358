/*
 * Stand-in for an HTTP client's call type, under the minified name NetworkCallback uses; no
 * registry serves it. Empty: NetworkCallback only receives it.
 */
package g;

public interface f_2 {
}
