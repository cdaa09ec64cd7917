package com.galmeto.complib.router;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the services that components offer to each other. Services are kept under a name,
 * by convention the simple name of the service interface.
 */
public class Router {

    private static volatile Router instance;

    private final Map<String, Object> services = new HashMap<>();

    private Router() {
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * Registers a service under the given name, replacing an earlier one with the same name. A null
     * name or service is ignored.
     */
    public synchronized void addService(String serviceName, Object serviceImpl) {
        if (serviceName == null || serviceImpl == null) {
            return;
        }
        services.put(serviceName, serviceImpl);
    }

    /**
     * Returns the service registered under the name, or null when there is none.
     */
    public synchronized Object getService(String serviceName) {
        if (serviceName == null) {
            return null;
        }
        return services.get(serviceName);
    }

    public synchronized void removeService(String serviceName) {
        if (serviceName == null) {
            return;
        }
        services.remove(serviceName);
    }
}
