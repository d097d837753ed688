// Stand-in for Firebase's FirebaseMessaging: keeps topic subscriptions locally.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import java.util.*;

public class FirebaseMessaging {
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
  private final Set<String> topics = new LinkedHashSet<>();

  public static FirebaseMessaging getInstance() { return INSTANCE; }

  /**
   * Only records the topic locally, while the library registers it with the Firebase Cloud
   * Messaging backend.
   */
  public Task<Void> subscribeToTopic(String topic) {
    topics.add(topic);
    return new Task<>(null);
  }

  public Task<Void> unsubscribeFromTopic(String topic) {
    topics.remove(topic);
    return new Task<>(null);
  }

  public Set<String> getTopics() { return new LinkedHashSet<>(topics); }
}
