package com.dorlafen.app.android.obj;

/**
 * 病历项目内容
 */

public class PatientBingliDetails {}
