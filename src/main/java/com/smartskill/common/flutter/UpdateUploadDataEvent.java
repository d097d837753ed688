package com.smartskill.common.flutter;

/** Posted (sticky) whenever the stored video upload data or the block flag changes. */
public class UpdateUploadDataEvent {
}
