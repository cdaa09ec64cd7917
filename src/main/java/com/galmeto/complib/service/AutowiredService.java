/*
 * Finds, creates and caches the generated injector of an object's class, then lets it fill that
 * object's fields. Factory hands out one shared AutowiredServiceImpl, built on the first create
 * call. The impl looks up injectors by the exact runtime class name plus a fixed suffix, so a
 * subclass uses only its own injector, never its parent's.
 */
package com.galmeto.complib.service;

import com.galmeto.complib.router.IAutowired;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fills the @Autowired fields of an object from its intent through the generated
 * "&lt;Class&gt;$$Router$$Autowired" class.
 */
public interface AutowiredService {

    /**
     * Injects the autowired fields of the instance; a class without a generated injector is left
     * as it is.
     */
    void autowire(Object instance);

    class Factory {

        private static volatile Factory instance;

        private AutowiredService service;

        private Factory() {
        }

        public static Factory getInstance() {
            if (instance == null) {
                synchronized (Factory.class) {
                    if (instance == null) {
                        instance = new Factory();
                    }
                }
            }
            return instance;
        }

        /**
         * Returns the shared service; the injectors it finds are cached across calls.
         */
        public synchronized AutowiredService create() {
            if (service == null) {
                service = new AutowiredServiceImpl();
            }
            return service;
        }
    }

    class AutowiredServiceImpl implements AutowiredService {

        private static final String SUFFIX = "$$Router$$Autowired";

        private final Map<String, IAutowired> injectors = new HashMap<>();

        private final Set<String> withoutInjector = new HashSet<>();

        @Override
        public void autowire(Object instance) {
            if (instance == null) {
                return;
            }
            IAutowired injector = findInjector(instance.getClass().getName());
            if (injector != null) {
                // inject runs outside the lock, so injections into different objects may overlap.
                injector.inject(instance);
            }
        }

        /**
         * Synchronized so the two caches stay consistent. Both hits and misses are remembered, so
         * Class.forName runs once for each class whose injector loads or does not exist.
         */
        private synchronized IAutowired findInjector(String className) {
            IAutowired injector = injectors.get(className);
            if (injector != null || withoutInjector.contains(className)) {
                return injector;
            }
            try {
                injector = (IAutowired) Class.forName(className + SUFFIX).getDeclaredConstructor().newInstance();
                injectors.put(className, injector);
            } catch (ClassNotFoundException e) {
                withoutInjector.add(className);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create injector of " + className, e);
            }
            return injector;
        }
    }
}
