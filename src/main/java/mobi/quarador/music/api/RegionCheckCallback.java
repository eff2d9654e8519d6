/*
 * OkHttp callback for the region check started from the test screen. Both outcomes end the trace.
 * A response also hands the end and start seconds to ElapsedTimeRunnable on the UI thread, because
 * OkHttp delivers callbacks on its own thread, and then closes the body.
 */
package mobi.quarador.music.api;

import java.io.IOException;

import mobi.quarador.music.standard.application.SysApplication;

final class RegionCheckCallback implements com.squareup.okhttp.Callback {
    final APITest apiTest;
    final double startTime;

    RegionCheckCallback(APITest test, double time) {
        apiTest = test;
        startTime = time;
    }

    @Override
    public final void onFailure(com.squareup.okhttp.Request request, IOException e) {
        SysApplication.getInstance();

        (new StringBuilder("regionCheckAsync - onFailure - e: ")).append(e);
        SysApplication.endTrace();
    }

    @Override
    public final void onResponse(com.squareup.okhttp.Response response) {
        SysApplication.getInstance();
        SysApplication.endTrace();

        double endTime = (double) (System.currentTimeMillis()) / 1000;

        apiTest.runOnUiThread(new ElapsedTimeRunnable(this, endTime, startTime));

        if (response.isSuccessful()) {
            SysApplication.getInstance();

            SysApplication.endTrace();
        }

        try {
            // Closing the body releases the connection. An IOException while closing only ends the
            // trace.
            java.io.Closeable body = response.body();
            body.close();
        } catch (IOException e) {
            SysApplication.endTrace();
        }
    }
}
