// Stand-in for Flutter's MethodChannel: goes through the stand-in BinaryMessenger.
package io.flutter.plugin.common;

import java.util.ArrayList;

public class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  /**
   * Only appends the call to the messenger's record, while the library encodes it and sends it to
   * Dart.
   */
  public void invokeMethod(String method, Object arguments) {
    messenger.sent.computeIfAbsent(name, n -> new ArrayList<>()).add(new MethodCall(method, arguments));
  }

  public void setMethodCallHandler(MethodCallHandler handler) { messenger.handlers.put(name, handler); }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object result);
    void error(String code, String message, Object details);
    void notImplemented();
  }
}
