/*
 * Who a regulations list binds, the payer or the merchant: the same two values as the reply's
 * ServiceModel.
 */
package app.checkout

typealias GatewayGroupView = api.response.ServiceModel
