/*
 * The DCC offer as DccStateResponse builds it: the same 13 fields, in the same order, as DccData.
 */
package app.checkout

typealias DccDetails = DccData
