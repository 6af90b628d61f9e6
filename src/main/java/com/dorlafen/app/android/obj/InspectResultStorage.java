package com.dorlafen.app.android.obj;

/**
 * Empty class with no fields, so an instance carries no data.
 */
public class InspectResultStorage {}
