/*
 * Callback contract for a job service host, covering flag handling, bind intents and job start
 * parameters.
 */
package app.measurement.config;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobServiceCallbacks {
    boolean handleFlags(int i);

    void onBind(Intent intent);

    void onStartJob(JobParameters jobParameters);
}
