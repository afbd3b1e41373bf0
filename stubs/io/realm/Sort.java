// Stand-in for Realm Java (see io/realm/Realm.java).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
