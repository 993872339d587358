package app.puzzle;

import g.e0;

import java.io.IOException;

/**
 * Callback that ignores both the response and the failure of a call.
 */
public final class NetworkCallback implements g.g_2 {
    /**
     * Invoked with the response of a call; does nothing.
     *
     * @param call The call that has completed.
     * @param response The response of the call.
     */
    @Override
    public void a(g.f_2 call, e0 response) {
    }

    /**
     * Invoked when a call fails with an exception; does nothing.
     *
     * @param call The call that has failed.
     * @param e The exception that caused the failure.
     */
    @Override
    public void b(g.f_2 call, IOException e) {
    }
}
