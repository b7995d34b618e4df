/*
 * A fixed set of error categories. The enum name itself is the reported value, so renaming a
 * constant changes what is sent.
 */
package unnamed

/**
 * Client error kinds reported to the core script; the constant's name is what is sent.
 */
enum class ErrorType {
    HYPRErrorTypeSDKInternalError,
    HYPRErrorTypeJSONParsingFailure,
    HYPRErrorTypeVastCachingAssetError,
    HYPRErrorTypeCacheJournal,
    HYPRErrorTypeFailureToLoad,
    HYPRErrorAdDisplay,
    HYPRErrorInvalidEndpoint
}
