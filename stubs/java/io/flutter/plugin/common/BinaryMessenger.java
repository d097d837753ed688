// Stand-in for Flutter's BinaryMessenger: records calls sent to Dart; tests call in as Dart.
package io.flutter.plugin.common;

import java.util.*;

/**
 * A class that stores calls and handlers by channel name, while the library's BinaryMessenger is
 * an interface that sends encoded bytes.
 */
public class BinaryMessenger {
  private static final MethodChannel.Result NO_OP = new MethodChannel.Result() {
    public void success(Object result) {}
    public void error(String code, String message, Object details) {}
    public void notImplemented() {}
  };
  // Filled by MethodChannel.
  final Map<String, List<MethodCall>> sent = new HashMap<>();
  final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  public List<MethodCall> sentToDart(String channel) { return new ArrayList<>(sent.getOrDefault(channel, List.of())); }

  public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    MethodChannel.Result reply = result == null ? NO_OP : result;
    if (handler == null) reply.notImplemented();
    else handler.onMethodCall(new MethodCall(method, arguments), reply);
  }
}
