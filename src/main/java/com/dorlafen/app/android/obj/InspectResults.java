package com.dorlafen.app.android.obj;

import java.io.Serializable;

/**
 * The inspection results of a follow-up visit; SubCaseHistories holds one.
 */
public class InspectResults implements Serializable {
}
