/*
 * Runs once as a task: run starts the client's connection with this object as its listener. The
 * answer comes back through onInstallReferrerSetupFinished, which logs either the referrer or the
 * failing response code and then always ends the connection.
 */
package app.sky.game.platform;

import android.util.Log;

import app.game.core.feedback.Feedback;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

/**
 * Runs on the Feedback executor: connects the install-referrer client once, logs the referrer it
 * answers with, and ends the connection.
 */
public final class InstallReferrerTask implements Runnable, InstallReferrerStateListener {
    public final Feedback tracker;
    public final c.a.a.a.a_2 client;

    public InstallReferrerTask(Feedback tracker, c.a.a.a.a_2 client) {
        this.tracker = tracker;
        this.client = client;
    }

    @Override
    public void run() {
        client.startConnection(this);
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        try {
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                ReferrerDetails details = client.getInstallReferrer();
                Log.d("InstallReferrer", "referrer=" + details.getInstallReferrer());
            } else {
                // Not supported or unavailable: MainActivity's flag keeps it from being asked again.
                Log.w("InstallReferrer", "response=" + responseCode);
            }
        } catch (Exception e) {
            // Any exception from the query is only logged, so endConnection below still runs.
            Log.w("InstallReferrer", e);
        }
        // One answer is all that is asked for.
        client.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // A dropped connection is only logged; nothing reconnects.
        Log.d("InstallReferrer", "disconnected");
    }
}
