package com.ixdafen.mybudget;

import java.util.Map;

public final class MainAppInjector {
  /**
   * Assigns the feature dependencies map that MainApp hands out as its services.
   */
  public static void inject(MainApp target, Map<Class<?>, Object> dependencies) {
    target.dependencies = dependencies;
  }
}
