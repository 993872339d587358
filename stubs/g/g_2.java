/*
 * Stand-in for an HTTP client's callback type, kept under the minified name NetworkCallback
 * implements; no registry serves it. Only the two methods NetworkCallback overrides.
 */
package g;

import java.io.IOException;

public interface g_2 {
    void a(f_2 call, e0 response);

    void b(f_2 call, IOException e);
}
