// Stand-in for Flutter's DartExecutor: runs no Dart; is its own messenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor extends BinaryMessenger {
  public void executeDartEntrypoint(DartEntrypoint entrypoint) {}

  public BinaryMessenger getBinaryMessenger() { return this; }

  public static class DartEntrypoint {
    public static DartEntrypoint createDefault() { return new DartEntrypoint(); }
  }
}
