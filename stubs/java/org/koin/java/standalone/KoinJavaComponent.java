// Stand-in for Koin 1.x's KoinJavaComponent: a type-keyed registry of singles and factories.
package org.koin.java.standalone;

import java.util.*;
import java.util.function.Supplier;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Definitions are keyed by class alone, so a second definition of a type replaces the first, while
 * Koin can also key definitions by name.
 */
public final class KoinJavaComponent {
  private static Module module;
  private static final Map<Class<?>, Object> singletons = new HashMap<>();

  private KoinJavaComponent() {}

  public static final class Module {
    final Map<Class<?>, Supplier<?>> creators = new HashMap<>();

    // One instance per type until the next startKoin; no computeIfAbsent, as creators call get() again.
    public <T> Module single(Class<T> type, Supplier<? extends T> creator) {
      return factory(type, () -> {
        if (!singletons.containsKey(type)) singletons.put(type, creator.get());
        return type.cast(singletons.get(type));
      });
    }

    public <T> Module factory(Class<T> type, Supplier<? extends T> creator) {
      creators.put(type, creator);
      return this;
    }
  }

  public static synchronized void startKoin(Module newModule) {
    module = newModule;
    singletons.clear();
  }

  public static synchronized <T> T get(Class<T> type) {
    Supplier<?> creator = module == null ? null : module.creators.get(type);
    if (creator == null)
      throw new IllegalStateException("No definition for " + type.getName() + (module == null ? " (Koin not started)" : ""));
    return type.cast(creator.get());
  }

  public static <T> Lazy<T> inject(Class<T> type) { return LazyKt.lazy(() -> get(type)); }
}
