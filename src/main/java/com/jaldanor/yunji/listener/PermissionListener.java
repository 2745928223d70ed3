package com.jaldanor.yunji.listener;

/**
 * Sys Permission Manager request callback
 */
public interface PermissionListener {

    /**
     * When a certain function of permission was permission granted, it will callback the method.
     * 某个权限被授予
     */
    void permissionGranted(int requestCode);

    /**
     * When the authority of a function was refused, it will callback the method.
     * 某个权限被拒绝
     */
    void permissionDenied(int requestCode);
}
