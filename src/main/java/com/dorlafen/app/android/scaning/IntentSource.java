package com.dorlafen.app.android.scaning;

/**
 * Source of an Intent.
 */
enum IntentSource {
  /** From a native barcode scanner implementation. */
  NATIVE_APP_INTENT,
  /** From a Product Search results page. */
  PRODUCT_SEARCH_LINK,
  /** From a Barcode Scanner results page. */
  ZXING_LINK,
  /** None of the above. */
  NONE
}
