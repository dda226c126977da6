package app.zaldebex.player.ui

import android.content.Context
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.CategoryEntity
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.local.PlaylistDao
import app.zaldebex.player.data.local.CategoryOrderingKt.preserveCategoryOrder
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.data.model.SeriesInfo
import app.zaldebex.player.data.repository.XtreamRepository
import app.zaldebex.player.utils.LiveQuality
import app.zaldebex.player.utils.RelayAccess
import app.zaldebex.player.utils.SearchText
import app.zaldebex.player.utils.UpdateManager
import app.zaldebex.player.utils.ZaldebexRelease
import java.io.IOException
import java.security.MessageDigest
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class MainViewModel(
    private val playlistDao: PlaylistDao? = null,
    private val appSettings: AppSettings? = null,
    private val updateManager: UpdateManager? = null,
    context: Context? = null
) : ViewModel() {

    private val appContext: Context? = context?.applicationContext

    private val metadataManager by lazy { MetadataManager(appContext) }

    /** Serializes category order writes. */
    private val categoryOrderMutex = Mutex()

    /** Serializes playlist logins so two attempts never interleave their session writes. */
    private val playlistLoginMutex = Mutex()

    val downloadProgress = updateManager?.downloadProgress ?: MutableStateFlow(null)
    val updateError = updateManager?.updateError ?: MutableStateFlow(null)

    val playlists = playlistDao?.getAllPlaylists() ?: flowOf(emptyList())
    
    // Public DNS preference for internet access
    val currentDns = appSettings?.dnsProvider?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = AppSettings.DNS_SYSTEM
    ) ?: MutableStateFlow(AppSettings.DNS_SYSTEM)

    val checkUpdatesEnabled = appSettings?.checkUpdates?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = true
    ) ?: MutableStateFlow(true)

    val autoLoginEnabled = appSettings?.autoLogin?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = true
    ) ?: MutableStateFlow(true)

    val networkBuffer = appSettings?.networkBuffer?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = "medium"
    ) ?: MutableStateFlow("medium")

    /** Orders live channel lists by stream quality; on by default. */
    val liveQualitySort = appSettings?.liveQualitySort?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = true
    ) ?: MutableStateFlow(true)

    /** Live stream container format preference (`ts` MPEG-TS or `hls` M3U8). */
    val liveStreamFormat = appSettings?.liveStreamFormat?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = "ts"
    ) ?: MutableStateFlow("ts")

    /** Preferred playback engine; defaults to "system". */
    val playerEngine = appSettings?.playerEngine?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = "system"
    ) ?: MutableStateFlow("system")

    /** Preferred subtitle language code (`off` by default). */
    val preferredSubtitleLang = appSettings?.preferredSubtitleLang?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = "off"
    ) ?: MutableStateFlow("off")

    /** Persisted playback history for "continue watching". */
    val watchHistory = appSettings?.watchHistory?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    ) ?: MutableStateFlow(emptyList())

    val showHomeBanner = appSettings?.showHomeBanner?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = false
    ) ?: MutableStateFlow(false)

    /** Whether the Home screen shows the "continue watching" VOD shelf. */
    val showContinueWatching = appSettings?.showContinueWatching?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = true
    ) ?: MutableStateFlow(true)

    val showTopDocumentaries = appSettings?.showTopDocumentaries?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = false
    ) ?: MutableStateFlow(false)

    /** Opt-in latest-FHD-movies home rail. */
    val showRecentMovies = appSettings?.showRecentMovies?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = false
    ) ?: MutableStateFlow(false)

    val liveCategoryRecency = appSettings?.liveCategoryRecency?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyMap()
    ) ?: MutableStateFlow(emptyMap())
    val parentalControlEnabled = appSettings?.parentalControl?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = false
    ) ?: MutableStateFlow(false)
    val parentalPin = appSettings?.parentalPin?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = "0000"
    ) ?: MutableStateFlow("0000")
    /** Live-category open counts. */
    val liveCategoryUsage = appSettings?.liveCategoryUsage?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyMap()
    ) ?: MutableStateFlow(emptyMap())
    /** Live player info-overlay text-scale factor. */
    val liveOverlayTextScale = appSettings?.liveOverlayTextScale?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = 1.0f
    ) ?: MutableStateFlow(1.0f)

    // Navigation & Server State
    var repository: XtreamRepository? = null
        private set

    private val _host = mutableStateOf("")
    val host: String get() = _host.value

    private val _username = mutableStateOf("")
    val username: String get() = _username.value

    private val _password = mutableStateOf("")
    val password: String get() = _password.value
    private var liveStreamProxyBaseUrl by mutableStateOf<String?>(null)
    private var activeManagedPlaylistId: String? = null
    var catchupServerTimeZone: TimeZone? = null
        private set

    // Live TV State
    private val _categories = mutableStateOf<List<Category>>(emptyList())
    val categories: List<Category> get() = _categories.value

    private val _streams = mutableStateOf<List<LiveStream>>(emptyList())
    val streams: List<LiveStream> get() = _streams.value
    /** The live list as loaded, in the provider's order, which the quality sort starts from. */
    private var loadedStreams: List<LiveStream> = emptyList()

    // Per-category live channel counts.
    private val _catalogCounts = mutableStateOf<Map<String, Int>>(emptyMap())
    val catalogCounts: Map<String, Int> get() = _catalogCounts.value
    private val catalogCountJobs = LinkedHashMap<String, Job>()

    private val _selectedLiveCategoryId = mutableStateOf<String?>(null)
    val selectedLiveCategoryId: String? get() = _selectedLiveCategoryId.value
    private val _selectedLiveStreamId = mutableStateOf<Int?>(null)
    private val _playingLiveStreamId = mutableStateOf<Int?>(null)

    // VOD State
    private val _vodCategories = mutableStateOf<List<Category>>(emptyList())
    val vodCategories: List<Category> get() = _vodCategories.value

    private val _vodStreams = mutableStateOf<List<Movie>>(emptyList())

    var selectedVodCategoryId: String? = null
        private set

    // Series State
    private val _seriesCategories = mutableStateOf<List<Category>>(emptyList())
    val seriesCategories: List<Category> get() = _seriesCategories.value

    private val _seriesList = mutableStateOf<List<Series>>(emptyList())

    var selectedSeriesCategoryId: String? = null
        private set

    // Series Detail State
    private val _seriesInfo = mutableStateOf<SeriesInfo?>(null)
    val seriesInfo: SeriesInfo? get() = _seriesInfo.value

    private val _selectedSeries = mutableStateOf<Series?>(null)
    val selectedSeries: Series? get() = _selectedSeries.value

    private val _movieInfo = mutableStateOf<MovieInfo?>(null)
    val movieInfo: MovieInfo? get() = _movieInfo.value

    /** Per-movie plot texts loaded on demand. */
    private val _moviePlots = mutableStateOf<Map<Int, String>>(emptyMap())
    var moviePlots: Map<Int, String>
        get() = _moviePlots.value
        internal set(value) { _moviePlots.value = value }
    internal val moviePlotJobs = LinkedHashSet<Int>()

    private val _selectedMovie = mutableStateOf<Movie?>(null)
    val selectedMovie: Movie? get() = _selectedMovie.value

    // EPG State
    private val _epgPrograms = mutableStateOf<List<EpgProgram>>(emptyList())
    var epgPrograms: List<EpgProgram> by _epgPrograms

    private val _selectedChannelIcon = mutableStateOf<String?>(null)
    val selectedChannelIcon: String? get() = _selectedChannelIcon.value
    private val _selectedChannelName = mutableStateOf<String?>(null)
    val selectedChannelName: String? get() = _selectedChannelName.value

    // Catchup State
    private val _catchupStreams = mutableStateOf<List<LiveStream>>(emptyList())
    val catchupStreams: List<LiveStream> get() = _catchupStreams.value

    private val _selectedCatchupStream = mutableStateOf<LiveStream?>(null)
    var selectedCatchupStream: LiveStream? by _selectedCatchupStream
    private val _selectedCatchupProgramStart = mutableStateOf<String?>(null)
    var selectedCatchupProgramStart: String? by _selectedCatchupProgramStart
    /**
     * Guide day defaults to 1 and is reset to 1 by openCatchupGuide.
     */
    private val _selectedCatchupDay = mutableStateOf(1)
    var selectedCatchupDay: Int by _selectedCatchupDay

    private val _hasCatchupAvailable = mutableStateOf(false)
    val hasCatchupAvailable: Boolean get() = _hasCatchupAvailable.value

    // Global Dashboard State
    private val _currentStreamId = mutableStateOf<Int?>(null)
    val currentStreamId: Int? get() = _currentStreamId.value

    private val _latestFhdMovies = mutableStateOf<List<Movie>>(emptyList())
    private val _explorerEvents = mutableStateOf<List<XtreamEvent>>(emptyList())
    private val _topDocumentaries = mutableStateOf<List<Movie>>(emptyList())

    private val _currentEpgMap = mutableStateOf<Map<Int, app.zaldebex.player.data.model.EpgProgram>>(emptyMap())
    val currentEpgMap: Map<Int, app.zaldebex.player.data.model.EpgProgram> get() = _currentEpgMap.value

    // UI Binding State
    private val _isLoading = mutableStateOf(false)
    val isLoading: Boolean get() = _isLoading.value

    /**
     * Starts true and is cleared only by autoLoginJob.
     */
    private val _isAutoLoggingIn = mutableStateOf(true)
    val isAutoLoggingIn: Boolean get() = _isAutoLoggingIn.value

    private val _error = mutableStateOf<String?>(null)
    val error: String? get() = _error.value

    // Search State
    private val _searchQuery = mutableStateOf("")
    var searchQuery: String by _searchQuery

    private val _searchResultsChannels = mutableStateOf<List<LiveStream>>(emptyList())
    var searchResultsChannels: List<LiveStream> by _searchResultsChannels

    private val _searchResultsMovies = mutableStateOf<List<Movie>>(emptyList())
    var searchResultsMovies: List<Movie> by _searchResultsMovies

    private val _searchResultsSeries = mutableStateOf<List<Series>>(emptyList())
    var searchResultsSeries: List<Series> by _searchResultsSeries

    private val _isSearchIndexing = mutableStateOf(false)
    val isSearchIndexing: Boolean get() = _isSearchIndexing.value

    /** Full-catalogue VOD search (beyond the loaded page); null = idle. */
    private val _vodCatalogueSearch =
        mutableStateOf<VodCatalogueSearch.State?>(null)
    val vodCatalogueSearch: VodCatalogueSearch.State? get() = _vodCatalogueSearch.value
    private var vodCatalogueSearchJob: Job? = null

    /** Full-catalogue series search; null = idle. */
    private val _seriesCatalogueSearch =
        mutableStateOf<VodCatalogueSearch.State?>(null)
    val seriesCatalogueSearch: VodCatalogueSearch.State? get() = _seriesCatalogueSearch.value
    private var seriesCatalogueSearchJob: Job? = null

    // Update State
    private val _updateAvailable = mutableStateOf<ZaldebexRelease?>(null)
    val updateAvailable: ZaldebexRelease? get() = _updateAvailable.value

    private val _managedLockedPlaylistCount = mutableStateOf(0)
    val managedLockedPlaylistCount: Int get() = _managedLockedPlaylistCount.value

    // Playback State
    private val _playbackTitle = mutableStateOf("")
    var playbackTitle: String
        get() = _playbackTitle.value
        set(value) { _playbackTitle.value = value }
    
    private val _playbackImageUrl = mutableStateOf<String?>(null)
    val playbackImageUrl: String? get() = _playbackImageUrl.value

    private val _playbackStartPositionMs = mutableStateOf(0L)
    val playbackStartPositionMs: Long get() = _playbackStartPositionMs.value
    var activeCatchupStream: LiveStream? = null
        private set
    var activeCatchupProgram: EpgProgram? = null
        private set

    // Series Playback State
    var playbackSeriesId: Int? = null
    var playbackSeasonNumber: Int? = null
    var playbackEpisodeNumber: Int? = null

    // Parental control category sets
    private val _parentalLiveCategoryIds = mutableStateOf<Set<String>>(emptySet())
    val parentalLiveCategoryIds: Set<String> get() = _parentalLiveCategoryIds.value
    var parentalVodCategoryIds: Set<String> = emptySet()
    var parentalSeriesCategoryIds: Set<String> = emptySet()

    // Favorites & Usage State
    val currentPlaylistId = appSettings?.lastPlaylistId?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = null
    ) ?: MutableStateFlow(null)
    val activePlaylistId = currentPlaylistId

    /**
     * flatMapLatest switches to the new playlist's favorites and drops the old query; no playlist
     * gives an empty list.
     */
    val favorites = activePlaylistId.flatMapLatest { id ->
        if (playlistDao == null || id == null) flowOf(emptyList())
        else playlistDao.getFavorites(id)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = emptyList()
    )

    val channelUsage = appSettings?.channelUsage?.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = emptyMap()
    ) ?: MutableStateFlow(emptyMap())

    // Favorites and content-hiding scoped to the active playlist.
    val favoriteMovies = activePlaylistId.flatMapLatest { id ->
        if (playlistDao == null || id == null) flowOf(emptyList()) else playlistDao.getFavoriteMovies(id)
    }.stateIn(scope = viewModelScope, started = SharingStarted.WhileSubscribed(), initialValue = emptyList())
    val favoriteSeries = activePlaylistId.flatMapLatest { id ->
        if (playlistDao == null || id == null) flowOf(emptyList()) else playlistDao.getFavoriteSeries(id)
    }.stateIn(scope = viewModelScope, started = SharingStarted.WhileSubscribed(), initialValue = emptyList())
    val hiddenCategories = activePlaylistId.flatMapLatest { id ->
        if (playlistDao == null || id == null) flowOf(emptyList()) else playlistDao.getHiddenCategories(id)
    }.stateIn(scope = viewModelScope, started = SharingStarted.WhileSubscribed(), initialValue = emptyList())

    // In-memory catalogue caches.
    private val liveStreamsCache = java.util.Collections.synchronizedMap(BoundedCache<String, List<LiveStream>>(8))
    /** Live streams resolved for favorite channels. */
    private val favoriteLiveCache = java.util.concurrent.ConcurrentHashMap<Int, LiveStream>()
    /**
     * A concurrent set because favorites are resolved from IO coroutines while the UI reads names.
     */
    private val unavailableFavoriteIds: java.util.concurrent.ConcurrentHashMap.KeySetView<Int, Boolean> =
        java.util.concurrent.ConcurrentHashMap.newKeySet()
    private val vodStreamsCache = java.util.Collections.synchronizedMap(BoundedCache<String, List<Movie>>(4))
    private val seriesCache = java.util.Collections.synchronizedMap(BoundedCache<String, List<Series>>(4))
    // Full-catalogue search indexes.
    private var searchIndex: SearchIndex? = null
    private var movieIndex: ArrayList<Movie>? = null
    private var seriesIndex: ArrayList<Series>? = null
    /** Serializes lazy index builds. */
    private val catalogueIndexLock = Mutex()

    private var homeDataLoadJob: Job? = null
    private var categoryLoadJob: Job? = null
    private var catchupLoadJob: Job? = null
    private var liveStreamsLoadJob: Job? = null
    private var vodStreamsLoadJob: Job? = null
    private var seriesLoadJob: Job? = null
    var searchJob: Job? = null
    private var topChannelsJob: Job? = null

    private val _topChannels = mutableStateOf<List<LiveStream>>(emptyList())
    val topChannels: List<LiveStream> get() = _topChannels.value
    private var topChannelFillers: List<LiveStream> = emptyList()

    /** Playlist id whose live stream format was last probed. */
    private var liveFormatProbedFor: Int? = null

    /**
     * Holds the playlist id HLS was detected for, so a switch to another playlist stops preferring
     * HLS.
     */
    private var detectedLiveHlsFor by mutableStateOf<Int?>(null)

    var recallPlaylistId: Int? = null
        private set
    var recallHistory by mutableStateOf<List<RecallChannel>>(emptyList())
        private set

    init {
        // Re-sort the loaded live list whenever the quality-sort preference changes; turned off, it
        // takes the provider's order again.
        liveQualitySort
            .onEach { sortByQuality -> _streams.value = inLiveOrder(loadedStreams, sortByQuality) }
            .catch { }
            .launchIn(viewModelScope)
    }

    /**
     * Launched during construction, so it must stay below every field checkAutoLogin touches:
     * viewModelScope may start the body before the constructor returns. The finally block clears
     * isAutoLoggingIn on success, failure, early return and cancellation alike, so the splash
     * state can never stick.
     */
    private val autoLoginJob: Job = viewModelScope.launch {
        try {
            // A null result (no settings, or an empty flow) counts as enabled; only an explicit
            // false skips auto-login.
            if (appSettings?.autoLogin?.firstOrNull() != false) checkAutoLogin()
        } finally {
            _isAutoLoggingIn.value = false
        }
    }

    init {
        viewModelScope.launch {
            if (appSettings?.checkUpdates?.firstOrNull() != false) {
                _updateAvailable.value = updateManager?.checkForUpdates()
            }
        }
    }

    /** Logs back into the last used playlist, if any. */
    suspend fun checkAutoLogin() {
        // Returns with no login when there are no settings, no stored id or no saved playlist for
        // it.
        val lastPlaylistId = appSettings?.lastPlaylistId ?: return
        val playlistId = lastPlaylistId.firstOrNull() ?: return
        val playlist = withContext(Dispatchers.IO) { playlistDao?.getPlaylistById(playlistId) } ?: return
        loginInternal(
            playlist.name,
            playlist.host,
            playlist.user,
            playlist.pass,
            playlist.liveStreamProxyBaseUrl,
            playlist.managedPlaylistId
        )
    }

    /** Cancels every load and drops all session state and caches. */
    fun clearActiveSession() {
        // Loads are cancelled before the fields are reset; repository = null makes later fetches
        // return early until the next login.
        categoryLoadJob?.cancel()
        homeDataLoadJob?.cancel()
        catchupLoadJob?.cancel()
        liveStreamsLoadJob?.cancel()
        vodStreamsLoadJob?.cancel()
        seriesLoadJob?.cancel()
        searchJob?.cancel()
        repository = null
        _host.value = ""
        _username.value = ""
        _password.value = ""
        liveStreamProxyBaseUrl = null
        activeManagedPlaylistId = null
        catchupServerTimeZone = null
        resetCatalogCounts()
        liveStreamsCache.clear()
        favoriteLiveCache.clear()
        unavailableFavoriteIds.clear()
        topChannelFillers = emptyList()
        vodStreamsCache.clear()
        seriesCache.clear()
        searchIndex = null
        movieIndex = null
        seriesIndex = null
        _categories.value = emptyList()
        _streams.value = emptyList()
        loadedStreams = emptyList()
        _selectedLiveCategoryId.value = null
        _selectedLiveStreamId.value = null
        _vodCategories.value = emptyList()
        _vodStreams.value = emptyList()
        selectedVodCategoryId = null
        _seriesCategories.value = emptyList()
        _seriesList.value = emptyList()
        selectedSeriesCategoryId = null
        _seriesInfo.value = null
        _selectedSeries.value = null
        _movieInfo.value = null
        _selectedMovie.value = null
        _epgPrograms.value = emptyList()
        _catchupStreams.value = emptyList()
        _selectedCatchupStream.value = null
        _selectedCatchupProgramStart.value = null
        setSelectedChannelIcon(null)
        setSelectedChannelName(null)
        _hasCatchupAvailable.value = false
        _currentStreamId.value = null
        _latestFhdMovies.value = emptyList()
        _explorerEvents.value = emptyList()
        _topDocumentaries.value = emptyList()
        _currentEpgMap.value = emptyMap()
        _searchQuery.value = ""
        _searchResultsChannels.value = emptyList()
        _searchResultsMovies.value = emptyList()
        _searchResultsSeries.value = emptyList()
        setSearchIndexing(false)
        setLoading(false)
        setError(null)
    }

    /** Removes managed playlists; ends the session if the active playlist was one of them. */
    suspend fun discardManagedPlaylists() {
        // Waits for any auto-login still in flight before deleting, so it cannot log into a
        // managed playlist after the rows are gone.
        autoLoginJob.cancelAndJoin()
        val activeManaged = withContext(Dispatchers.IO) {
            playlistDao?.deleteManagedPlaylists()
            // Read after the delete, so it reflects the session as it stands when the rows are
            // removed.
            activeManagedPlaylistId != null
        }
        _managedLockedPlaylistCount.value = 0
        if (!activeManaged) return
        appSettings?.clearLastPlaylistId()
        clearActiveSession()
    }

    fun fetchAllCategories(playlistId: Int?, initialLoad: Boolean) {
        val id = playlistId ?: return
        categoryLoadJob?.cancel()
        categoryLoadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // Without a repository nothing loads, and the finally block still ends the loading.
                val repo = repository ?: return@launch
                // Loaded one after another; if one type fails, the later types keep their previous
                // lists. Cancellation is rethrown so a newer load can replace this one.
                _categories.value = saveCategoriesToCache(id, repo.getLiveCategories(username, password), "live")
                _vodCategories.value = saveCategoriesToCache(id, repo.getVodCategories(username, password), "vod")
                _seriesCategories.value = saveCategoriesToCache(id, repo.getSeriesCategories(username, password), "series")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                setError(e.message)
            } finally {
                setLoading(false)
            }
        }
    }

    fun fetchCatchupStreams() {
        // Fetched once per session. An empty result leaves the list empty, so the next call tries
        // again; clearActiveSession empties it for the next login.
        if (catchupStreams.isNotEmpty()) return
        catchupLoadJob?.cancel()
        catchupLoadJob = viewModelScope.launch(Dispatchers.IO) {
            val repo = repository ?: return@launch
            val archived = repo.getCatchupStreams(username, password)
            _catchupStreams.value = archived
            _hasCatchupAvailable.value = archived.isNotEmpty()
        }
    }

    fun fetchEpg(streamId: Int, epgChannelId: String?) {
        // Set before the playlist check, so the current stream is recorded even with no active
        // playlist.
        _currentStreamId.value = streamId
        val playlistId = currentPlaylistId.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // The guide's days run from yesterday to tomorrow, so it loads the provider's whole
            // table: the short EPG only starts at the programme on air.
            val programs = loadEpgSource {
                repository?.getSimpleDataTable(username, password, streamId)?.epgListings.orEmpty()
            }
            // Drops the result if the user moved to another channel or playlist while it loaded,
            // so an older response never overwrites the guide.
            if (currentStreamId == streamId && currentPlaylistId.value == playlistId) {
                _epgPrograms.value = programs
            }
        }
    }

    fun fetchMovieDetail(movie: Movie) {
        _movieInfo.value = null
        _selectedMovie.value = movie
        viewModelScope.launch(Dispatchers.IO) {
            _movieInfo.value = repository?.getVodInfo(username, password, movie.streamId)
        }
    }

    fun fetchSeries(categoryId: String?) {
        selectedSeriesCategoryId = categoryId
        val playlistId = currentPlaylistId.value
        seriesLoadJob?.cancel()
        seriesLoadJob = viewModelScope.launch(Dispatchers.IO) {
            // A null playlist or category becomes the text "null", e.g. playlist 3 with all series
            // gives "3:null".
            val key = "$playlistId:$categoryId"
            // "-1" is the favourites list, which is never served from or put into the cache.
            val series = (if (categoryId == "-1") null else seriesCache[key])
                ?: when (categoryId) {
                    "-1" -> favoriteSeriesList(playlistId)
                    "-2" -> newestSeries()
                    else -> repository?.getSeries(username, password, categoryId).orEmpty()
                }.also { if (categoryId != "-1") seriesCache[key] = it }
            _seriesList.value = series
        }
    }

    fun fetchSeriesDetail(series: Series) {
        _seriesInfo.value = null
        _selectedSeries.value = series
        viewModelScope.launch(Dispatchers.IO) {
            _seriesInfo.value = repository?.getSeriesInfo(username, password, series.seriesId)
        }
    }

    fun fetchStreams(categoryId: String) {
        // Repository and credentials are captured up front so both coroutines below use one
        // account even if a login swaps them mid-load.
        val playlistId = currentPlaylistId.value
        val repo = repository
        val user = username
        val pass = password
        _selectedLiveCategoryId.value = categoryId
        setLoading(true)
        _streams.value = emptyList()
        loadedStreams = emptyList()
        _currentEpgMap.value = emptyMap()
        liveStreamsLoadJob?.cancel()
        if (repo != null) {
            viewModelScope.launch(Dispatchers.IO) {
                // Fire-and-forget; any failure is swallowed and does not affect the load.
                runCatching { repo.warmUp(user, pass) }
            }
        }
        liveStreamsLoadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val key = "$playlistId:$categoryId"
                // "-1" is the favorites list, which is never served from or put into the cache.
                val loaded = (if (categoryId == "-1") null else liveStreamsCache[key])
                    ?: when (categoryId) {
                        "-1" -> favoriteStreams(playlistId, repo, user, pass)
                        "-2" -> newestStreams(repo, user, pass)
                        else -> repo?.getLiveStreams(user, pass, categoryId).orEmpty()
                    }.also { if (categoryId != "-1") liveStreamsCache[key] = it }
                // Applies the sort preference current at load time; the init block re-sorts if it
                // changes later.
                loadedStreams = loaded
                _streams.value = inLiveOrder(loaded, liveQualitySort.value)
            } finally {
                setLoading(false)
            }
        }
    }

    /**
     * The "-1" list: the playlist's favorite channels, most watched first, as live streams. The
     * playlist, source and credentials are the ones captured when the request started.
     */
    private suspend fun favoriteStreams(
        playlistAtRequest: Int?,
        sourceAtRequest: XtreamRepository?,
        userAtRequest: String,
        passwordAtRequest: String
    ): List<LiveStream> {
        val favs = playlistAtRequest?.let { pid -> playlistDao?.getFavorites(pid)?.first() }.orEmpty()
            // Parental filter - hide favorites living in locked categories.
            .filter { !MainViewModel.restricts(parentalLiveCategoryIds, it.categoryId) }
        // Order favorites by most-watched first.
        val usage = appSettings?.channelUsage?.first().orEmpty()
        // Usage keys are "playlistId:streamId". For example, "3:101"→5 sorts stream 101
        // ahead of unwatched favorites, which count as 0 and fall back to name order.
        val ordered = favs.sortedWith(
            compareByDescending<FavoriteChannel> { usage["$playlistAtRequest:${it.streamId}"] ?: 0 }
                .thenBy { it.name }
        )
        val currentIds = ordered.map { it.streamId }.toHashSet()
        // Scan results go into a copy first, so the shared cache changes only after the
        // playlist and source check below.
        val found = LinkedHashMap(favoriteLiveCache)
        // Rescan the live catalogue only when a favorite is neither cached nor known to be unavailable.
        if (!(found.keys + unavailableFavoriteIds).containsAll(currentIds) && sourceAtRequest != null) {
            try {
                sourceAtRequest.scanLiveStreams(userAtRequest, passwordAtRequest) { stream ->
                    if (stream.streamId in currentIds) {
                        found[stream.streamId] = stream
                    }
                }
                // The set is replaced only after a full scan succeeds. It then holds the
                // favorites that scan did not find.
                unavailableFavoriteIds.clear()
                unavailableFavoriteIds.addAll(currentIds - found.keys)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the generic catch cannot swallow it.
                throw e
            } catch (e: Exception) {
                // A failed scan keeps whatever the cache already had.
            }
        }
        // Only keep the scan results if the playlist and source are still the current ones.
        if (currentPlaylistId.value == playlistAtRequest && repository === sourceAtRequest) {
            favoriteLiveCache.putAll(found)
        }
        val numbers = favoriteChannelNumbers(ordered.map { it.streamId })
        return ordered.map { fav ->
            val stream = found[fav.streamId] ?: LiveStream(
                0,
                unavailableAwareName(fav),
                "live",
                fav.streamId,
                fav.streamIcon,
                null,
                null,
                fav.categoryId,
                null,
                0,
                null,
                0
            )
            // The placeholder starts with num 0, and every row takes its favorite position
            // number here.
            stream.copy(num = numbers.getValue(fav.streamId))
        }
    }

    /** Position numbers of the favorites as listed, from 1. */
    private fun favoriteChannelNumbers(streamIds: List<Int>): Map<Int, Int> =
        streamIds.withIndex().associate { (index, streamId) -> streamId to index + 1 }

    /** The "-2" list: the 20 newest channels of the whole catalogue. */
    private fun newestStreams(repo: XtreamRepository?, user: String, pass: String): List<LiveStream> {
        // Scan all channels, keep the top 20 by stream_id.
        val newest = Newest(20) { stream: LiveStream -> stream.streamId }
        try {
            repo?.scanLiveStreams(user, pass) { ch ->
                newest.offer(ch)
            }
        } catch (e: IOException) {
            setError(e.message)
        }
        return newest.toList()
    }

    fun fetchVodStreams(categoryId: String?) {
        selectedVodCategoryId = categoryId
        val playlistId = currentPlaylistId.value
        vodStreamsLoadJob?.cancel()
        vodStreamsLoadJob = viewModelScope.launch(Dispatchers.IO) {
            val key = "$playlistId:$categoryId"
            val movies = vodStreamsCache[key]
                ?: repository?.getVodStreams(username, password, categoryId).orEmpty().also { vodStreamsCache[key] = it }
            _vodStreams.value = movies
        }
    }

    /** Short hash identifying the current host/user pair, or null without an account. */
    fun liveFormatAccount(): String? {
        if (host.isBlank() || username.isBlank()) return null
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = (host.trimEnd('/').lowercase(Locale.ROOT) + "|" + username).toByteArray(Charsets.UTF_8)
        return digest.digest(bytes).take(12).joinToString("") { "%02x".format(it) }
    }

    /**
     * Resolves the stream URL for a live channel: the playlist's live proxy if set, then the
     * managed relay, then the channel's `directSource` unless HLS is preferred, otherwise the
     * Xtream `/live/` path built from host/user/pass.
     */
    fun liveUrlFor(streamId: Int, directSource: String?): String {
        // The proxy always gets the .ts form, whatever the format preference, e.g. a base ending
        // in "/" and stream 42 gives ".../42.ts" with one slash.
        liveStreamProxyBaseUrl?.let { return "${it.trimEnd('/')}/$streamId.ts" }
        RelayAccess.liveUrl(streamId, activeManagedPlaylistId)?.let { return it }
        // HLS wins when set explicitly, or when HLS was detected for the playlist that is current
        // now.
        val preferHls = liveStreamFormat.value == "hls" ||
            (detectedLiveHlsFor != null && detectedLiveHlsFor == currentPlaylistId.value)
        if (!preferHls && directSource != null) {
            // A blank directSource falls through to the Xtream path.
            directSource.takeIf { it.isNotBlank() }?.let { return it }
        }
        // e.g. "<host>/live/<user>/<pass>/42.ts", or "42.m3u8" when HLS is preferred.
        return "$host/live/$username/$password/$streamId.${if (preferHls) "m3u8" else "ts"}"
    }

    suspend fun loadEpgSource(source: suspend () -> List<EpgProgram>): List<EpgProgram> = source()

    /** Loads the category of [stream] unless the stream is already in the loaded list. */
    fun loadLiveGroupOf(stream: LiveStream) {
        if (streams.any { it.streamId == stream.streamId }) return
        stream.categoryId?.takeIf { it.isNotBlank() }?.let { fetchStreams(it) }
    }

    /**
     * The lock makes concurrent callers share one download. An empty catalogue throws and is not
     * stored, so the next call retries.
     */
    suspend fun loadMovieIndex(): List<Movie> = catalogueIndexLock.withLock {
        movieIndex?.let { return@withLock it }
        val loaded = withContext(Dispatchers.IO) {
            ArrayList(repository?.getVodStreams(username, password, null).orEmpty())
        }
        if (loaded.isEmpty()) throw IOException("empty film catalogue")
        movieIndex = loaded
        loaded
    }

    suspend fun loadSeriesIndex(): List<Series> = catalogueIndexLock.withLock {
        seriesIndex?.let { return@withLock it }
        val loaded = withContext(Dispatchers.IO) {
            ArrayList(repository?.getSeries(username, password, null).orEmpty())
        }
        if (loaded.isEmpty()) throw IOException("empty series catalogue")
        seriesIndex = loaded
        loaded
    }

    fun login(
        name: String,
        host: String,
        user: String,
        pass: String,
        liveStreamProxyBaseUrl: String?,
        managedPlaylistId: String?,
        onResult: (Boolean) -> Unit
    ) {
        viewModelScope.launch {
            onResult(loginInternal(name, host, user, pass, liveStreamProxyBaseUrl, managedPlaylistId))
        }
    }

    private suspend fun loginCandidate(
        name: String,
        host: String,
        user: String,
        pass: String,
        proxyBaseUrl: String?,
        managedPlaylistId: String?
    ): Boolean {
        val context = appContext
        // Checked on the untrimmed input, so a host with leading spaces fails here even though it
        // would pass after trim().
        if (host.isBlank() || !host.startsWith("http")) {
            setError("Invalid Host URL")
            return false
        }
        val trimmedHost = host.trim()
        val repo = try {
            XtreamRepository(trimmedHost, currentDns.value, context)
        } catch (e: Exception) {
            setError("Connection Error")
            return false
        }
        setLoading(true)
        try {
            val response = withContext(Dispatchers.IO) { repo.login(user, pass) }
            val hasUserInfo = response.userInfo != null
            if (!providerLoginAllowed(response.userInfo?.auth, response.userInfo?.status, hasUserInfo)) {
                setError("Invalid credentials")
                return false
            }
            // Returns false without setting an error message.
            val info = response.userInfo ?: return false
            // The old session is dropped only after the provider accepts the credentials, so a
            // failed login leaves the previous session working.
            clearActiveSession()
            repository = repo
            _host.value = trimmedHost
            _username.value = user
            _password.value = pass
            // Only an https base is kept; any other value is dropped and live URLs fall back to
            // the relay, direct source or Xtream path.
            liveStreamProxyBaseUrl = proxyBaseUrl?.takeIf { it.startsWith("https://") }
            activeManagedPlaylistId = managedPlaylistId
            catchupServerTimeZone = toValidatedTimeZone(response.serverInfo?.timezone)
            // Locale.ROOT keeps the upper-casing the same on every device language. A blank name
            // is stored as "PLAYLIST".
            val playlistName = name.ifBlank { "PLAYLIST" }.uppercase(Locale.ROOT)
            // Passes the trimmed host from state, not the raw parameter. savePlaylist also reads
            // the liveStreamProxyBaseUrl field, so this call must stay after the assignment above.
            val playlistId = savePlaylist(
                playlistName,
                this.host,
                username,
                password,
                toXtreamExpiryMillis(info.expDate),
                managedPlaylistId = managedPlaylistId
            )
            if (playlistId != null) restoreDetectedLiveFormat(playlistId)
            fetchAllCategories(playlistId, true)
            fetchCatchupStreams()
            // The relay is prepared only for a numeric managed id and when a Context was supplied.
            if (managedPlaylistId?.toLongOrNull() != null && context != null) {
                viewModelScope.launch { RelayAccess.prepare(context, managedPlaylistId, info) }
            }
            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            setError("Login failed")
            return false
        } finally {
            setLoading(false)
        }
    }

    suspend fun loginInternal(
        name: String,
        host: String,
        user: String,
        pass: String,
        liveStreamProxyBaseUrl: String?,
        managedPlaylistId: String?
    ): Boolean = playlistLoginMutex.withLock {
        loginCandidate(name, host, user, pass, liveStreamProxyBaseUrl, managedPlaylistId)
    }

    fun openCatchupGuide() {
        _selectedCatchupStream.value = null
        _selectedCatchupProgramStart.value = null
        _selectedCatchupDay.value = 1
        setSelectedChannelIcon(null)
        setSelectedChannelName(null)
        _epgPrograms.value = emptyList()
    }

    /** Record the channel being opened into the recall history. */
    fun prepareLivePlayback(
        streamId: Int,
        title: String,
        logoUrl: String?,
        url: String?,
        categoryId: String?
    ) {
        val account = currentPlaylistId.value
        // History is per playlist and is reset when the active playlist changes.
        if (recallPlaylistId != account) {
            recallPlaylistId = account
            recallHistory = emptyList()
        }
        // Newest first, one entry per stream, at most 6: opening stream 5 over [7, 5, 9] gives [5,
        // 7, 9].
        recallHistory = (
            listOf(RecallChannel(streamId, title, logoUrl, url, categoryId))
                + recallHistory.filter { it.streamId != streamId }
            ).take(6)
        currentPlaylistId.value?.let { activeAccount ->
            viewModelScope.launch { appSettings?.recordChannelUsage(activeAccount, streamId) }
        }
        _selectedLiveStreamId.value = streamId
        // preparePlayback clears the playing id, so it must run before the assignment below.
        preparePlayback(0L, title, logoUrl)
        // Marks the channel as the one currently playing live.
        _playingLiveStreamId.value = streamId
    }

    fun prepareLivePlayback(stream: LiveStream) {
        prepareLivePlayback(
            stream.streamId,
            stream.name,
            stream.streamIcon,
            stream.directSource,
            selectedLiveCategoryId ?: stream.categoryId
        )
    }

    fun preparePlayback(startPositionMs: Long, title: String, initialImageUrl: String?) {
        _playingLiveStreamId.value = null
        activeCatchupStream = null
        activeCatchupProgram = null
        playbackSeriesId = null
        playbackSeasonNumber = null
        playbackEpisodeNumber = null
        _playbackTitle.value = title
        _playbackImageUrl.value = initialImageUrl
        _playbackStartPositionMs.value = startPositionMs
    }

    fun recordLiveCategoryUsage(categoryId: String) {
        // Categories with a leading "-" are not counted.
        if (categoryId.startsWith("-")) return
        // May be null; it is passed on unchanged.
        val playlistId = currentPlaylistId.value
        viewModelScope.launch {
            appSettings?.recordLiveCategoryUsage(categoryId, playlistId)
        }
    }

    fun refreshContent() {
        val playlistId = currentPlaylistId.value ?: return
        // Unlike releaseCatalogueMemory, this also clears counts, invalidates the repository's
        // live catalogue and reloads categories.
        resetCatalogCounts()
        repository?.invalidateLiveCatalogue()
        liveStreamsCache.clear()
        favoriteLiveCache.clear()
        unavailableFavoriteIds.clear()
        topChannelFillers = emptyList()
        vodStreamsCache.clear()
        seriesCache.clear()
        searchIndex = null
        movieIndex = null
        seriesIndex = null
        setLoading(true)
        fetchAllCategories(playlistId, false)
    }

    fun releaseCatalogueMemory() {
        liveStreamsCache.clear()
        favoriteLiveCache.clear()
        unavailableFavoriteIds.clear()
        topChannelFillers = emptyList()
        vodStreamsCache.clear()
        seriesCache.clear()
        searchIndex = null
        movieIndex = null
        seriesIndex = null
    }

    fun resetCatalogCounts() {
        // Jobs are cancelled before the map is cleared so no running count can write into the
        // emptied counts.
        catalogCountJobs.values.forEach { it.cancel() }
        catalogCountJobs.clear()
        _catalogCounts.value = emptyMap()
    }

    /** Restores the live stream format previously detected for the current account. */
    fun restoreDetectedLiveFormat(playlistId: Int) {
        val account = liveFormatAccount() ?: return
        viewModelScope.launch {
            val format = appSettings?.detectedLiveFormat(account)
            // Marked as probed even when nothing was stored; only a stored "hls" turns HLS on for
            // this playlist.
            liveFormatProbedFor = playlistId
            detectedLiveHlsFor = if (format == "hls") playlistId else null
        }
    }

    /** Orders [categories] like the cached copy, stores them and returns the ordered list. */
    suspend fun saveCategoriesToCache(playlistId: Int, categories: List<Category>, type: String): List<Category> {
        // The cached list only supplies the order; each entity stores its position, so the order
        // survives the next refresh. Without a DAO the ordered list is returned but nothing is
        // stored.
        val cached = playlistDao?.getCachedCategories(playlistId, type)?.firstOrNull() ?: emptyList()
        val ordered = preserveCategoryOrder(categories, cached)
        val entities = ordered.mapIndexed { index, category ->
            CategoryEntity(category.categoryId, playlistId, type, category.categoryName, category.parentId, index)
        }
        if (playlistDao == null) return ordered
        playlistDao.replaceCachedCategories(playlistId, type, entities)
        return ordered
    }

    private suspend fun savePlaylist(
        name: String,
        host: String,
        user: String,
        pass: String,
        expiresAtMillis: Long? = null,
        makeCurrent: Boolean = true,
        managedPlaylistId: String? = null
    ): Int? = withContext(Dispatchers.IO) {
        val dao = playlistDao ?: return@withContext null
        val id = dao.savePlaylist(name, host, user, pass, liveStreamProxyBaseUrl, expiresAtMillis, managedPlaylistId)
        if (makeCurrent) appSettings?.setLastPlaylistId(id)
        id
    }

    fun setError(message: String?) {
        _error.value = message
    }

    fun setLoading(loading: Boolean) {
        _isLoading.value = loading
    }

    fun setSearchIndexing(indexing: Boolean) {
        _isSearchIndexing.value = indexing
    }

    fun setSelectedChannelIcon(icon: String?) {
        _selectedChannelIcon.value = icon
    }

    fun setSelectedChannelName(name: String?) {
        _selectedChannelName.value = name
    }

    fun startCatchupPlayback(stream: LiveStream, program: EpgProgram): CatchupPlayback? {
        // Returns null, with no state changed, when duration, start or URL cannot be derived.
        val durationMinutes = program.catchupDurationMinutes() ?: return null
        // A missing or unusable server time zone falls back to UTC.
        val timeZone = catchupServerTimeZone ?: TimeZone.getTimeZone("UTC")
        val start = program.catchupStartTimestamp(timeZone) ?: return null
        val url = repository
            ?.getCatchupUrl(username, password, stream.streamId, durationMinutes, start)
            ?.takeIf { it.isNotBlank() }
            ?: return null
        val programTitle = decodeEpgText(program.title)
        // e.g. "Channel · Program"; the separator is left out when the decoded title is blank.
        val title = buildString {
            append(stream.name)
            if (programTitle.isNotBlank()) {
                append(" \u00b7 ")
                append(programTitle)
            }
        }
        activeCatchupStream = stream
        activeCatchupProgram = program
        _currentStreamId.value = stream.streamId
        _playbackTitle.value = title
        _playbackImageUrl.value = stream.streamIcon
        _playbackStartPositionMs.value = 0L
        return CatchupPlayback(stream, program, url, title, stream.streamIcon)
    }

    fun toggleFavorite(stream: LiveStream) {
        val playlistId = currentPlaylistId.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val dao = playlistDao ?: return@launch
            // Decides add or remove from the favorites value held at call time.
            if (favorites.value.any { it.streamId == stream.streamId }) {
                dao.removeFavorite(playlistId, stream.streamId)
            } else {
                dao.addFavorite(
                    FavoriteChannel(playlistId, stream.streamId, stream.name, stream.streamIcon, stream.categoryId)
                )
            }
        }
    }

    fun unavailableAwareName(channel: FavoriteChannel): String =
        if (unavailableFavoriteIds.contains(channel.streamId)) {
            channel.name + " \u00b7 indisponible"
        } else {
            channel.name
        }

    /** The loaded catalogue that search looks through. */
    class SearchIndex(val channels: List<LiveStream>, val movies: List<Movie>, val series: List<Series>)

    // Fixed-size top-N selector over a stream: offer each element's Long-ish rank and we keep only
    // the largest `limit`, using a min-heap so each decision is O(log limit) with at most
    // limit+1 entries in memory.
    class Newest<T>(private val limit: Int, private val rank: (T) -> Number) {
        private val heap = java.util.PriorityQueue<Pair<Long, T>>(
            limit + 1,
            compareBy({ it.first }),
        )

        fun offer(item: T) {
            val v = rank(item).toLong()
            // Short-circuit keeps peek() from being reached on an empty heap; once full, a rank must
            // beat the current minimum strictly, so ties keep the earlier item.
            if (heap.size < limit || v > heap.peek().first) {
                heap.add(v to item)
                // Evicts the smallest, e.g. limit 2, ranks 5, 9, 7 keep 9 and 7.
                if (heap.size > limit) heap.poll()
            }
        }

        // Newest first.
        fun toList(): List<T> = heap.sortedByDescending { it.first }.map { it.second }
    }

    // Shell behind the gate: activation sync, parental filter and the update dialog's actions.

    /** Once access is granted: if the cached licence is active, asks the service again when the last answer is old. */
    fun syncActivation(activationManager: app.zaldebex.player.utils.ActivationManager) {
        viewModelScope.launch {
            val isActivated = withContext(Dispatchers.IO) {
                activationManager.getLicenseAccess().isActive
            }
            if (isActivated) {
                // Sync runs in viewModelScope, so it is not awaited and keeps going if the
                // calling coroutine is cancelled.
                viewModelScope.launch {
                    activationManager.syncIfNeeded()
                }
            }
        }
    }

    /** The licensing service's answer to an activation started from a handler: a refusal is reported. */
    fun onActivationResult(activated: Boolean) {
        if (!activated) setError("Activation impossible : vérifiez les identifiants ou la connexion")
    }

    /** Records the ids of the parental categories of each list, or none while the control is off. */
    fun applyParentalFilter(enabled: Boolean) {
        fun List<Category>.restricted() =
            if (!enabled) emptySet() else filter { app.zaldebex.player.isParentalCategory(it.categoryName) }.map { it.categoryId }.toSet()
        val live = categories.restricted()
        val vod = vodCategories.restricted()
        val series = seriesCategories.restricted()
        // Compared before the assignments below, so these flags show whether each set
        // differs from its previous value.
        val liveSame = live == parentalLiveCategoryIds
        val vodSame = vod == parentalVodCategoryIds
        val seriesSame = series == parentalSeriesCategoryIds
        _parentalLiveCategoryIds.value = live
        parentalVodCategoryIds = vod
        parentalSeriesCategoryIds = series
        // The "-1" category is filtered when fetched, so refetch it when its set changed.
        if (!liveSame && selectedLiveCategoryId == "-1") fetchStreams("-1")
        if (!vodSame && selectedVodCategoryId == "-1") fetchVodStreams("-1")
        if (!seriesSame && selectedSeriesCategoryId == "-1") fetchSeries("-1")
    }

    /** Downloads the release and hands it to the installer; an earlier update error is cleared first. */
    fun installUpdate(release: ZaldebexRelease) {
        updateManager?.clearUpdateError()
        viewModelScope.launch {
            // Without an update manager nothing is downloaded.
            val manager = updateManager ?: return@launch
            manager.downloadAndInstall(release)
        }
    }

    /** "Plus tard": drops the offered release and its error. */
    fun dismissUpdate() {
        _updateAvailable.value = null
        updateManager?.clearUpdateError()
    }


    companion object {
        /** Decodes EPG text that the provider sent as Base64; any other text is returned as is. */
        @JvmStatic
        fun decodeEpgText(text: String?): String {
            // Null gives an empty string, but whitespace-only text is returned as it came,
            // untrimmed.
            if (text == null) return ""
            val trimmed = text.trim()
            if (trimmed.isEmpty()) return text
            // Both the standard and URL-safe alphabets pass, so plain words made only of letters
            // and digits are tried too; the checks after decoding are what keep them.
            if (!Pattern.compile("^[A-Za-z0-9+/_-]+={0,2}$").matcher(trimmed).matches()) return text
            return try {
                // Pads to a multiple of 4, e.g. length 6 becomes 8 with "==".
                val padded = trimmed.padEnd((trimmed.length + 3) / 4 * 4, '=')
                // Any '-' or '_' selects the URL-safe alphabet.
                val flags = if ('-' in trimmed || '_' in trimmed) Base64.URL_SAFE else Base64.DEFAULT
                val decoded = String(Base64.decode(padded, flags), Charsets.UTF_8)
                // Only accept readable text: at least one letter and no control characters.
                if (decoded.none { it.isLetter() }) return text
                // Newline, carriage return and tab are the only control characters accepted.
                if (decoded.any { it < ' ' && it !in listOf('\n', '\r', '\t') }) text else decoded
            } catch (e: Exception) {
                text
            }
        }

        @JvmStatic
        fun inLiveOrder(streams: List<LiveStream>, sortByQuality: Boolean): List<LiveStream> =
            if (sortByQuality) LiveQuality.sorted(streams) { it.name } else streams

        /**
         * A null category is never restricted.
         */
        @JvmStatic
        fun restricts(ids: Set<String>, categoryId: String?): Boolean =
            categoryId != null && ids.contains(categoryId)

        /** Converts an Xtream expiry in epoch seconds to milliseconds; null when missing or not positive. */
        @JvmStatic
        fun toXtreamExpiryMillis(expDate: String?): Long? =
            expDate?.trim()?.toLongOrNull()?.takeIf { it > 0L }?.let { it * 1000L }
    }

    // ── Settings ──
    // The setters store through AppSettings, whose flows above bring the value back
    // (the settings kinds of UpdateDnsAction in readable form).

    /** DNS "System", "8.8.8.8" or "1.1.1.1"; the repository is rebuilt with it when a host is set. */
    fun updateDns(provider: String) {
        viewModelScope.launch {
            appSettings?.setDnsProvider(provider)
            if (host.isNotEmpty()) repository = XtreamRepository(host, provider, appContext)
        }
    }

    fun setLiveStreamFormat(format: String) { viewModelScope.launch { appSettings?.setLiveStreamFormat(format) } }
    fun setNetworkBuffer(buffer: String) { viewModelScope.launch { appSettings?.setNetworkBuffer(buffer) } }
    fun setPlayerEngine(engine: String) { viewModelScope.launch { appSettings?.setPlayerEngine(engine) } }
    fun setPreferredSubtitleLang(lang: String) { viewModelScope.launch { appSettings?.setPreferredSubtitleLang(lang) } }
    fun setParentalPin(pin: String) { viewModelScope.launch { appSettings?.setParentalPin(pin) } }
    fun toggleParentalControl(enabled: Boolean) { viewModelScope.launch { appSettings?.setParentalControl(enabled) } }
    fun toggleCheckUpdates(enabled: Boolean) { viewModelScope.launch { appSettings?.setCheckUpdates(enabled) } }
    fun toggleAutoLogin(enabled: Boolean) { viewModelScope.launch { appSettings?.setAutoLogin(enabled) } }
    fun toggleHomeBanner(enabled: Boolean) { viewModelScope.launch { appSettings?.setShowHomeBanner(enabled) } }
    fun toggleContinueWatching(enabled: Boolean) { viewModelScope.launch { appSettings?.setShowContinueWatching(enabled) } }
    fun toggleTopDocumentaries(enabled: Boolean) { viewModelScope.launch { appSettings?.setShowTopDocumentaries(enabled) } }
    fun setLiveOverlayTextScale(scale: Float) { viewModelScope.launch { appSettings?.setLiveOverlayTextScale(scale) } }

    /** "Rechercher une mise à jour": asks the update server now; only a newer version is offered. */
    fun checkForUpdate() {
        viewModelScope.launch {
            val manager = updateManager ?: return@launch
            val update = runCatching { manager.checkForUpdates(forceCheck = true) }.getOrNull()
            _updateAvailable.value = update?.takeIf { manager.isUpdateAvailable(app.zaldebex.player.BuildConfig.VERSION_NAME, it.versionName) }
        }
    }

    /** Hides one category of a type for the current list. */
    fun hideCategory(categoryId: String, type: String) {
        val pid = currentPlaylistId.value ?: return
        viewModelScope.launch { playlistDao?.insertHiddenCategory(app.zaldebex.player.data.local.HiddenCategory(categoryId, pid, type)) }
    }

    fun showCategory(categoryId: String, type: String) {
        val pid = currentPlaylistId.value ?: return
        viewModelScope.launch { playlistDao?.deleteHiddenCategory(app.zaldebex.player.data.local.HiddenCategory(categoryId, pid, type)) }
    }

    /** Hides every loaded category of the type; without a current list nothing is hidden. */
    fun hideAllCategories(type: String) {
        val pid = currentPlaylistId.value ?: return
        val cats = when (type) {
            "live" -> categories
            "vod" -> vodCategories
            "series" -> seriesCategories
            else -> emptyList()
        }
        if (cats.isEmpty()) return
        viewModelScope.launch { playlistDao?.insertHiddenCategories(cats.map { app.zaldebex.player.data.local.HiddenCategory(it.categoryId, pid, type) }) }
    }

    fun showAllCategories(type: String) {
        val pid = currentPlaylistId.value ?: return
        viewModelScope.launch { playlistDao?.deleteAllHiddenByType(pid, type) }
    }

    // ── Films ──

    val vodStreams: List<Movie> get() = _vodStreams.value

    /** Loads a film category: "-1" the favourite films, "-2" the newest films, else the provider's list. */
    fun setSelectedVodCategory(categoryId: String?) {
        when (categoryId) {
            "-1", "-2" -> {
                selectedVodCategoryId = categoryId
                val playlistId = currentPlaylistId.value
                vodStreamsLoadJob?.cancel()
                vodStreamsLoadJob = viewModelScope.launch(Dispatchers.IO) {
                    _vodStreams.value = if (categoryId == "-1") favoriteVodStreams(playlistId) else newestVodStreams()
                }
            }
            else -> fetchVodStreams(categoryId)
        }
    }

    /** The "-1" list: the playlist's favourite films, less those of parental categories. */
    private suspend fun favoriteVodStreams(playlistId: Int?): List<Movie> {
        val favs = playlistId?.let { playlistDao?.getFavoriteMovies(it)?.first() }.orEmpty()
        return favs.filter { !restricts(parentalVodCategoryIds, it.categoryId) }.map {
            Movie(name = it.name, streamId = it.contentId, streamIcon = it.streamIcon, rating = it.rating,
                categoryId = it.categoryId, containerExtension = it.containerExtension)
        }
    }

    /** The "-2" list: the 20 films most recently added to the catalogue. */
    private suspend fun newestVodStreams(): List<Movie> {
        val newest = Newest(20) { movie: Movie -> movie.added?.toLongOrNull() ?: 0L }
        runCatching { loadMovieIndex() }.getOrDefault(emptyList()).forEach { newest.offer(it) }
        return newest.toList()
    }

    /** Searches the whole film catalogue; a blank query clears the search. */
    fun searchVodCatalogue(query: String) {
        vodCatalogueSearchJob?.cancel()
        if (query.isBlank()) {
            _vodCatalogueSearch.value = null
            return
        }
        vodCatalogueSearchJob = viewModelScope.launch {
            val found = runCatching { CatalogueSearchFound(this@MainViewModel, query, false).found() }.getOrDefault(emptyList())
            _vodCatalogueSearch.value = VodCatalogueSearch.State(query, found)
        }
    }

    /** Opens a film's detail: its info is fetched, then "movie_detail" is shown. */
    fun onVodClicked(movie: Movie, navController: androidx.navigation.NavHostController) {
        fetchMovieDetail(movie)
        navController.navigate("movie_detail")
    }

    /** Adds the film to the playlist's favourites, or removes it, then reloads the favourite lists. */
    fun toggleFavoriteVod(movie: Movie) {
        val playlistId = currentPlaylistId.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            playlistDao?.toggleMediaFavorite(
                app.zaldebex.player.data.local.FavoriteMedia(
                    contentId = movie.streamId,
                    playlistId = playlistId,
                    contentType = "movie",
                    name = (movie.name?.trim() ?: "").ifBlank { "Film" },
                    streamIcon = movie.streamIcon,
                    rating = movie.rating,
                    categoryId = movie.categoryId,
                    containerExtension = movie.containerExtension
                )
            )
            withContext(Dispatchers.Main) { loadFavorites(playlistId) }
        }
    }

    /** Reloads the favourite films list when it is the one shown. */
    fun loadFavorites(playlistId: Int) {
        if (playlistId == currentPlaylistId.value && selectedVodCategoryId == "-1") setSelectedVodCategory("-1")
    }

    // ── Series ──

    val seriesList: List<Series> get() = _seriesList.value

    /** Shows a series category: "-1" the favourite series, "-2" the newest, else the provider's list. */
    fun setSelectedSeriesCategory(categoryId: String?) = fetchSeries(categoryId)

    /** The "-1" list: the playlist's favourite series, less those of parental categories. */
    private suspend fun favoriteSeriesList(playlistId: Int?): List<Series> =
        playlistId?.let { playlistDao?.getFavoriteSeries(it)?.first() }.orEmpty()
            .filter { !restricts(parentalSeriesCategoryIds, it.categoryId) }
            .map { Series(name = it.name, seriesId = it.contentId, cover = it.streamIcon, rating = it.rating, categoryId = it.categoryId) }

    /** The "-2" list: the 20 series of the catalogue modified last. */
    private suspend fun newestSeries(): List<Series> {
        val newest = Newest(20) { series: Series -> series.lastModified?.toLongOrNull() ?: 0L }
        try {
            loadSeriesIndex().forEach { newest.offer(it) }
        } catch (e: IOException) {
            setError(e.message)
        }
        return newest.toList()
    }

    /** Searches the whole series catalogue; a blank query clears the search. */
    fun searchSeriesCatalogue(query: String) {
        seriesCatalogueSearchJob?.cancel()
        if (query.isBlank()) {
            _seriesCatalogueSearch.value = null
            return
        }
        seriesCatalogueSearchJob = viewModelScope.launch {
            val found = try {
                CatalogueSearchFound(this@MainViewModel, query, true).found()
            } catch (e: IOException) {
                emptyList()
            }
            _seriesCatalogueSearch.value = VodCatalogueSearch.State(query, found)
        }
    }

    /** Opens a series' detail: its info is fetched, then "series_detail" is shown. */
    fun onSeriesClicked(series: Series, navController: androidx.navigation.NavHostController) {
        fetchSeriesDetail(series)
        navController.navigate("series_detail")
    }

    /** Adds the series to the playlist's favourites, or removes it; the "-1" list is reloaded when shown. */
    fun toggleFavoriteSeries(series: Series) {
        val playlistId = currentPlaylistId.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            playlistDao?.toggleMediaFavorite(
                app.zaldebex.player.data.local.FavoriteMedia(
                    contentId = series.seriesId,
                    playlistId = playlistId,
                    contentType = "series",
                    name = (series.name?.trim() ?: "").ifBlank { "Série" },
                    streamIcon = series.cover,
                    rating = series.rating,
                    categoryId = series.categoryId,
                    containerExtension = null
                )
            )
            if (selectedSeriesCategoryId == "-1") withContext(Dispatchers.Main) { fetchSeries("-1") }
        }
    }

    // ── Live TV ──

    val selectedLiveStreamId: Int? get() = _selectedLiveStreamId.value
    private var currentEpgJob: Job? = null

    /** A live category picked on the channel screen: its use is counted and its channels loaded. */
    fun selectLiveCategory(category: Category) = loadStreams(category.categoryId)

    /** The channel selected in the list: it heads the guide, whose programmes are loaded. */
    fun selectLiveStream(stream: LiveStream) {
        setSelectedChannelIcon(stream.streamIcon)
        setSelectedChannelName(stream.name)
        fetchEpg(stream.streamId, stream.epgChannelId)
    }

    /**
     * Fills [currentEpgMap] with the programme on air on each channel of the loaded list, one
     * channel after another. A newer list cancels the refresh, and a result that arrives for a
     * list no longer shown is dropped.
     */
    fun refreshCurrentStreamEpg() {
        val listed = streams
        val repo = repository ?: return
        val user = username
        val pass = password
        currentEpgJob?.cancel()
        currentEpgJob = viewModelScope.launch(Dispatchers.IO) {
            for (stream in listed) {
                val now = System.currentTimeMillis() / 1000L
                val onAir = repo.getShortEpg(user, pass, stream.streamId, stream.epgChannelId).firstOrNull { program ->
                    val start = program.startTimestamp?.toLongOrNull()
                    val stop = program.stopTimestamp?.toLongOrNull()
                    start != null && stop != null && start <= now && now < stop
                } ?: continue
                if (streams !== listed) return@launch
                _currentEpgMap.value = _currentEpgMap.value + (stream.streamId to onAir)
            }
        }
    }

    // ── Playlists ──

    /** Toast shown when the provider turns a playlist's login down. */
    private fun showLoginRefused(context: Context) =
        android.widget.Toast.makeText(context, "Activation impossible : vérifiez les identifiants ou la connexion", android.widget.Toast.LENGTH_LONG).show()

    /** Logs in to a new account; the login stores it and makes it the active playlist. */
    fun addPlaylist(context: Context, name: String, host: String, user: String, pass: String) {
        viewModelScope.launch {
            if (!loginInternal(name, host, user, pass, null, null)) showLoginRefused(context)
        }
    }

    /**
     * Saves the edited account by logging in with it. An empty password keeps the stored one; a
     * changed host or user leaves a new row, so the edited one is removed.
     */
    fun updatePlaylist(context: Context, playlist: Playlist, name: String, host: String, user: String, pass: String) {
        viewModelScope.launch {
            val password = pass.ifBlank { playlist.pass }
            if (!loginInternal(name, host, user, password, playlist.liveStreamProxyBaseUrl, playlist.managedPlaylistId)) {
                showLoginRefused(context)
                return@launch
            }
            withContext(Dispatchers.IO) {
                val saved = playlistDao?.findPlaylist(this@MainViewModel.host, user)
                if (saved != null && saved.id != playlist.id) playlistDao?.deletePlaylist(playlist)
            }
        }
    }

    fun deletePlaylist(playlist: Playlist) {
        viewModelScope.launch(Dispatchers.IO) { playlistDao?.deletePlaylist(playlist) }
    }

    /** Logs in to a saved playlist, which makes it the active one; onResult gets the outcome. */
    fun activatePlaylist(context: Context, playlist: Playlist, onResult: (Boolean) -> Unit) {
        login(playlist.name, playlist.host, playlist.user, playlist.pass, playlist.liveStreamProxyBaseUrl, playlist.managedPlaylistId) { success ->
            if (!success) showLoginRefused(context)
            onResult(success)
        }
    }

    /** No playlist active any more: the next start logs in nowhere, and the session ends. */
    suspend fun deactivatePlaylist() {
        appSettings?.clearLastPlaylistId()
        clearActiveSession()
    }

    /** Asks the provider of every saved playlist for its account again and stores the new expiry. */
    fun refreshPlaylists(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val dao = playlistDao ?: return@launch
            for (playlist in dao.getAllPlaylists().first()) {
                val info = runCatching { XtreamRepository(playlist.host, currentDns.value, context).login(playlist.user, playlist.pass).userInfo }.getOrNull()
                    ?: continue
                dao.updatePlaylist(playlist.copy(expiresAtMillis = toXtreamExpiryMillis(info.expDate)))
            }
        }
    }

    /** Fetches the managed playlists of this device from the licensing service and stores them. */
    fun syncManagedPlaylists(context: Context, activationManager: app.zaldebex.player.utils.ActivationManager) {
        viewModelScope.launch { storeManagedPlaylists(context, activationManager, null) }
    }

    /** Sends the code that unlocks protected managed playlists, then stores those it opens. */
    fun unlockManagedPlaylists(context: Context, activationManager: app.zaldebex.player.utils.ActivationManager, code: String) {
        viewModelScope.launch { storeManagedPlaylists(context, activationManager, code) }
    }

    private suspend fun storeManagedPlaylists(context: Context, activationManager: app.zaldebex.player.utils.ActivationManager, code: String?) {
        val (managed, refusal) = activationManager.getManagedPlaylists(code)
        if (managed == null) {
            val what = if (code == null) "Récupération des playlists refusée" else "Déverrouillage refusé"
            android.widget.Toast.makeText(context, "$what : ${refusal ?: "service injoignable"}", android.widget.Toast.LENGTH_LONG).show()
            return
        }
        withContext(Dispatchers.IO) {
            for (item in managed.playlists) {
                playlistDao?.savePlaylist(item.name, item.host, item.username, item.password, item.liveStreamProxyBaseUrl, item.expiresAtMillis, item.id)
            }
        }
        _managedLockedPlaylistCount.value = managed.lockedCount
        managed.playlists.firstOrNull { it.autoActivate }?.let {
            loginInternal(it.name, it.host, it.username, it.password, it.liveStreamProxyBaseUrl, it.id)
        }
    }

    // ── Search ──

    /**
     * The search coroutine that ViewModelArgumentAction launches for a query of two characters or
     * more. The first search of a session indexes the catalogue (every live channel, the film and
     * series catalogues) while isSearchIndexing shows; a cancelled search leaves the flag to the
     * next one. Each list is then searched by name, at most 50 results each.
     */
    suspend fun search(query: String) {
        val index = searchIndex ?: run {
            setSearchIndexing(true)
            val channels = withContext(Dispatchers.IO) { repository?.getLiveStreams(username, password, null).orEmpty() }
            // An empty film or series catalogue throws; the other lists are still searched.
            val movies = try { loadMovieIndex() } catch (e: IOException) { emptyList() }
            val series = try { loadSeriesIndex() } catch (e: IOException) { emptyList() }
            val built = SearchIndex(channels, movies, series)
            // Nothing at all (no session, provider down) is not kept, so the next search retries.
            if (channels.isNotEmpty() || movies.isNotEmpty() || series.isNotEmpty()) searchIndex = built
            setSearchIndexing(false)
            built
        }
        val found = withContext(Dispatchers.Default) {
            Triple(
                SearchText.search(index.channels, query, 50) { it.name },
                SearchText.search(index.movies, query, 50) { it.name.orEmpty() },
                SearchText.search(index.series, query, 50) { it.name.orEmpty() }
            )
        }
        searchResultsChannels = found.first
        searchResultsMovies = found.second
        searchResultsSeries = found.third
    }

    // ── Player ──

    /** The live channel playing in the player, or null for films, episodes and catch-up. */
    val playingLiveStreamId: Int? get() = _playingLiveStreamId.value

    /**
     * The player's progress report (every fifth second and on leaving): once both the position
     * and the duration are known, the entry for [url] in the watch history gets them, under
     * "Contenu en cours" when the title is blank, with the series episode that is playing.
     */
    fun savePlaybackPosition(url: String, title: String, imageUrl: String?, positionMs: Long, durationMs: Long) {
        if (positionMs > 0L && durationMs > 0L) {
            val savedTitle = if (title.isBlank()) "Contenu en cours" else title
            viewModelScope.launch {
                appSettings?.saveWatchProgress(
                    app.zaldebex.player.data.local.WatchHistoryItem(
                        url = url,
                        title = savedTitle,
                        imageUrl = imageUrl,
                        positionMs = positionMs,
                        durationMs = durationMs,
                        seriesId = playbackSeriesId,
                        seasonNumber = playbackSeasonNumber,
                        episodeNumber = playbackEpisodeNumber,
                    )
                )
            }
        }
    }

    /** The player is leaving: the next opening starts from the watch history, not from this start. */
    fun onPlaybackClosed(url: String) {
        _playbackStartPositionMs.value = 0L
        _playingLiveStreamId.value = null
    }

    /** A subtitle track picked in the player becomes the preferred subtitle language. */
    fun onTrackChange(language: String?) {
        viewModelScope.launch { appSettings?.setPreferredSubtitleLang(language) }
    }

    // ── Home ──

    /** The newest FHD films of the catalogue: the home hero and its recent-films rail. */
    val latestFhdMovies: List<Movie> get() = _latestFhdMovies.value
    /** The newest documentaries of the catalogue. */
    val topDocumentaries: List<Movie> get() = _topDocumentaries.value

    /**
     * The home's top channels: the channels of [categories] played on the active playlist, most
     * played first ([usage] is keyed "<playlist>:<streamId>"), topped up to 8 with the first
     * channels of those categories. Runs in the caller's coroutine, so a newer call cancels it.
     */
    suspend fun loadTopChannels(categories: List<Category>, usage: Map<String, Int>) {
        val playlistId = currentPlaylistId.value ?: return
        val repo = repository ?: return
        val prefix = "$playlistId:"
        val counts = usage.mapNotNull { (key, count) ->
            key.takeIf { it.startsWith(prefix) }?.removePrefix(prefix)?.toIntOrNull()?.let { it to count }
        }.toMap()
        val visibleIds = categories.map { it.categoryId }.toSet()
        val played = ArrayList<LiveStream>()
        val fillers = ArrayList<LiveStream>()
        withContext(Dispatchers.IO) {
            try {
                repo.scanLiveStreams(username, password) { stream ->
                    if (stream.categoryId in visibleIds) {
                        if (stream.streamId in counts) played.add(stream)
                        if (fillers.size < 8) fillers.add(stream)
                    }
                }
            } catch (e: IOException) {
                setError(e.message)
            }
        }
        topChannelFillers = fillers
        _topChannels.value = (played.sortedByDescending { counts[it.streamId] ?: 0 } + fillers)
            .distinctBy { it.streamId }
            .take(8)
    }

    /**
     * Fills the home's film rails from the whole catalogue: the 20 newest films with "FHD" in
     * their name and the 20 newest documentaries (one film may go into both).
     */
    fun loadHomeMovies() {
        viewModelScope.launch {
            val fullHd = Newest(20) { movie: Movie -> movie.added?.toLongOrNull() ?: 0L }
            val documentaries = Newest(20) { movie: Movie -> movie.added?.toLongOrNull() ?: 0L }
            runCatching { loadMovieIndex() }.getOrDefault(emptyList()).forEach { movie ->
                val name = movie.name ?: return@forEach
                if (name.contains("FHD", ignoreCase = true)) fullHd.offer(movie)
                if (DOCUMENTARY_TITLE.containsMatchIn(name)) documentaries.offer(movie)
            }
            _latestFhdMovies.value = fullHd.toList()
            _topDocumentaries.value = documentaries.toList()
        }
    }

    // ── Player, live TV ──

    /** Zap: the channel after the playing one in the loaded list (wrapping), prepared; its URL, or null when the playing channel is not listed. */
    fun playNextLiveStream(): String? = playLiveStreamAt(1)

    /** Zap: the channel before the playing one in the loaded list (wrapping), prepared; its URL or null. */
    fun playPreviousLiveStream(): String? = playLiveStreamAt(-1)

    private fun playLiveStreamAt(step: Int): String? {
        val listed = streams
        val index = listed.indexOfFirst { it.streamId == playingLiveStreamId }.takeIf { it != -1 } ?: return null
        return playLiveStreamFromVisibleIndex((index + step).mod(listed.size))
    }

    /** A channel picked in the player's channel list: prepared, its URL returned; null out of range. */
    fun playLiveStreamFromVisibleIndex(index: Int): String? =
        streams.getOrNull(index)?.also { prepareLivePlayback(it) }?.let { liveUrlFor(it.streamId, it.directSource) }

    /**
     * A channel picked in the recall list (by its title): prepared, and its category loaded when the
     * loaded list lacks it; its URL, or null when the recall belongs to another playlist.
     */
    fun playRecallChannel(title: String): String? {
        if (recallPlaylistId != currentPlaylistId.value) return null
        val entry = recallHistory.firstOrNull { it.title == title } ?: return null
        val url = liveUrlFor(entry.streamId, entry.directSource).takeIf { it.isNotBlank() } ?: return null
        prepareLivePlayback(entry.streamId, entry.title, entry.imageUrl, entry.directSource, entry.categoryId)
        if (streams.none { it.streamId == entry.streamId }) entry.categoryId?.let { fetchStreams(it) }
        return url
    }

    /** The player's channel list groups: favourites ("-1"), recents ("-2"), or a category (its use counted). */
    fun loadFavoritesAsStreams() = fetchStreams("-1")

    fun loadRecentsAsStreams() = fetchStreams("-2")

    fun loadStreams(categoryId: String) {
        recordLiveCategoryUsage(categoryId)
        fetchStreams(categoryId)
    }

    /**
     * Favourite toggle from the player: row [index] of the loaded list, or the playing channel for
     * -1; [onMessage] gets the toast text.
     */
    fun toggleFavoriteByIndex(index: Int, favoriteIds: Set<Int>, onMessage: (String) -> Unit) {
        val stream = if (index == -1) {
            streams.firstOrNull { it.streamId == playingLiveStreamId }
        } else {
            streams.getOrNull(index)
        } ?: return
        toggleFavorite(stream)
        onMessage(if (stream.streamId in favoriteIds) "Retiré des favoris" else "Ajouté aux favoris")
    }

    /** The channel focused in the player's list becomes the selected one. */
    fun onLiveStreamFocused(streamId: Int) {
        _selectedLiveStreamId.value = streamId
    }
}
