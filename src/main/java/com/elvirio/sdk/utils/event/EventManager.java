/*
 * A singleton whose synchronized methods share the database handle, the events config, the
 * fallback interval, the last upload time and the upload schedule. init must run before any event
 * is stored, since store writes to the database. reportEvent only queues an EventRunnable, which
 * later returns through createEvent and storeEvent. Both store and the timed task end in
 * uploadDueBatches, which sends on the thread that called it.
 */
package com.elvirio.sdk.utils.event;

import android.content.Context;
import android.text.TextUtils;

import com.elvirio.sdk.core.internal.ByteArraySource;
import com.elvirio.sdk.core.internal.ConfigProvider;
import com.elvirio.sdk.core.internal.ConnectionConfigLoader;
import com.elvirio.sdk.core.internal.CrashReporter;
import com.elvirio.sdk.core.internal.Logger;
import com.elvirio.sdk.core.internal.PayloadBuilder;
import com.elvirio.sdk.core.internal.ReportSession;
import com.elvirio.sdk.core.internal.StreamUtils;
import com.elvirio.sdk.utils.model.AdConfig;
import com.elvirio.sdk.utils.model.Events;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Stores reported events in the EventDatabase and uploads them in batches to the events
 * url of the config: only the event types the config lists, a batch of its batch size
 * as soon as one is full, a shorter one once its upload interval (seconds) has passed.
 * Each event is handled by an EventRunnable on the EventExecutor, which also runs the upload
 * at each interval, so that no batch waits for the next event.
 */
public final class EventManager {

    /**
     * Created eagerly with the class; the database is still null until init.
     */
    private static final EventManager instance = new EventManager();

    private EventDatabase database;
    /**
     * Null until setConfig; while it is null, every event is stored and nothing is uploaded.
     */
    private Events events;
    // the interval in seconds until the config gives one
    private long reportInterval;
    /**
     * Start of the current wait: set by init and after each batch the server accepts.
     */
    private long lastUploadTime;
    /**
     * The repeating upload task, if any; each new interval cancels the earlier one.
     */
    private ScheduledFuture<?> uploadSchedule;

    private EventManager() {
    }

