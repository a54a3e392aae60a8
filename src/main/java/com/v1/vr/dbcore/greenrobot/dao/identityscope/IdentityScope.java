/*
 * Keyed store of entities with explicit lock and unlock; the NoLock variants of get and put sit
 * beside the locking ones.
 */
package com.v1.vr.dbcore.greenrobot.dao.identityscope;

public interface IdentityScope<K, T> {
    public void lock();

    public void unlock();

    public T get(K key);

    public T getNoLock(K key);

    public void put(K key, T entity);

    public void putNoLock(K key, T entity);

    public boolean detach(K key, T entity);

    public void clear();

    public void reserveRoom(int count);

    public void remove(K key);

    public void remove(Iterable<K> key);

}
