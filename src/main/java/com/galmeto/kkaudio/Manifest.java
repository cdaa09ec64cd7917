/*
 * Declares an empty final class whose only member is an empty nested permission class.
 */
package com.galmeto.kkaudio;

public final class Manifest {
    public static final class permission {
    }
}
