package com.brineria.gwjniutils.gwcoreutils.permission.checker;

/**
 * A probe of whether one permission really works here.
 */
interface PermissionTest {
    /**
     * @return whether the permission works; a thrown exception means it does not.
     */
    boolean test() throws Throwable;
}
