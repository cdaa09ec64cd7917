package com.galmeto.complib.router;

/**
 * Implemented by the generated "&lt;Activity&gt;$$Router$$Autowired" classes; fills the annotated
 * fields of the target from its intent.
 */
public interface IAutowired {

    void inject(Object target);
}
