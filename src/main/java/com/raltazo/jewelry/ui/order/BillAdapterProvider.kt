/*
 * Holds the MineBillActivity that BillAdapter uses for strings and formatting.
 */
package com.raltazo.jewelry.ui.order

class BillAdapterProvider(val activity: MineBillActivity)
