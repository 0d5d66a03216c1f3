/*
 * Stand-in for the arch framework (com.arch.*), which no registry serves: the databases a
 * connection can be made to.
 */
package com.arch.type;

public enum DataBaseType {
    ORACLE, POSTGRESQL
}
