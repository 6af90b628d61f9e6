package com.dorlafen.app.android.obj;

/** A reply under a nested comment: the fields of a comment. */
public class Replies extends Comments {
}
