package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** The answer of `player_api.php` without an action: the account and the server. */
data class LoginResponse(
    @SerializedName("user_info") val userInfo: UserInfo? = null,
    @SerializedName("server_info") val serverInfo: ServerInfo? = null
)

/** [auth] is 1 for known credentials; [status] "Active" for a usable account; [expDate] epoch seconds as text. */
data class UserInfo(
    @SerializedName("username") val username: String? = null,
    @SerializedName("auth") val auth: Int? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("exp_date") val expDate: String? = null,
    @SerializedName("max_connections") val maxConnections: String? = null
)

data class ServerInfo(
    @SerializedName("url") val url: String? = null,
    @SerializedName("timezone") val timezone: String? = null
)
