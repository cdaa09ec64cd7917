/*
 * Binds views through a generated class named after the target's exact runtime class; for example,
 * com.x.MainActivity uses com.x.MainActivity$$ViewBind. A subclass never uses its parent's binder.
 */
package com.galmeto.complib.viewbind;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Binds the annotated views of an object through its generated "&lt;Class&gt;$$ViewBind" class. An
 * object whose class has no generated binder is left as it is.
 */
public class ViewBinder {

    private static final String SUFFIX = "$$ViewBind";

    private static final Map<String, IViewBind> binders = new HashMap<>();

    private static final Set<String> unbound = new HashSet<>();

    private ViewBinder() {
    }

    public static void bind(Object target) {
        if (target == null) {
            return;
        }
        IViewBind binder = findBinder(target.getClass().getName());
        if (binder != null) {
            binder.bind(target);
        }
    }

    private static synchronized IViewBind findBinder(String className) {
        IViewBind binder = binders.get(className);
        // Found binders and missing classes are both cached under a class-wide lock, so each class
        // is looked up once. A failure to construct a binder is not cached and throws on every
        // call.
        if (binder != null || unbound.contains(className)) {
            return binder;
        }
        try {
            binder = (IViewBind) Class.forName(className + SUFFIX).getDeclaredConstructor().newInstance();
            binders.put(className, binder);
        } catch (ClassNotFoundException e) {
            unbound.add(className);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create view binder of " + className, e);
        }
        return binder;
    }
}
