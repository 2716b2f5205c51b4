/* Stand-in for the picture selector library's permission answer (see PictureSelector). */
package com.luck.picture.lib.permissions;

public class Permission {
    /**
     * Only the grant is kept here, without the permission name that RxPermissions' Permission
     * carries.
     */
    public final boolean granted;

    public Permission(boolean granted) {
        this.granted = granted;
    }
}
