/*
 * Picks a storage root on each call: external storage when its state is exactly MEDIA_MOUNTED,
 * otherwise the app's internal files directory. Under that root it uses qumi/cache, qumi/apk,
 * qumi/pointwall and qumi/diy. createDirs makes whichever of these are missing. The getters return
 * paths ending in "/" so callers append a file name, as AssetUnzipper does with "android.zip". The
 * root is chosen again on every call, so a getter can name a directory createDirs never made if
 * the storage state changed in between.
 */
package com.valneno.pointwall.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class AppDirs
{

    /**
     * Holds no state; every other member is static.
     */
    public AppDirs()
    {
    }

    public static void createDirs(Context context)
    {
        // Any other state, including a read-only mount, falls through to internal storage.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // mkdirs also creates the missing qumi parent, and its boolean result is not checked,
            // so a failed creation goes unnoticed.
            if(!new File(Environment.getExternalStorageDirectory() + "/qumi/cache/").exists())
            {
                new File(Environment.getExternalStorageDirectory() + "/qumi/cache/").mkdirs();
            }
            if(!new File(Environment.getExternalStorageDirectory() + "/qumi/apk/").exists())
            {
                new File(Environment.getExternalStorageDirectory() + "/qumi/apk/").mkdirs();
            }
            if(!new File(Environment.getExternalStorageDirectory() + "/qumi/pointwall/").exists())
            {
                new File(Environment.getExternalStorageDirectory() + "/qumi/pointwall/").mkdirs();
            }
            if(!new File(Environment.getExternalStorageDirectory() + "/qumi/diy/").exists())
            {
                new File(Environment.getExternalStorageDirectory() + "/qumi/diy/").mkdirs();
            }
        } else
        {
            // Same four directories under getFilesDir, which is private to the app.
            if(!new File(context.getFilesDir() + "/qumi/cache/").exists())
            {
                new File(context.getFilesDir() + "/qumi/cache/").mkdirs();
            }
            if(!new File(context.getFilesDir() + "/qumi/apk/").exists())
            {
                new File(context.getFilesDir() + "/qumi/apk/").mkdirs();
            }
            if(!new File(context.getFilesDir() + "/qumi/pointwall/").exists())
            {
                new File(context.getFilesDir() + "/qumi/pointwall/").mkdirs();
            }
            if(!new File(context.getFilesDir() + "/qumi/diy/").exists())
            {
                new File(context.getFilesDir() + "/qumi/diy/").mkdirs();
            }
        }
    }

    /**
     * For example, with external storage mounted this returns the external root followed by
     * "/qumi/apk/", and otherwise the files dir followed by "/qumi/apk/".
     */
    public static String getApkDir(Context context)
    {
        String s;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            s = Environment.getExternalStorageDirectory() + "/qumi/apk/";
        } else
        {
            s = context.getFilesDir() + "/qumi/apk/";
        }
        return s;
    }

    public static String getPointwallDir(Context context)
    {
        String s;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            s = Environment.getExternalStorageDirectory() + "/qumi/pointwall/";
        } else
        {
            s = context.getFilesDir() + "/qumi/pointwall/";
        }
        return s;
    }
    
    /**
     * Same rule as the other getters; the cache directory made by createDirs has no getter.
     */
    public static String getDiyDir(Context context)
    {
        String s;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            s = Environment.getExternalStorageDirectory() + "/qumi/diy/";
        } else
        {
            s = context.getFilesDir() + "/qumi/diy/";
        }
        return s;
    }
}
