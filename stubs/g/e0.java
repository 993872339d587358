/*
 * Stand-in for an HTTP client's response type, under the minified name NetworkCallback uses; no
 * registry serves it. Empty: NetworkCallback only receives it.
 */
package g;

public class e0 {
}
