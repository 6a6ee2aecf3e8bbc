/*
 * Defines the callback that receives the outcome of a runtime-permission request.
 */
package com.galbelix.splan.utils.permission;

import androidx.annotation.NonNull;

public interface PermissionListener {
    void permissionGranted(@NonNull String[] permission);

    void permissionDenied(@NonNull String[] permission);
}
