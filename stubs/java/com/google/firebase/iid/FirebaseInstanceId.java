// Stand-in for Firebase's FirebaseInstanceId: one token per process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import java.util.UUID;

public class FirebaseInstanceId {
  private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
  /**
   * A random UUID, fixed for the process, while the library fetches a registration token from
   * Firebase.
   */
  private final Task<InstanceIdResult> id = new Task<>(new InstanceIdResult(UUID.randomUUID().toString()));

  public static FirebaseInstanceId getInstance() { return INSTANCE; }

  public Task<InstanceIdResult> getInstanceId() { return id; }
}
