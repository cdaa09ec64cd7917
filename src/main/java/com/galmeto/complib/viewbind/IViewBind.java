package com.galmeto.complib.viewbind;

/**
 * Implemented by the generated "&lt;Activity&gt;$$ViewBind" classes; looks up the annotated views of
 * the target.
 */
public interface IViewBind {

    void bind(Object target);
}
