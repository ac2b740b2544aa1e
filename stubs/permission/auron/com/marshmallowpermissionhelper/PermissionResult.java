// Stand-in for MarshmallowPermissionHelper (permission.auron.com.marshmallowpermissionhelper),
// which no Maven registry serves. The callback of a runtime-permission request; the request itself
// is made by the app's TalvotecActivity through ActivityCompat.
package permission.auron.com.marshmallowpermissionhelper;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
