/*
 * Wraps a single ad unit id string in a read-only property.
 */
package app.ads.unit

class AdUnitIdHolder(val adUnitId: String)
