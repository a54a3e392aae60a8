/*
 * List iterator that is also Closeable, so callers must close it.
 */
package com.v1.vr.dbcore.greenrobot.dao.query;

import java.io.Closeable;
import java.util.ListIterator;

public interface CloseableListIterator<T> extends ListIterator<T>, Closeable {

}
