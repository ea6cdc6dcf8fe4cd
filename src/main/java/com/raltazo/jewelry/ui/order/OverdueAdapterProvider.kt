/*
 * Holds the BillHistoryActivity that OverdueHistoryAdapter reads strings and formatting from.
 */
package com.raltazo.jewelry.ui.order

class OverdueAdapterProvider(val activity: BillHistoryActivity)
