/*
 * Records playback breadcrumbs and crash, ANR and playback-error reports, stores them as JSON
 * files in a no-backup directory, and posts them to a collector. install must run first, because
 * it sets the context, directory and device id that the other paths read; it also hooks the
 * default uncaught exception handler and schedules work on one daemon thread. event and
 * playbackError add breadcrumbs under a shared lock, and report copies those breadcrumbs into each
 * report. persist writes reports atomically while capping their count and size, and uploadPending
 * sends the files oldest first.
 */
package app.zaldebex.player.utils

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.AtomicFile
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.system.exitProcess

object DiagnosticReporter {

    private const val ENDPOINT = "https://api.reports.example/v1/diagnostics"
    /**
     * Caps the in-memory breadcrumb queue; adding a 17th entry first removes the oldest.
     */
    private const val MAX_EVENTS = 16
    /**
     * persist deletes the oldest files until this many remain and then writes one more, so up to 8
     * report files can exist.
     */
    private const val MAX_FILES = 7
    /**
     * Limit on a serialized report's byte size; persist skips larger reports and uploadPending
     * deletes them.
     */
    private const val MAX_FILE_BYTES = 16 * 1024
    /**
     * A saved events.json larger than this is not attached to an exit report.
     */
    private const val MAX_EVENTS_FILE_BYTES = 4096

    // 14 days; older reports are dropped at upload time.
    private const val MAX_AGE_MS = 14L * 24 * 60 * 60 * 1000

    // Redirects are not followed.
    private fun createClient(): OkHttpClient = OkHttpClient.Builder()
        .apply { withLegacyZaldebexTrust(context) }
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .callTimeout(20, TimeUnit.SECONDS)
        .followRedirects(false)
        .followSslRedirects(false)
        .build()

    private const val PREFS = "diagnostics"
    /**
     * Holds the wall-clock time of the last exit check, so each historical exit is reported at
     * most once.
     */
    private const val KEY_EXIT_CHECKED = "exit_checked_ms"

    // Where reports are posted; ENDPOINT unless this setting names another collector.
    const val KEY_ENDPOINT = "endpoint"

    enum class Engine { SYSTEM, EXO, NONE }

    enum class Event { OPENING, PREPARED, PLAYING, BUFFERING, ERROR, COMPLETED, CLOSED }

    /**
     * Set only by install; event and playbackError check installed first, and the exit check and
     * uploads run only from tasks that install submits.
     */
    private lateinit var context: Context
    private lateinit var deviceId: String
    private lateinit var directory: File

    /**
     * Volatile so the unsynchronized checks in event and playbackError see the write made under
     * lock.
     */
    @Volatile
    private var installed = false

