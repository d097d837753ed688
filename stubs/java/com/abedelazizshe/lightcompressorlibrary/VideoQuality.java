// Stand-in for LightCompressor's VideoQuality.
package com.abedelazizshe.lightcompressorlibrary;

public enum VideoQuality { LOW }
