/*
 * Where a regulation label is shown: the same three placements as the public APRegulation model.
 */
package app.ui.input

import eu.quarivia.pay.sdk.model.APRegulation

typealias LabelPlacement = APRegulation.Placement
