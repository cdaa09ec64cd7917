/*
 * Collects storage helpers: app-specific directory paths under the external cache and files dirs,
 * single-file copy, create and delete, and a storage permission gate. Most directory getters
 * create their directory on demand through ensureDirectory. runWithStoragePermission reads the
 * static permissionGranted flag and, when it is false, goes through requestStoragePermission. That
 * method's callbacks update the flag, so later calls can run the granted action directly. The flag
 * can also be set from outside through setPermissionGranted.
 */
package com.galmeto.kkcommon.util;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FileUtils {

    public static void setPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /**
     * Process-wide cache of the last storage permission result. It starts false, so the first call
     * to runWithStoragePermission always goes through a request.
     */
    public static boolean permissionGranted;


    /**
     * The granted action is invoked directly when the flag is set, so it must be non-null on that
     * path, unlike the request path, which checks it.
     */
    public static void runWithStoragePermission(Activity activity, Callback0 granted, Callback0 deniedAction) {
        if (permissionGranted ) {
            granted.invoke();
        } else {
            requestStoragePermission(activity, granted, deniedAction);
        }
    }


    /**
     * 返回app的缓存files目录
     */
    public static String getCacheFilesPath() {
        String filesPath = KKCommonApplication.getInstance().getExternalCacheDir() + "/files/";
        ensureDirectory(filesPath);
        return filesPath;
    }

    /**
     * mkdirs also creates missing parents. Its result is ignored, so callers get the path even
     * when creation failed.
     */
    private static void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
    }

    public static File getDownloadDir(){
        return KKCommonApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 返回文件路径，外部存储
     */
    public static String getDefaultPath() {
        return getMeShowPath();
    }


    /**
     * True only when the flag is set and the device runs an API level below 23.
     */
    public static boolean isPermissionPending() {
        return permissionGranted && Build.VERSION.SDK_INT < 23;
    }

    public static void requestStoragePermission(Activity activity, Callback0 granted, Callback0 deniedAction) {
        KKPermissions.with(activity)
                .setOptions(false, false)
                .addPermissionGroups(Permission.Group.storage)
                .request(new OnPermission() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isAll) {
                        // A partial grant sets the flag to false and runs neither callback in this
                        // method.
                        permissionGranted = isAll;
                        if (isAll) {
                            KKNullCheck.ifNotEmpty(granted, g -> g.invoke());
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        permissionGranted = false;
                        KKNullCheck.ifNotEmpty(deniedAction, d -> d.invoke());
                    }
                });
    }

    /**
     * 返回图片根路径，外部存储
     */
    public static String getPicturesPath() {
        String path = KKCommonApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
        ensureDirectory(path);
        return path;
    }

    public static String getFileName(String path) {
        String name;
        // Example: "a/b/c.png" gives "c.png", a path without "/" is returned whole, and a path
        // ending in "/" gives "".
        if (!path.contains("/")) {
            name = path;
        } else {
            name = path.substring(path.lastIndexOf("/") + 1, path.length());
        }
        return name;
    }

    
    /**
     * 程序文件缓存目录
     */
    public static String getMeShowPath() {
        return getMeShowCachePath(1);
    }

    /**
     * Returns true only after all bytes are copied. Returns false when the source is not a
     * readable regular file, when the destination cannot be created or written, when it exists and
     * overWrite is false, or on an IOException. A destination that is an existing directory
     * receives a file with the source's name.
     */
    public static boolean copyFile ( String oldPathFile, String newPathFile,
                                     boolean overWrite ) {
        File source = new File(oldPathFile);
        File dest = new File(newPathFile);
        
        /* 检查文件可复制条件 */
        if ((source.exists() && source.isFile()) == false) {
            return false;
        }
        if (source.canRead() == false) {
            return false;
        }
        
        /* 如果目标文件夹， 创建同名文件 */
        if (dest.isDirectory()) {
            dest = new File(dest, source.getName());
        }
        if (dest.exists() == false) {
            /* 目标文件不存在，检查能否 创建 */
            String destParent = dest.getParent();
            if (destParent == null) {
                // A bare file name has no parent, so writability is checked on the process working
                // directory.
                destParent = System.getProperty("user.dir") ;
            }
            File destDir = new File(destParent);
            if ((destDir.exists() && destDir.isFile()) || destDir.canWrite() == false) {
                return false;
            }
        }
        else {
            /* 目标文件存在，是否覆盖 */
            if (overWrite == false || dest.canWrite() == false) {
                return false;
            }
        }
        
        /* 复制文件， 建立流 */
        FileInputStream fi = null;
        FileOutputStream fo = null;
        try {
            fi = new FileInputStream(source);
            fo = new FileOutputStream(dest);
            // Copies in 10240-byte chunks, writing only the bytes each read returned.
            byte [] buf = new byte [10240];
            int size;
            while ( (size = fi.read(buf)) != -1) {
                fo.write(buf, 0, size);
            }
        }
        catch (IOException e) {
            // A failure mid-copy leaves the partly written destination in place and returns false.
            System.out.println(e.getMessage());
            return false;
        }
        finally {
            // Each stream is closed separately, so a failure closing the input still lets the
            // output close.
            if (fi != null) {
                try {
                    fi.close();
                }
                catch (IOException e) {
                    System.out.println(e.getMessage());
                }
            }
            if (fo != null) {
                try {
                    fo.close();
                }
                catch (IOException e) {
                    System.out.println(e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * Creates an empty file at path when none exists. A creation failure is only printed, and the
     * File is returned either way.
     */
    public static File createFile(String path , String fileName){
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Returns false both when nothing exists at path and when the delete fails.
     */
    public static boolean deleteFile (String path){
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }else {
            return false;
        }
    }

    /**
     * 判断是否有SD卡，并返回状态  
     */ 
    public static boolean isExternalStorageMounted() {
        // Compares with MEDIA_MOUNTED only, so a read-only mount counts as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    

    /**
     * 返回程序缓存目录
     */
    public static String getMeShowCachePath(int flag) {
        // Fixed directory under the external cache dir, not created here, unlike
        // getCacheFilesPath.
        return KKCommonApplication.getInstance().getExternalCacheDir() + "/meShow/1/";
    }


    /**
     * 更多图片库存储地址
     */
    public static String getImagePickerPath() {
        // External files dir with the custom type "imagePicker", created here if missing.
        String path = KKCommonApplication.getInstance().getExternalFilesDir("imagePicker") + "/";
        ensureDirectory(path);
        return path;
    }

    /**
     * Directory for photos taken with the camera, created when missing.
     */
    public static File getCameraDir() {
        String path = getPicturesPath() + "camera/";
        ensureDirectory(path);
        return new File(path);
    }

    /**
     * Directory for cropped images, created when missing.
     */
    public static File getCropDir() {
        String path = getPicturesPath() + "crop/";
        ensureDirectory(path);
        return new File(path);
    }
}
