package com.valneno.pointwall.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class AppDirs
{

    public AppDirs()
    {
    }

    public static void createDirs(Context context)
    {
        if(Environment.getExternalStorageState().equals("mounted"))
        {
            if(!(new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/qumi/cache/").toString())).exists())
            {
                (new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/qumi/cache/").toString())).mkdirs();
            }
            if(!(new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/qumi/apk/").toString())).exists())
            {
                (new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/qumi/apk/").toString())).mkdirs();
            }
            if(!(new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/qumi/pointwall/").toString())).exists())
            {
                (new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/qumi/pointwall/").toString())).mkdirs();
            }
            if(!(new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/qumi/diy/").toString())).exists())
            {
                (new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/qumi/diy/").toString())).mkdirs();
            }
        } else
        {
            if(!(new File((new StringBuilder()).append(context.getFilesDir()).append("/qumi/cache/").toString())).exists())
            {
                (new File((new StringBuilder()).append(context.getFilesDir()).append("/qumi/cache/").toString())).mkdirs();
            }
            if(!(new File((new StringBuilder()).append(context.getFilesDir()).append("/qumi/apk/").toString())).exists())
            {
                (new File((new StringBuilder()).append(context.getFilesDir()).append("/qumi/apk/").toString())).mkdirs();
            }
            if(!(new File((new StringBuilder()).append(context.getFilesDir()).append("/qumi/pointwall/").toString())).exists())
            {
                (new File((new StringBuilder()).append(context.getFilesDir()).append("/qumi/pointwall/").toString())).mkdirs();
            }
            if(!(new File((new StringBuilder()).append(context.getFilesDir()).append("/qumi/diy/").toString())).exists())
            {
                (new File((new StringBuilder()).append(context.getFilesDir()).append("/qumi/diy/").toString())).mkdirs();
            }
        }
    }

    public static String getApkDir(Context context)
    {
        String s;
        if(Environment.getExternalStorageState().equals("mounted"))
        {
            s = (new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/qumi/apk/").toString();
        } else
        {
            s = (new StringBuilder()).append(context.getFilesDir()).append("/qumi/apk/").toString();
        }
        return s;
    }

    public static String getPointwallDir(Context context)
    {
        String s;
        if(Environment.getExternalStorageState().equals("mounted"))
        {
            s = (new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/qumi/pointwall/").toString();
        } else
        {
            s = (new StringBuilder()).append(context.getFilesDir()).append("/qumi/pointwall/").toString();
        }
        return s;
    }
    
    public static String getDiyDir(Context context)
    {
        String s;
        if(Environment.getExternalStorageState().equals("mounted"))
        {
            s = (new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/qumi/diy/").toString();
        } else
        {
            s = (new StringBuilder()).append(context.getFilesDir()).append("/qumi/diy/").toString();
        }
        return s;
    }
}
