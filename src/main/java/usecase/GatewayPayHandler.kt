/*
 * The use case Autopay.init registers under its class's simple name: the repository holder that
 * the customer-fee fetcher looks up as "CaptureUseCase".
 */
package usecase

typealias GatewayPayHandler = app.payment2.CaptureUseCase
