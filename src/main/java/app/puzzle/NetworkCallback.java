package app.puzzle;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Callback that ignores both the response and the failure of a call.
 */
public final class NetworkCallback implements Callback {
    /**
     * Invoked with the response of a call; does nothing.
     *
     * @param call The call that has completed.
     * @param response The response of the call.
     */
    @Override
    public void onResponse(Call call, Response response) {
    }

    /**
     * Invoked when a call fails with an exception; does nothing.
     *
     * @param call The call that has failed.
     * @param e The exception that caused the failure.
     */
    @Override
    public void onFailure(Call call, IOException e) {
    }
}
