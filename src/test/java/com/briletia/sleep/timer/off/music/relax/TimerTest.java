/*
 * Runs the sleep timer end to end: MainActivity's controls are driven with clicks and dial
 * touches, and simulated time is advanced on the main looper. Starts are fed to a real
 * SleepTimerService by hand, because the connection's start intents are delivered to
 * onStartCommand. State is read back from the service's static LiveData, the notification with id
 * 12, system-service shadows and the preferences. A test must call openMain before tapping, and
 * deliverStarts after any action that starts the service. Without that call the countdown never
 * begins.
 */
package com.briletia.sleep.timer.off.music.relax;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletia.sleep.timer.off.music.relax.activity.ExitActivity;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.activity.PermissionActivity;
import com.briletia.sleep.timer.off.music.relax.receiver.AdminReceiver;
import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ads.InterstitialAdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timer run from MainActivity as a user does. MainActivity's bindService gets the binder of the
 * real SleepTimerService, and each start the connection asks for is delivered to that service's
 * onStartCommand, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private Application app;
    private SharedPreferences prefs;
    private AudioManager audio;
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private ServiceController<SleepTimerService> service;
    /**
     * Increases with every delivered start, so each onStartCommand receives a new start id.
     */
    private int startId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app's singletons and the service's static state outlive a test in this JVM.
        PreferenceStore.instance = null;
        AppHelper.instance = null;
        AppHelper.imageLoader = null;
        InterstitialAdManager.instance = null;
        InterstitialAdManager.secondAdAllowed = true;
        // The LiveData values are reset to their idle defaults so the new screen's observers do
        // not act on a previous test's countdown or stop request.
        SleepTimerService.remainingSecondsLiveData.setValue(0L);
        SleepTimerService.stopRequestedLiveData.setValue(Boolean.FALSE);
        SleepTimerService.extendRequestedLiveData.setValue(Boolean.FALSE);
        SleepTimerService.timerFinishedLiveData.setValue(Boolean.FALSE);
        SleepTimerService.isForeground = false;
        PreferenceStore.getInstance().ensurePreferences(app);
        prefs = PreferenceStore.getInstance().preferences;
        // As after the first run: consent given, help finished.
        prefs.edit().putBoolean("user_allow_policy", true).putBoolean("HELPFIRSTLAUNCH", true)
                .putBoolean("HELP4SHOW", false).commit();
        // Start checks this permission first; without it the tap opens PermissionActivity.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // The home-screen option needs the overlay permission above API 28; the user gave it.
        ShadowSettings.setCanDrawOverlays(true);
        // The shadowed AudioManager shared with the service, so volume and focus changes made by
        // the service are visible here.
        audio = app.getSystemService(AudioManager.class);
    }

    @After
    public void tearDown() {
        // Ends the screen's observers of the service's static LiveData.
        if (screen != null) {
            // Taking the screen through pause, stop and destroy removes its observers, which would
            // otherwise remain on the static LiveData into the next test.
            screen.pause().stop().destroy();
        }
    }

    private static void idle(int seconds) {
        // Unlike idle() it only advances the clock, running whatever falls due. Every second of it
        // counts against a running timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the main screen and hands the real service's binder to its bindService. */
    private void openMain() {
        // setup runs create, start and resume, so the screen is fully visible before any tap.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        idle(2);
        // The service is created but not started. Its binder is registered only now, so binds made
        // by Start connect to this instance.
        service = Robolectric.buildService(SleepTimerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepTimerService.class),
                service.get().onBind(new Intent(app, SleepTimerService.class)));
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // The two seconds after every click are simulated time: a running countdown loses them
        // too.
        idle(2);
    }

    /** Delivers the started (not merely bound) service intents to onStartCommand. */
    private boolean deliverStarts() {
        boolean started = false;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            // Intents without an action are skipped. Only the StartService action sets the result,
            // but other actions such as those sent from notification buttons are still delivered.
            if (i.getAction() != null) {
                started |= "StartService".equals(i.getAction());
                service.withIntent(i).startCommand(0, ++startId);
            }
        }
        return started;
    }

    /** Sets the dial and taps Start; the service must be started in the foreground. */
    private void startFromMain(int minutes) {
        // Setting minutes on the picker directly skips the dial's touch handling.
        main.timePicker.setMinutes(minutes);
        tap(R.id.txt_start);
        assertTrue("Start did not start the service", deliverStarts());
    }

    private void tapNotificationAction(int index) throws Exception {
        // Sending the action's PendingIntent queues a service start, which deliverStarts then
        // hands to the service.
        notification().actions[index].actionIntent.send();
        deliverStarts();
    }

    private String shown() {
        // Together the two fields give the full time string that the countdown tests compare.
        return text(R.id.txt_min) + text(R.id.txt_sec);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int startIcon() {
        // The recorded resource id tells the icon apart: ic_pause while running, ic_play when
        // stopped.
        return shadowOf(((ImageView) main.findViewById(R.id.txt_start)).getDrawable()).getCreatedFromResId();
    }

    private Notification notification() {
        // Returns null once the notification is cancelled, which the stop test relies on.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(12);
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private long remaining() {
        // Unboxing a null value would throw; setUp stores 0L so there is always a value.
        return (Long) SleepTimerService.remainingSecondsLiveData.getValue();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** Touches the dial at a point given in fractions of its size (a 1080x1920 screen). */
    private void touchDial(float fx, float fy) {
        // Without a measure and layout at a fixed size the dial would have zero width and every
        // touch would land at 0,0.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View dial = main.findViewById(R.id.seek_view);
        float x = fx * dial.getWidth();
        // Both coordinates are scaled by the width, so fy is a fraction of the width. For example,
        // (1, 0.5) is the right edge at mid-height.
        float y = fy * dial.getWidth();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap on the dial.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The dial and +1/-1 set the minutes and HH:MM; 0 minutes greys Start and alerts. */
    @Test
    public void dialAndPlusMinusSetTheMinutes() {
        openMain();
        // The right edge at mid-height is 3 o'clock, which reads as 15 minutes.
        touchDial(1f, 0.5f);
        assertEquals(15, main.timePicker.getMinutes());
        assertEquals("00:15", text(R.id.txt_min));
        tap(R.id.img_add_time);
        assertEquals("00:16", text(R.id.txt_min));
        tap(R.id.img_sub_time);
        // 15 + 1 - 2 gives 14 on both the label and the picker.
        tap(R.id.img_sub_time);
        assertEquals("00:14", text(R.id.txt_min));
        assertEquals(14, main.timePicker.getMinutes());
        // Near the top of the dial is 0 minutes: Start is disabled; if it is run anyway (as the
        // interstitial's close does) it shows the set-a-time alert and starts nothing.
        touchDial(0.51f, 0f);
        assertEquals("00:00", text(R.id.txt_min));
        assertFalse(main.findViewById(R.id.txt_start).isEnabled());
        tap(R.id.txt_start);
        assertEquals(app.getString(R.string.alert_message), dialogMessage());
        assertFalse(deliverStarts());
        ShadowDialog.getLatestDialog().dismiss();
        // Round the dial past 12 o'clock: an hour is counted, HH:MM shows it.
        touchDial(1f, 0.5f);
        // Right, left, just past the top, then right again: passing the top adds an hour, so 60 +
        // 15 gives 75 minutes, shown as 01:15.
        touchDial(0f, 0.5f);
        touchDial(0.55f, 0f);
        touchDial(1f, 0.5f);
        assertEquals(75, main.timePicker.getMinutes());
        assertEquals("01:15", text(R.id.txt_min));
        assertTrue(main.findViewById(R.id.txt_start).isEnabled());
    }

    /** Start binds and starts the real service, which goes to the foreground. */
    @Test
    public void startRunsTheServiceInTheForeground() {
        openMain();
        startFromMain(2);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel("SleepTimerLowChannel").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("SleepTimerHighChannel").getImportance());
        // 12 is the id the service posts under, which notification() reads back.
        assertEquals(12, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("Timer ends in 00 : 02 : 00", text(notification()));
        assertTrue(PreferenceStore.getInstance().isTimerRunning(app));
        assertEquals(2, PreferenceStore.getInstance().getMinute(app));
        assertEquals(R.drawable.ic_pause, startIcon());
    }

    /** What Start waits for: the first-run help, the notification permission, the Wi-Fi warning. */
    @Test
    public void startGates() {
        // The first-run help is not finished, so Start does nothing.
        prefs.edit().putBoolean("HELPFIRSTLAUNCH", false).commit();
        openMain();
        main.timePicker.setMinutes(3);
        tap(R.id.txt_start);
        // Nothing started while the help is unfinished.
        assertFalse(deliverStarts());
        prefs.edit().putBoolean("HELPFIRSTLAUNCH", true).commit();

        // Denying the permission sends Start to the permission screen, and again no service start
        // is made.
        shadowOf(app).denyPermissions("android.permission.POST_NOTIFICATIONS");
        tap(R.id.txt_start);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(deliverStarts());
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");

        // With the wifi end option stored, Start first warns, and only the dialog's OK starts the
        // timer.
        prefs.edit().putBoolean("wifi", true).commit();
        tap(R.id.txt_start);
        assertEquals(app.getString(R.string.wifi_alerts_msg_10), dialogMessage());
        assertFalse(deliverStarts());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idle(2);
        assertTrue(deliverStarts());
    }

    /** Each second the remaining time reaches the main screen and the notification. */
    @Test
    public void countdownReachesScreenAndNotification() {
        openMain();
        startFromMain(2);
        // The countdown begins at delivery, after the tap's own two idle seconds, so the full two
        // minutes are shown.
        assertEquals("00:02:00", shown());
        idle(5);
        // Five seconds later 120 - 5 = 115 s remain, shown as 00:01:55.
        assertEquals("00:01:55", shown());
        Notification n = notification();
        assertEquals("Timer ends in 00 : 01 : 55", text(n));
        // After the one sounding post the countdown goes on quietly, with only Stop to tap.
        assertEquals("SleepTimerLowChannel", n.getChannelId());
        assertEquals(1, n.actions.length);
        assertEquals("Stop", n.actions[0].title.toString());
    }

    /** Start while running, the cancel button and the notification's Stop all stop. */
    @Test
    public void stopByStartButtonCancelAndNotification() throws Exception {
        openMain();
        for (int way = 0; way < 3; way++) {
            // Each iteration starts a fresh two-minute run on the same screen and service.
            startFromMain(2);
            idle(3);
            if (way == 0) {
                tap(R.id.txt_start);
            } else if (way == 1) {
                tap(R.id.imgCancelRight);
            } else {
                tapNotificationAction(0);
                idle(2);
            }
            assertNull("way " + way, notification());
            assertEquals(Boolean.FALSE, SleepTimerService.stopRequestedLiveData.getValue());
            assertFalse(PreferenceStore.getInstance().isTimerRunning(app));
            // About 115 s remain at the stop, and the dial shows whole minutes, so it reads 00:01.
            assertEquals("00:01", text(R.id.txt_min));
            assertEquals("way " + way, R.drawable.ic_play, startIcon());
            idle(5);
            // Five more seconds leave the dial unchanged, because the countdown no longer reaches
            // it after a stop.
            assertEquals("00:01", text(R.id.txt_min));
        }
    }

    /** A preset chip (minutes from free_count_remote) extends the running timer. */
    @Test
    public void presetChipExtends() {
        // Only the first entry is changed, to 7, so the first chip reads 7.
        prefs.edit().putString("free_count_remote", "1:f:7,2:f:10,3:f:15,4:f:30,5:f:45,6:f:60").commit();
        openMain();
        assertEquals("7", ((TextView) main.findViewById(R.id.rel_time_one).findViewById(R.id.timeTextView)).getText().toString());
        startFromMain(2);
        idle(10);
        tap(R.id.rel_time_one);
        assertEquals(9, PreferenceStore.getInstance().getMinute(app));
        // The chip adds 7 minutes to the 2, giving 9. Twelve seconds have passed (10 idle plus the
        // tap's 2), so 540 - 12 = 528 s remain.
        assertEquals(9 * 60 - 12, remaining());
        assertEquals(9, main.timePicker.getMinutes());
        idle(1);
        // One more second gives 527 s, shown as 00:08:47.
        assertEquals("00:08:47", shown());
        assertEquals("Timer ends in 00 : 08 : 47", text(notification()));
    }

    /** Near the end (EXTENDPERLMT) the notification offers extend and No. */
    @Test
    public void notificationOffersExtendNearTheEnd() throws Exception {
        openMain();
        startFromMain(1);
        idle(47);
        // After 47 s a one-minute run has 13 s left, and the notification still shows only Stop.
        assertEquals(13, remaining());
        assertEquals(1, notification().actions.length);
        // At 12 s left, which is 20 % of 60 s, the extend offer appears on the high-importance
        // channel.
        idle(1);
        Notification n = notification();
        assertEquals("SleepTimerHighChannel", n.getChannelId());
        assertEquals(3, n.actions.length);
        assertEquals("Extend 5 min", n.actions[1].title.toString());
        assertEquals("No", n.actions[2].title.toString());
        tapNotificationAction(1);
        // Extend adds 5 minutes: 360 - 48 = 312 s, with one second of tolerance.
        assertEquals(6 * 60 - 48, remaining(), 1);
        assertEquals(6, PreferenceStore.getInstance().getMinute(app));
        assertEquals(6, main.timePicker.getMinutes());
        idle(1);
        assertEquals(1, notification().actions.length);
        // 20 % of 6 minutes: the offer comes back with 72 s left; No takes it away.
        idle(6 * 60 - 49 - 72);
        assertEquals(72, remaining());
        assertEquals(3, notification().actions.length);
        tapNotificationAction(2);
        idle(1);
        assertEquals(1, notification().actions.length);
        // After No, the offer stays away for the rest of this run.
        idle(10);
        assertEquals(1, notification().actions.length);

        // Extend type 1 offers a reset, which restarts the stored minutes.
        tap(R.id.imgCancelRight);
        prefs.edit().putInt("extendtype", 1).commit();
        startFromMain(1);
        // Fifty seconds leave 10 s, inside the 12-s window, so the reset offer is showing.
        idle(50);
        assertEquals("Reset timer", notification().actions[1].title.toString());
        tapNotificationAction(1);
        // Reset goes back to the stored one minute in full.
        assertEquals(60, remaining());
    }

    /** With shakextend on, a shake extends (with runningtime 1 only in the last 59 s). */
    @Test
    public void shakeExtends() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        openMain();
        startFromMain(2);
        // With shakextend off the service registers no accelerometer listener.
        assertFalse(shadowSensors.hasListener(service.get()));
        tap(R.id.imgCancelRight);

        prefs.edit().putBoolean("shakextend", true).putInt("runningtime", 1).commit();
        startFromMain(2);
        assertTrue(shadowSensors.hasListener(service.get()));
        idle(10);
        // 120 - 10 = 110 s left. That is outside the last 59 s, so with runningtime 1 the shake
        // changes nothing.
        shake(shadowSensors, accelerometer);
        assertEquals(110, remaining());
        idle(51);
        assertEquals(59, remaining());
        shake(shadowSensors, accelerometer);
        // At 59 s left the same shake adds 5 minutes, giving 359 s.
        assertEquals(59 + 5 * 60, remaining(), 1);
    }

    private static void shake(ShadowSensorManager sensors, Sensor accelerometer) {
        // A reading at standard gravity comes first, then a much larger one, so the jump between
        // them is what counts as the shake.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0f, 0f, 9.80665f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0f, 0f, 30f}).build());
    }

    /** Over the last fadeoutsecond (10) seconds the music volume steps down each second. */
    @Test
    public void musicFadesOverTheLastSeconds() {
        shadowOf(audio).setIsMusicActive(true);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        openMain();
        startFromMain(1);
        // Volume changes while it runs are followed by one observer, which the end removes.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle(50);
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
        // At 10 s left the fade has not yet lowered anything.
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(5);
        // Five one-second steps over the last 5 s take the volume from 10 to 5.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(10);
        // Once the run ends, the observer is gone.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    /** Fade steps: above 20 s one step every round(fade / volume) s, at least 1; none without music. */
    @Test
    public void fadeSteps() {
        shadowOf(audio).setIsMusicActive(true);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        prefs.edit().putInt("fadeoutsecond", 30).commit();
        openMain();
        startFromMain(1);
        // With a 30-s fade over a one-minute run the fade starts at 30 s, and round(30 / 10) gives
        // a step every 3 s.
        idle(32);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(13);
        // Lowered at 33, 36, 39, 42 and 45 s.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(audio).setIsMusicActive(false);
        // With music no longer active, ten more seconds lower nothing.
        idle(10);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(R.id.imgCancelRight);

        // 25 s from volume 60: round(25 / 60) is 0, held at 1, so one step each second.
        shadowOf(audio).setIsMusicActive(true);
        // The maximum is raised so the volume can be set to 60.
        shadowOf(audio).setStreamMaxVolume(100);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 60, 0);
        prefs.edit().putInt("fadeoutsecond", 25).commit();
        startFromMain(1);
        idle(40);
        // The fade starts at 60 - 25 = 35 s. Stepping every second, it has made five steps by 40
        // s, taking 60 down to 55.
        assertEquals(55, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** At the end focus is taken, the volume restored and the end options applied. */
    @Test
    public void endTakesFocusAndAppliesTheOptions() {
        prefs.edit().putBoolean("setsilentmode", true).putBoolean("TURNOFFSCREEN", true)
                .putBoolean("callhome", true).putBoolean("wifi", true).putBoolean("bluetooth", true).commit();
        ComponentName admin = new ComponentName(app, AdminReceiver.class);
        // An active admin is what lets the end option lock the screen.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(audio).setIsMusicActive(true);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        openMain();
        main.timePicker.setMinutes(1);
        tap(R.id.txt_start);
        // Wi-Fi and Bluetooth are on: the warning comes first, OK starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idle(2);
        assertTrue(deliverStarts());
        idle(58);
        // At 58 s the fade has begun and the volume has dropped below 8.
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 8);
        // Six more seconds pass the one-minute end, so the end sequence has run.
        idle(6);

        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        // The volume the fade lowered is put back to its starting value of 8.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(startedHome());
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        // API 35: Wi-Fi (API < 29) and Bluetooth (API < 31) are left as they are.
        assertTrue(app.getSystemService(WifiManager.class).isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        Notification n = notification();
        assertEquals("Stop", text(n));
        // The finished notification carries no ongoing flag, so it can be dismissed.
        assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals("Sleep timer finished", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(PreferenceStore.getInstance().isTimerRunning(app));
        assertEquals("00:01", text(R.id.txt_min));
    }

    /** End options off (and screen off without an active admin) leave the phone as it was. */
    @Test
    public void endOptionsOff() {
        prefs.edit().putBoolean("setsilentmode", false).putBoolean("TURNOFFSCREEN", false)
                .putBoolean("callhome", false).commit();
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        openMain();
        startFromMain(1);
        idle(64);
        // Audio focus is still requested with every end option off.
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(startedHome());
        assertFalse(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        assertEquals("Stop", text(notification()));

        // Without an active admin, the screen-off option cannot lock, so the keyguard stays
        // unlocked.
        app.getSystemService(DevicePolicyManager.class).removeActiveAdmin(new ComponentName(app, AdminReceiver.class));
        prefs.edit().putBoolean("TURNOFFSCREEN", true).commit();
        startFromMain(1);
        idle(64);
        assertFalse(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    /** True when the home screen was started; ExitActivity (API <= 28 only) must not be. */
    private boolean startedHome() {
        boolean home = false;
        // Drains every activity the application started, so a later call sees only new starts.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            home |= i.hasCategory(Intent.CATEGORY_HOME);
            assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(ExitActivity.class.getName()));
        }
        return home;
    }
}
