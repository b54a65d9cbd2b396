/*
 * Singleton that stores and reads files under one cache directory, placed on external storage when
 * it is mounted and under the app's files directory otherwise. getInstance returns null until init
 * has run, and the directory chosen at that moment is kept for the life of the instance. Writers
 * go through getOrCreateFile, which creates folders and an empty file first, while readers build
 * the path directly and return null or an empty string when the file is missing. Names given to
 * the read and write methods are cut to their last path segment by getFileName. Errors are printed
 * or swallowed rather than thrown.
 */
package com.quabevik.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.quabevik.util.ZipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

public final class FileCache
{
    /**
     * Set once by init and null until then.
     */
    private static FileCache instance = null;
    /**
     * Root for every cached path; stays null only if the constructor threw before assigning it.
     */
    private File cacheDir;
    
    /**
     * The mkdirs result is not checked; writers create parent folders again through
     * getOrCreateFile.
     */
    private FileCache(final Context context) {
        this.cacheDir = null;
        try {
        	final String externalStorageState = Environment.getExternalStorageState();
        	if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
        		this.cacheDir=new File(Environment.getExternalStorageDirectory(), "systemadsame");
        	}else {
        		this.cacheDir = new File(context.getFilesDir(), "systemadsame");
        	}
    		if (!this.cacheDir.exists()) {
    			this.cacheDir.mkdirs();
    		}
		} catch (Exception e) {}
    }
    
    public static FileCache getInstance() {
        return FileCache.instance;
    }
    
    public static String getFileName(String url) {
    	url = url.trim();
        final int count = url.split("/").length;
        if (count > 0) {
            final String[] split = url.split("/");
            url = split[split.length - 1];
        }
        return url;
    }
    
    /**
     * Only the first call's Context is used; later calls leave the existing instance in place.
     */
    public static void init(final Context context) {
        if (FileCache.instance == null) {
            FileCache.instance = new FileCache(context);
        }
    }
    
    /**
     * Children are deleted depth-first before their directory, because File.delete fails on a
     * non-empty directory.
     */
    private void deleteRecursive(final String pathName) {
        final File file = new File(pathName);
        if (file.exists()) {
            if (!file.isDirectory()) {
                file.delete();
            }else {
                final File[] listFiles = file.listFiles();
                for (int length = listFiles.length, i = 0; i < length; ++i) {
                    this.deleteRecursive(listFiles[i].getPath());
                }
                file.delete();
            }
        }
    }
    
    /**
     * A null or empty folder means the file is placed directly in cacheDir. The parent
     * directories and an empty file are created as a side effect, even when reading.
     */
    private File getOrCreateFile(final String folder, final String fileName) {
        File dir = null;
        if (folder != null && folder.length() > 0) {
            dir = new File(this.cacheDir, folder);
        }
        else {
            dir = this.cacheDir;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File file = new File(dir, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Overwrites any existing content; the file is returned even when writing failed, so its
     * existence does not prove the bytes were stored.
     */
    public final File saveBytes(final String folder, String name, final byte[] array) {
        final File file = this.getOrCreateFile(folder, getFileName(name));
        try {
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(array);
            } finally {
                fileOutputStream.close();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
        catch (Exception ex) {}
        return file;
    }

    /**
     * Reads the whole file and decodes it with the platform default charset, matching writeText; a
     * missing file or a read error returns an empty string, never null.
     */
    public final String readText(final String folder, final String name) {
        // A null folder becomes the literal directory "null" through String.valueOf, unlike the
        // writers, which use cacheDir in that case.
        final File file = new File(this.cacheDir, String.valueOf(folder) + File.separator + getFileName(name));
        String text = "";
        if (file.exists()) {
            try {
                final BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                try {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final byte[] array = new byte[1021];
                while (true) {
                    final int read = bufferedInputStream.read(array);
                    if (read <= 0) {
                        break;
                    }
                    byteArrayOutputStream.write(array, 0, read);
                }
                text = byteArrayOutputStream.toString();
                } finally {
                    bufferedInputStream.close();
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return text;
    }
    
    /**
     * deleteRecursive already removes the path, so the second delete normally finds nothing left.
     */
    public final void deleteFile(final File file) {
        this.deleteRecursive(file.getPath());
        file.delete();
    }

    /**
     * Always writes PNG, which ignores the quality value 100, whatever extension the name has.
     */
    public final void saveBitmap(final String folder, final String name, final Bitmap bitmap) {
        try {
            final File file = this.getOrCreateFile(folder, getFileName(name));
            try {
                final FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Append mode makes successive calls accumulate; closing the BufferedWriter flushes it before
     * the FileWriter is closed.
     */
    public final void appendText(final String folder, final String name, final String text) {
        final File file = this.getOrCreateFile(folder, getFileName(name));
        try {
            final FileWriter fileWriter = new FileWriter(file, true);
            final BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.append(text);
            bufferedWriter.close();
            fileWriter.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e2) {}
    }
    
    /**
     * Returns null when the file is missing or cannot be decoded; the stream is closed in the
     * finally block on every path.
     */
    public final Bitmap loadBitmap(final String folder, final String name) {
        Bitmap bitmap = null;
        final File file = new File(this.cacheDir, String.valueOf(folder) + File.separator + getFileName(name));
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fileInputStream != null) {
                try {
                    bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD());
                }
                catch (IOException e3) {
                    e3.printStackTrace();
                }
                catch (OutOfMemoryError e7) {
                    // retry with purgeable, non-dithered decoding
                    try {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inDither = false;
                        options.inPurgeable = true;
                        options.inTempStorage = new byte[12288];
                        bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(), null, options);
                    }
                    catch (Exception ex2) {}
                }
                catch (Exception ex) {}
                finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        }
                        catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
        return bitmap;
    }
    
    public final File getCacheDir() {
        return this.cacheDir;
    }
    
    /**
     * Replaces the file's content with the text encoded in the platform default charset, the same
     * charset readText decodes with.
     */
    public final void writeText(final String folder, final String name, final String text) {
        final File file = this.getOrCreateFile(folder, getFileName(name));
        try {
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferedOutputStream.write(text.getBytes());
            bufferedOutputStream.close();
            fileOutputStream.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception ex) {}
    }
    
    public final String getCachePath() {
        return this.cacheDir.getAbsolutePath();
    }
    
    public final void removeFile(final String folder, final String fileName) {
        // Here fileName is used as given, not passed through getFileName, so callers must pass a bare
        // name.
        final File file = new File(this.cacheDir + File.separator + folder, fileName);
        if (file.exists()) {
            this.deleteFile(file);
        }
    }
    
    public final boolean extractZip(final String folder, final String name, final String dirName) {
        try {
            final String fileName = getFileName(name);
            final File file = new File(this.cacheDir, String.valueOf(folder) + File.separator + fileName);
            if (file.exists())
            {
                try {
                    ZipUtils.unzip(file, String.valueOf(this.cacheDir.getAbsolutePath()) + File.separator + folder);
                    // replace removes every ".zip" in the name, not only the suffix, so
                    // "a.zip.zip" becomes "a". The directory with that name is then renamed to dirName,
                    // and a failed rename still returns true.
                    final String unzippedName = fileName.endsWith(".zip") ? fileName.replace(".zip", "") : fileName;
                    new File(this.cacheDir, String.valueOf(folder) + File.separator + unzippedName).renameTo(new File(this.cacheDir, String.valueOf(folder) + File.separator + dirName));
                    return true;
                }catch (ZipException e) {
                    e.printStackTrace();
                }catch (IOException e2) {
                    e2.printStackTrace();
                }catch (Exception e3) {}
            }
            return false;
        }catch (Exception e4) {
            return false;
        }
    }
    
    /**
     * Copies the whole file into memory and returns a ByteArrayInputStream over the copy, so the
     * file is closed before the caller reads and closing the result has no effect. A missing file
     * or read error gives null.
     */
    public final InputStream openStream(final String folder, final String name) {
        final String fileName = getFileName(name);
        final File file = new File(this.cacheDir, String.valueOf(folder) + File.separator + fileName);
        if (file.exists()) {
            try {
                final InputStream inputStream = new FileInputStream(file);
                try {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final byte[] array = new byte[4096];
                while (true) {
                    final int read = inputStream.read(array);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(array, 0, read);
                }
                final byte[] byteArray = byteArrayOutputStream.toByteArray();
                return new ByteArrayInputStream(byteArray);
                } finally {
                    inputStream.close();
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e2) {
                e2.printStackTrace();
            }
            catch (Exception ex) {}
        }
        return null;
    }
}
