/*
 * Saves streams under a root chosen once at construction: external storage when mounted, otherwise
 * the app's files directory, with a trailing separator. saveStreamToFile makes the target
 * directory, then copies the stream in 4096-byte chunks. fileExists checks a path relative to the
 * same root. The input stream is never closed here, so the caller still owns it.
 */
package com.valneno.pointwall.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileSaver
{

    private int bufferSize = 4096;
    private String storageRoot;

    public FileSaver(Context context)
    {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            storageRoot = Environment.getExternalStorageDirectory() + File.separator;            
        } else    
        {           
            storageRoot = context.getFilesDir() + File.separator;
        }
    }

    /**
     * dir must end with a separator, since the path is dir plus filename; for example "qumi/apk/"
     * and "a.apk" give the root followed by "qumi/apk/a.apk".
     */
    public final File saveStreamToFile(String dir, String filename, InputStream stream)
    {
        File file = null;
        OutputStream output = null;
        try
        {
            file = new File(storageRoot + dir);
            // mkdir creates only the last level, so the parent of dir must already exist or
            // createNewFile below fails.
            file.mkdir();
            String filePath = dir + filename;
            file = new File(storageRoot + filePath);
            file.createNewFile();
            output = new FileOutputStream(file);
            byte data[] = new byte[bufferSize];
            int count;
            while((count = stream.read(data)) > 0)
            {
                output.write(data, 0, count);
            }
            output.flush();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            file.delete(); // 不把缺失或不完整的文件当作保存成功交回
        }
        finally
        {
            try
            {
                if(output != null)
                {
                    output.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        // After a failure the deleted File object is still returned, so callers must check exists
        // rather than null.
        return file;
    }

    public final boolean fileExists(String fileName)
    {
        File f = new File(storageRoot + fileName);
        return f.exists();
    }
}
