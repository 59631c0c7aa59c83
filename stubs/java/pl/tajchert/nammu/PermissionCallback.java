/*
 * Stand-in for Nammu's PermissionCallback (a permission helper library that no registry serves):
 * the answer to Nammu.askForPermission. Not the library's code.
 */
package pl.tajchert.nammu;

public interface PermissionCallback {

    void permissionGranted();

    void permissionRefused();
}
