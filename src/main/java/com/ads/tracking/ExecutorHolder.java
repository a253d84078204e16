/*
 * Holds the cached thread pools that the tracking tasks run on: one is created with the class and
 * one is created on first request.
 */
package com.ads.tracking;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
   public static ExecutorService executor = Executors.newCachedThreadPool();
   private static ExecutorService lazyPool = null;

   /**
    * synchronized, so concurrent first calls create only one pool.
    */
   public static synchronized ExecutorService getSharedPool() {
      if(lazyPool == null) {
         lazyPool = Executors.newCachedThreadPool();
      }

      return lazyPool;
   }
}
