/*
 * The name the payment pieces use for the gateway list view model.
 */
package app.navigation

typealias GatewayViewModel = GatewayListViewModel
