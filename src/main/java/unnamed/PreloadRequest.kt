package unnamed

/**
 * One request a web page's data is fetched with before the page asks for it.
 */
data class PreloadRequest(
    val pageUrl: String,
    val reqUrl: String,
    val version: String,
    val params: Map<String, String>,
    val sign: List<String>
)