    private val lock = Any()
    private val events: ArrayDeque<Map<String, Any?>> = ArrayDeque()
    /**
     * One thread serializes file writes, the exit check and uploads; as a daemon thread it does
     * not keep the process alive.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor(
        threadFactory { thread ->
            thread.name = "zaldebex-diagnostics"
            thread.isDaemon = true
        }
    )

    private val gson = Gson()
    /**
     * Built on first use, after install has set the context that createClient reads.
     */
    private val client by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createClient() }

    /**
     * Last engine passed to event; it is guarded by lock and copied into every report.
     */
    private var engine: Engine = Engine.NONE

    fun install(application: ZaldebexApplication) {
        synchronized(lock) {
            // The return leaves install itself, so a second call neither re-registers the handler
            // nor schedules tasks again.
            if (installed) return
            context = application.applicationContext
            directory = File(context.noBackupFilesDir, "diagnostics").apply { mkdirs() }
            deviceId = readActivationDeviceId(context)
            installed = true

            // Captured before the handler is replaced, so the crash can be passed on down the
            // chain.
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                // Persist the crash, then hand it on to the previous handler.
                runCatching {
                    // Written synchronously on the crashing thread, since the process ends right
                    // after; runCatching keeps a failed write from blocking the handoff.
                    synchronized(lock) { persist(report("java_crash", error = throwable)) }
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable)
                } else {
                    // With no previous handler, the process is ended explicitly with exit status
                    // 10.
                    Process.killProcess(Process.myPid())
                    exitProcess(10)
                }
            }
        }

        executor.execute { runCatching { collectPreviousExit() } }
        // First upload after 2 seconds, then 300 seconds after each run finishes; runCatching
        // matters because a scheduled task that throws is not run again.
        executor.scheduleWithFixedDelay({ runCatching { uploadPending() } }, 2, 300, TimeUnit.SECONDS)
    }

    /** Metadata-only playback breadcrumb; no URLs, query strings, addresses, tokens, or titles. */
    fun event(engine: Engine, event: Event) {
        if (!installed) return
        synchronized(lock) {
            // The engine is updated even when the event below is skipped as a repeat.
            this.engine = engine

            // Skip an event that repeats the last one.
            val last = events.lastOrNull()
            // Compared in lowercase because entries are stored that way; EXO and BUFFERING twice
            // in a row keep only the first, but any other event between them lets the second one
            // through.
            if (
                last != null &&
                last["engine"] == engine.name.lowercase() &&
                last["event"] == event.name.lowercase()
            ) {
                return
            }

            if (events.size == MAX_EVENTS) events.removeFirst()
            events.addLast(
                mapOf(
                    "engine" to engine.name.lowercase(),
                    "event" to event.name.lowercase(),
                    "at_ms" to System.currentTimeMillis(),
                ),
            )
            // Serialized under lock so the write sees a consistent list; the single thread applies
            // the writes in the order they are queued.
            val snapshot = gson.toJson(events.toList())
            executor.execute {
                runCatching { writeAtomic(snapshot, File(directory, "events.json")) }
            }
        }
    }

    fun playbackError(engine: Engine, code: Int, extra: Int = 0, error: Throwable? = null) {
        if (!installed) return
        // Recorded first so the ERROR breadcrumb appears in this report's events.
        event(engine, Event.ERROR)
        val data = synchronized(lock) { report("playback_error", code, extra, error) }
        // Persisting and the network upload run off the caller's thread.
        executor.execute { runCatching { persistAndUpload(data) } }
    }

    /**
     * Reports an ANR or native crash of the previous process, on Android 11 and later.
     */
    private fun collectPreviousExit() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // On first run the check starts 24 hours back, so older exits are ignored.
        val checked = prefs.getLong(KEY_EXIT_CHECKED, System.currentTimeMillis() - 24 * 60 * 60 * 1000)
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (manager != null) {
            val latest = manager.getHistoricalProcessExitReasons(context.packageName, 0, 5)
                .filter { it.timestamp > checked && it.processName == context.packageName }
                .maxByOrNull { it.timestamp }
            // When there is no matching exit, latest is null and nothing is reported, but the
            // check time is still saved.
            if (latest?.reason in setOf(ApplicationExitInfo.REASON_ANR, ApplicationExitInfo.REASON_CRASH_NATIVE)) {
                synchronized(lock) {
                    val data = report(
                        kind = if (latest?.reason == ApplicationExitInfo.REASON_ANR) "anr" else "native_crash",
                        code = latest?.status ?: 0,
                        atMs = latest?.timestamp ?: System.currentTimeMillis(),
                    )

                    // Attach the breadcrumbs saved before the process died.
                    val eventsFile = File(directory, "events.json")
                    // Replaces the report's in-memory events with the breadcrumbs from the
                    // previous process, and takes the engine from the last one, or "none" when the
                    // array is empty.
                    if (eventsFile.exists() && eventsFile.length() <= MAX_EVENTS_FILE_BYTES) {
                        // A parse failure throws out to the runCatching in install, so the check
                        // time is not saved and the check repeats on the next launch.
                        val value = JsonParser.parseString(eventsFile.readText())
                        data["events"] = value.asJsonArray
                        val traceEvent = value.asJsonArray.lastOrNull()?.asJsonObject
                        data["engine"] = traceEvent?.get("engine")?.asString
                            ?: Engine.NONE.name.lowercase()
                    }
                    persist(data)
                }
            }
            prefs.edit().putLong(KEY_EXIT_CHECKED, System.currentTimeMillis()).apply()
        }
    }

    private fun report(
        kind: String,
        code: Int = 0,
        extra: Int = 0,
        error: Throwable? = null,
        atMs: Long = System.currentTimeMillis(),
    ): MutableMap<String, Any?> {
        // Accepts names that start with a letter, underscore or dollar sign and are at most 180
        // characters long; "com.example.Foo$1" passes, while a name containing a space or a slash
        // becomes empty.
        val safeName = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$.]{0,179}")

        fun safe(value: String) = value.takeIf { safeName.matcher(it).matches() }.orEmpty()

        // Only class and method names matching the pattern are sent; messages are not.
        val type = if (error == null) "" else safe(error.javaClass.name)
        // Keeps at most 24 frames and drops a frame entirely when its class or method name fails
        // the check.
        val stack = error?.stackTrace.orEmpty().take(24).mapNotNull { frame ->
            val className = safe(frame.className)
            val method = safe(frame.methodName)
            mapOf(
                "class" to className.takeIf { it.isNotEmpty() },
                "method" to method.takeIf { it.isNotEmpty() },
                "line" to frame.lineNumber.coerceIn(-2, 1_000_000),
            ).takeIf { className.isNotEmpty() && method.isNotEmpty() }
        }
        // Reads engine and events, so callers hold lock; the linked map keeps the keys in this
        // order in the JSON.
        return linkedMapOf(
            "device_id" to deviceId,
            "report_id" to UUID.randomUUID().toString(),
            "package" to "app.zaldebex.mob",
            "version_code" to 20068,
            "sdk" to Build.VERSION.SDK_INT,
            "kind" to kind,
            "engine" to engine.name.lowercase(),
            "at_ms" to atMs,
            "code" to code,
            "extra" to extra,
            "exception" to type,
            "frames" to stack,
            "events" to events.toList(),
        )
    }

    private fun persist(data: MutableMap<String, Any?>) {
        val json = gson.toJson(data)
        // An oversized report is dropped whole, not truncated.
        if (json.toByteArray().size > MAX_FILE_BYTES) return

        val existing = directory.listFiles { file -> file.name.endsWith(".report") }
            .orEmpty()
            .sortedBy(File::lastModified)
        // With 9 existing files, the 2 oldest are deleted.
        existing.take((existing.size - MAX_FILES).coerceAtLeast(0))
            .forEach(File::delete)
        writeAtomic(json, File(directory, "${data["report_id"]}.report"))
    }

    private fun persistAndUpload(data: MutableMap<String, Any?>) {
        runCatching {
            synchronized(lock) { persist(data) }
            uploadPending()
        }
    }

    private fun uploadPending() {
        // Sorted by modification time, so the oldest reports go first.
        val files = directory.listFiles { file -> file.name.endsWith(".report") }
            .orEmpty()
            .sortedBy(File::lastModified)

        for (file in files) {
            // Oversized or expired reports are deleted instead of sent.
            val json = synchronized(lock) {
                // Checked under lock so persist cannot write or prune files at the same time.
                if (file.length() > MAX_FILE_BYTES ||
                    System.currentTimeMillis() - file.lastModified() > MAX_AGE_MS
                ) {
                    file.delete()
                    return@synchronized null
                }
                file.readText()
            } ?: continue
            val request = Request.Builder()
                .url(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ENDPOINT, null) ?: ENDPOINT)
                .post(json.toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            // A blocking call on the diagnostics thread; an I/O exception ends the loop and leaves
            // the file for a later run, and any other status stops the loop too.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful || response.code == 400 || response.code == 413) {
                    // Accepted, or rejected for good: the report is dropped.
                    synchronized(lock) { file.delete() }
                } else {
                    // Keep it for the next scheduled attempt.
                    return
                }
            }
        }
    }

    private fun writeAtomic(json: String, target: File) {
        val atomic = AtomicFile(target)
        // AtomicFile writes aside and replaces the target on finishWrite, so an interrupted write
        // leaves the previous content in place; failWrite discards the partial data.
        val output: FileOutputStream = atomic.startWrite()
        try {
            output.write(json.toByteArray())
            atomic.finishWrite(output)
        } catch (exception: Exception) {
            atomic.failWrite(output)
            throw exception
        }
    }

    /**
     * Creates the factory the executor uses for its thread, with the given settings applied to
     * each new thread.
     */
    private fun threadFactory(configure: (Thread) -> Unit) =
        ThreadFactory { runnable -> Thread(runnable).apply(configure) }
}