    public static EventManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        database = EventDatabase.getInstance(context, "elvirio_events.db");
        database.createTable();
        // The first interval is counted from init.
        lastUploadTime = System.currentTimeMillis();
    }

    public synchronized void setReportInterval(long seconds) {
        // Also the interval used when the config gives none; the schedule is replaced now, even if
        // a config interval later takes over.
        reportInterval = seconds;
        scheduleUploads(seconds);
    }

    public synchronized void setConfig(AdConfig config) {
        events = config.getEvents();
        // A config without a positive interval keeps whatever schedule setReportInterval made.
        if (events != null && events.getUploadInterval() > 0) {
            scheduleUploads(events.getUploadInterval());
        }
    }

    // Runs the upload of due batches every interval, in place of the earlier schedule.
    private void scheduleUploads(long seconds) {
        if (uploadSchedule != null) {
            // cancel(false) lets a run already in progress finish.
            uploadSchedule.cancel(false);
        }
        // The first run comes after one interval, then one every interval; 30 gives runs at 30 s,
        // 60 s and so on.
        uploadSchedule = EventExecutor.scheduleRepeating(this::uploadScheduled, seconds, seconds, TimeUnit.SECONDS);
    }

    /**
     * Synchronized on the manager, so a timed upload never overlaps store or a config change.
     */
    private synchronized void uploadScheduled() {
        uploadDueBatches();
    }

    public void reportEvent(int type, JSONObject data) {
        // Returns at once; the event and its time are created later, on the executor thread.
        EventExecutor.execute(new EventRunnable(this, type, data));
    }

    // Builds the event (EventRunnable calls this on the executor thread).
    static Event createEvent(int type, JSONObject data) {
        return new Event(type, data);
    }

    // Stores the event and uploads what is due (EventRunnable calls this on the executor thread).
    static void storeEvent(EventManager manager, Event event) {
        manager.store(event);
    }

    private synchronized void store(Event event) {
        // before the config is known every event is kept; after, only the listed types
        if (events != null && !isListed(event)) {
            return;
        }
        // Inserted before the upload check, so a failed send leaves the new event stored.
        database.insertEvent(event);
        uploadDueBatches();
    }

    private void uploadDueBatches() {
        // Without a config or url, events stay in the database until one arrives.
        if (events == null || TextUtils.isEmpty(events.getUrl())) {
            return;
        }
        List<Event> listed = new ArrayList<>();
        // rows kept before the config was known whose types it does not list are dropped
        ConcurrentLinkedQueue<Event> unlisted = new ConcurrentLinkedQueue<>();
        // Every call reloads all stored events, so batches include rows left over from earlier
        // failed sends.
        for (Event stored : database.loadEvents()) {
            if (isListed(stored)) {
                listed.add(stored);
            } else {
                unlisted.add(stored);
            }
        }
        if (!unlisted.isEmpty()) {
            database.deleteEvents(unlisted);
        }
        int batchSize = events.getBatchSize();
        // The config interval wins when positive; config 0 with a report interval of 60 gives 60
        // seconds.
        long interval = events.getUploadInterval() > 0 ? events.getUploadInterval() : reportInterval;
        // Computed once per call, so after the first batch is sent, later short batches in the
        // same call still count as due; with interval 0 a short batch always goes at once.
        boolean intervalPassed = System.currentTimeMillis() - lastUploadTime >= interval * 1000;
        int from = 0;
        while (from < listed.size()) {
            // A batch size of 0 or less sends all listed events as one batch; with 25 listed and
            // size 10, batches 0 to 10 and 10 to 20 go at once, and the last 5 wait for the
            // interval.
            int to = batchSize > 0 ? Math.min(from + batchSize, listed.size()) : listed.size();
            // a batch short of the batch size waits for the interval
            if (to - from < batchSize && !intervalPassed) {
                return;
            }
            ConcurrentLinkedQueue<Event> batch = new ConcurrentLinkedQueue<>(listed.subList(from, to));
            // A failed send stops here with the batch still stored, so it is tried again on the
            // next event or timed run.
            if (!send(batch)) {
                return;
            }
            // Rows are deleted only after the server accepts them, so a failure between send and
            // delete sends them again later.
            database.deleteEvents(batch);
            lastUploadTime = System.currentTimeMillis();
            from = to;
        }
    }

    private boolean isListed(Event event) {
        // A config with no id list lists nothing, so every event is dropped and unlisted stored
        // rows are deleted.
        List<Integer> ids = events.getIds();
        return ids != null && ids.contains(event.getType());
    }

    // Posts the batch now, on the calling thread; true when the server took it (status 200).
    private boolean send(ConcurrentLinkedQueue<Event> batch) {
        ReportSession response = null;
        try {
            byte[] payload = PayloadBuilder.buildEventsPayload(batch);
            response = ConfigProvider.newPostRequest()
                    .url(PayloadBuilder.buildEventsUrl(events.getUrl()))
                    .headers(ConnectionConfigLoader.createDefaultHeaders())
                    .body(new ByteArraySource(payload))
                    .connectTimeout(30000)
                    .readTimeout(60000)
                    .execute();
            // Any status other than 200, or no response, counts as a failed upload.
            return response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK;
        } catch (RuntimeException e) {
            // a fault of the SDK itself is no failed upload
            throw e;
        } catch (Exception e) {
            Logger.logErrorWithThrowable("event upload failed", e);
            CrashReporter.getInstance().saveError(e);
            return false;
        } finally {
            // The response is closed on every path, including a failed status and a thrown
            // exception.
            StreamUtils.closeQuietly(response);
        }
    }
}
