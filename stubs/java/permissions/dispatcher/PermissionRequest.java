// Stand-in for the PermissionsDispatcher runtime (permissions.dispatcher), which no registry serves here.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
