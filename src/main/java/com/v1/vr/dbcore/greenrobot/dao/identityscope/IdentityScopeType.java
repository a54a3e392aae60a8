/*
 * Two identity scope choices: Session, or None.
 */
package com.v1.vr.dbcore.greenrobot.dao.identityscope;

public enum IdentityScopeType {
    Session,
    None
}
