/*
 * Writes bytes into the file behind a content URI, opened in read-write mode through the
 * ContentResolver. Writes go through a buffered stream over the descriptor's FileOutputStream;
 * flush pushes the buffer out and then syncs the descriptor to storage, and close releases the
 * buffer, stream and descriptor in that order.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class UriFileWriter implements ByteSink
{
    public final FileOutputStream fileOutputStream;
    public final FileChannel fileChannel;
    public final BufferedOutputStream bufferedStream;
    public final ParcelFileDescriptor descriptor;


    public UriFileWriter(Context context, Uri uri, int bufferSize) throws FileNotFoundException
    {
        // openFileDescriptor may return null, which becomes a FileNotFoundException, so the object
        // is built only when all final fields can be set.
        descriptor = context.getContentResolver().openFileDescriptor(uri, "rw");
        if (descriptor != null)
        {
            fileOutputStream = new FileOutputStream(descriptor.getFileDescriptor());
            fileChannel = fileOutputStream.getChannel();
            bufferedStream = new BufferedOutputStream(fileOutputStream, bufferSize);
        } else
        {
            throw new FileNotFoundException("result of " + uri + " is null!");
        }
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException
    {
        // Data may stay in the buffer until flush or close; no sync happens here.
        bufferedStream.write(data, offset, length);
    }

    @Override
    public void close()
    {
        try
        {
            // The buffered stream is closed first so its remaining bytes are written before the
            // underlying stream and descriptor close; any failure, checked IOException included,
            // is rethrown unchecked.
            bufferedStream.close();
            fileOutputStream.close();
            descriptor.close();
        } catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    @Override
    public void flush() throws IOException
    {
        bufferedStream.flush();
        descriptor.getFileDescriptor().sync();
    }

    public void preallocate(long length)
    {
        // posix_fallocate needs API 21, so on older versions the call does nothing. When the file
        // system lacks support (ENOSYS or ENOTSUP), ftruncate sets the file length instead,
        // without reserving blocks; every other failure is ignored.
        if (android.os.Build.VERSION.SDK_INT >= 21)
        {
            try
            {
                Os.posix_fallocate(descriptor.getFileDescriptor(), 0, length);
            } catch (Throwable e)
            {
                if (e instanceof ErrnoException)
                {
                    ErrnoException ee = (ErrnoException) e;
                    if (ee.errno == OsConstants.ENOSYS || ee.errno == OsConstants.ENOTSUP)
                    {
                        try
                        {
                            Os.ftruncate(descriptor.getFileDescriptor(), length);
                        } catch (Throwable ignore)
                        {

                        }
                    }
                }
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    public static class UriFileWriterFactory implements ByteSink.ByteSinkMarker
    {

    }
}
