/*
 * Empty default bodies let implementers override only the callbacks they need.
 */
package unnamed

internal interface CatalogListener {

  fun startCatalogDurationTracking(offerDuration: Float, token: String, viewingId: String){}

  fun showLearnMore(){}

}
