// Stand-in for Realm Java (see io/realm/Realm.java): the base of stored model classes. A stored
// ("managed") object knows its Realm, so that it can delete itself.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public void deleteFromRealm() {
        if (realm == null) throw new IllegalStateException("This object is not stored in a Realm");
        realm.remove(this);
    }

    public boolean isManaged() {
        return realm != null;
    }
}
