/*
 * Declares an empty serializable type; its instances carry no fields or state.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class LinshiThree implements Serializable {
}
