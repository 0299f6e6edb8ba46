/*
 * Supplies fixed single-element iterators of kotlinx.coroutines service implementations. Each
 * provider is constructed eagerly on every call. Any failure during construction is rethrown as
 * ServiceConfigurationError, the error java.util.ServiceLoader raises for provider failures.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class CoroutineServiceLoaders {

  public static Iterator<CoroutineExceptionHandler> coroutineExceptionHandlers() {
    try {
      // Each call builds a fresh handler, so separate iterators never share an instance.
      return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
    } catch (Throwable e) {
      throw new ServiceConfigurationError(e.getMessage(), e);
    }
  }

  public static Iterator<MainDispatcherFactory> mainDispatcherFactories() {
    try {
      return Arrays.asList(new MainDispatcherFactory[]{new kotlinx.coroutines.android.AndroidDispatcherFactory()})
              .iterator();
    } catch (Throwable e) {
      throw new ServiceConfigurationError(e.getMessage(), e);
    }
  }
}
