/*
 * Declares an empty serializable type with no fields, no methods and no state.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class LinshiTwo implements Serializable {
}
