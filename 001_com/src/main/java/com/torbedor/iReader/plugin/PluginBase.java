/*
 * Manages one plugin's files on disk: it finds the package, reads and decrypts its meta file,
 * checks whether the install is complete, and puts a new download in place. Most queries
 * (getCurrVersion, hasUpdate, getPluginName, isInstall) reread the meta through getPluginMeta, and
 * each read overwrites the cached manifest field; getManifest reads the file only while that field
 * is null. verifyInstalled walks the meta's file list and checks that each expected file exists,
 * optionally comparing MD5 digests. install unpacks the download into a time-stamped folder,
 * checks the architecture, moves the files into place and writes the path info, then runs that
 * same install check.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.tools.EncryptUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.RsaCrypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public abstract class PluginBase extends AbsPlugin {
   
    /**
     * Web and hotfix plugins are packaged as .apk and all others as .jar, inside the plugin's
     * folder and named after the version argument; for example "1.2" gives <plugDir>1.2.jar.
     */
    public static String getPluginFile(String name, String version) {
        if (PluginUtil.isWebPlugin(name) || PluginUtil.isHotFix(name)) {
            return PluginUtil.getPlugDir(name) + version + ".apk";
        } else {
            return PluginUtil.getPlugDir(name) + version + ".jar";
        }
    }   
    
    /**
     * Last meta parsed by getPluginMeta; getManifest reuses it, while the other queries reread the
     * file and replace it.
     */
    Plug_Manifest manifest;
    public PluginBase(String name) {
        super(name);

    }
    /**
     * Returns false for a null meta, or when the meta's version is below the requested one (a
     * requested version of 0 skips that test); otherwise every listed file must exist, and with
     * isAllFileMd5 its MD5 must also match. For example, asking for 3.0 against a meta at 2.5
     * fails before any file is looked at.
     */
    private boolean verifyInstalled(Plug_Manifest data, double version, boolean isAllFileMd5) {
        if (data == null) {
            return false;
        }
        // 检查插件版本
        if (version != 0 && version > data.getVersion()) {
            return false;
        }
        // 检查插件是否安装完整
        File file = null;
        // Prefix for libraries built for this device's CPU; .so entries with any other prefix are
        // skipped below.
        String soPre = PluginUtil.getLibFile(PluginUtil.getCpuArchitecture());
        String pathInfo = PluginUtil.getPathInfo(data.cfgName) + "/";
        String installPlugDir = PATH.getInsidePluginPath() + data.cfgName + '/';
        // Libraries are checked in the inner plugin folder under the current path-info folder;
        // other files are checked in the plugin folder.
        String dest = installPlugDir + pathInfo;
        String fileDest = PluginUtil.getPlugDir(data.cfgName);
        if (data.fileList != null) {
            for (Plug_Manifest.FileInfo item : data.fileList) {
                if (item.fileName.endsWith(".so") && item.fileName.startsWith(soPre)) {
                    // The library is first looked for under its listed name, then under the name
                    // getFinalSoName maps it to.
                    if (FILE.isExist(dest + item.fileName)) {
                        file = new File(dest + item.fileName); //内置so
                    } else {
                        String path = PluginUtil.getFinalSoName(item.fileName, getPathInfo());
                        file = new File(dest + path);
                    }
                } else if (item.fileName.endsWith(".so")) {
                    continue;
                } else if (item.fileName.endsWith(".apk")) {
                    // Any .apk entry is checked at the plugin package path, whatever its listed
                    // name.
                    file = new File(getPluginPath(pluginName)); //非内置apk
                } else {
                    file = new File(fileDest + item.fileName);//内置jar
                }
                
                if (isAllFileMd5) {//检测md5的，会很慢
                    if (file.exists()) {
                        String md5 = item.fileMD5;
                        // The meta's digest is decrypted with the embedded key string before the
                        // comparison; a decryption that fails or yields null counts as not
                        // installed.
                        byte[] md5Byte = MD5.getByte(md5);
                        byte[] en_md5Byte = null;
                        try {
                            en_md5Byte = RsaCrypt.decrypt(md5Byte,
                                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuczv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSSwtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyycAeCO421FQXq4C/2wIDAQAB");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (en_md5Byte == null) {
                            return false;
                        }

                        // A null digest for the file on disk also fails the check.
                        byte[] fileMD5 = MD5.md5(file);
                        if (fileMD5 == null) {
                            return false;
                        } else {
                            String fileMd5 = MD5.getString(fileMD5);
                            String orginalMd5 = MD5.getString(en_md5Byte);
                            if (!fileMd5.equals(orginalMd5)) {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    if (!file.exists()) {
                        return false;
                    }
                }
                
            }
        }
        return true;
    }
    

    /**
     * Unpacks only the entries under assets from <plugDir><version>.jar into the plugin folder
     * itself.
     */
    protected boolean extractAssets(String name, String version) {
        String dest = PluginUtil.getPlugDir(name);
        String plug_root_file = dest + version + ".jar";
        return EncryptUtil.unzipFolder(plug_root_file, dest, "assets");
    }
    
    /**
     * Unpacks this CPU type's libraries from the current plugin package into <inner plugin
     * path>/<name>/<version>/, creating that folder first.
     */
    protected boolean extractLibs(String version, int cpuType) {
        String dest = PATH.getInsidePluginPath() + pluginName + "/" + version + "/";
        FILE.createDir(dest);
        String plug_root_file = getPluginPath(pluginName);
        String fileName =  PluginUtil.getLibFile(cpuType);
 
        return EncryptUtil.unzipLibs(plug_root_file, dest, fileName, version);
    }

    public String getPluginPath(String pluginName) {
        // The package file is named after getPathInfo(), not after the meta's version.
        return getPluginFile(pluginName,getPathInfo());
    }
    
    protected String getMetaFilePath(String name) {
        String dir = PluginUtil.getPlugDir(name);
        return dir + "plugin.meta";
    }

    public Plug_Manifest getManifest(){
    	// Reads the meta only on the first call, or after a read that found none; later calls
    	// return the cached object even if the file has changed since.
    	if(manifest==null){
    		manifest =getPluginMeta();
    	}
        return manifest;
    }
    
    @Override
    public boolean isAvailable(){
    	return true;
    }
    
    @Override
    public double getCurrVersion() {
    	// Stays 0.0 when the existence check fails or no meta is found; the version string is
    	// parsed as a double.
    	double version=0.0;
        if (isInstall(0, false)){
        	Plug_Manifest manifest=getPluginMeta();
            if(manifest!=null)
            	version=Double.valueOf(manifest.version);
        }
        return version;
    }

    @Override
    public Plug_Manifest getPluginMeta() {
        String meta = readMetaFile(pluginName);
        // An empty or missing meta sets the cached manifest to null, so the next getManifest reads
        // the file again.
        if(!TextUtils.isEmpty(meta))
        	manifest = parseManifest(meta);
        else
        	manifest = null;
        	
        return manifest;
    }
    
    @Override
    public String getPluginName() {
        Plug_Manifest manifest = getPluginMeta();
        if(manifest!=null){
        	return manifest.name;
        }
        return null;
    }
    
    
    
    /**
     * 判断此插件版本是否低于指定版本
     */
    public boolean isOlderThan(double targetVersion) {
        // Uses the cached manifest; with no meta the result is false.
        Plug_Manifest manifest = getManifest();
        if (manifest != null && Double.valueOf(manifest.version) < targetVersion) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean hasUpdate(double version) {
        // True only when the plugin is installed (files present, no version floor) and its version
        // is below the one offered; for example, installed 2.0 and offered 2.1 gives true, while
        // not installed gives false.
        if (isInstall(0, false)) {
            double currVersion = getCurrVersion();
            if (currVersion < version) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInstall(double version, boolean isMd5) {
        //本地文件检查
        Plug_Manifest plugData = getPluginMeta();
        // A version of 0 accepts any installed version; isMd5 adds the slow digest comparison.
        return verifyInstalled(plugData, version, isMd5);
    }
    protected Plug_Manifest parseManifest(String jsonStr) {
        return new Plug_Manifest(jsonStr);
    }
    protected String readMetaFile(String name) {
        // Reads the whole of plugin.meta in 512-byte chunks, decodes it as UTF-8 and decrypts it
        // with the embedded key string; returns null when the file is missing or empty or an
        // exception is thrown.
        String file = getMetaFilePath(name);
        File f = new File(file);
        if (f.exists()) {
            try {
                InputStream inStream = new FileInputStream(f);
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                int allLen = 0;
                int len = 512;
                byte[] data = new byte[len];
                while ((len = inStream.read(data, 0, data.length)) > 0) {
                    outStream.write(data, 0, len);
                    allLen += len;
                }
                if (allLen > 0) {
                	String encrypt=new String(outStream.toByteArray(),"UTF-8");
                	String decrypt=RsaCrypt.decryptString(encrypt,
                	        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0QuozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9vn+uJ7iFlMlpfzT7r1TXQIDAQAB");
                    inStream.close();
                    outStream.close();
                    return decrypt;
                }
                inStream.close();
                outStream.close();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }  
    
    
    
    @Override
    public boolean uninstall() {
        // Deletes the downloaded zip, the inner install folder and the plugin folder. The plugin
        // context is cleared in finally, so it is cleared even when a delete throws and the method
        // returns false.
        try {
            FILE.delete(PluginUtil.getZipPath(pluginName));
            String installPlugDir = PATH.getInsidePluginPath() + pluginName + '/';
            PluginUtil.deleteDirectory(new File(installPlugDir));
            PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(pluginName)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
        	PlatForm.clearPluginContext(pluginName);
        }
        return true;
    }

    /** The meta a subclass keeps once read (null: read again). */
    protected Plug_Manifest pluginInfo;
    /** The folder (a time stamp) under the plugin's folder that the install under way unpacks into. */
    protected String tempDir;

    public Plug_Manifest getPluginInfo() {
        // Rereads the meta on every call; the pluginInfo field is not consulted here.
        return getPluginMeta();
    }

    public void setPluginInfo(Plug_Manifest info) {
        pluginInfo = info;
    }

    /** Where an install keeps its copy of the downloaded zip while it runs. */
    protected String getDestZipPath(String name) {
        return PATH.getInsidePluginPath() + name + ".zip";
    }

    /** Copies the download to getDestZipPath; a plugin installed straight from its download copies nothing. */
    protected boolean copyPluginZip() {
        return true;
    }

    /**
     * Unpacks the downloaded zip into a new folder (tempDir) and takes PluginInstaller.install's steps: the architecture
     * check, the files put in place, the path info and the install check (a meta that does not open with the plugin
     * key is no install). False without a download or when a step fails.
     */
    public boolean install() {
        // There is nothing to install without the download, or when copyPluginZip fails.
        if (!FILE.isExist(PluginUtil.getZipPath(pluginName)) || !copyPluginZip()) {
            return false;
        }
        // The millisecond time stamp gives each install attempt its own unpack folder under the
        // plugin folder.
        tempDir = String.valueOf(System.currentTimeMillis());
        // The steps run in order and stop at the first failure. The path info is written before
        // the install check, which builds its library paths from PluginUtil.getPathInfo.
        if (!PluginUtil.unZipPlugin(pluginName, tempDir)
                || !checkArchitecture(tempDir, PluginUtil.getLibFile(PluginUtil.getCpuArchitecture()))
                || !prepareFiles(pluginName, tempDir) || !PluginUtil.writePathInfo(pluginName, tempDir)
                || !isInstall(0.0, false)) {
            return false;
        }
        // Only a successful install removes the working copy of the zip.
        FILE.delete(getDestZipPath(pluginName));
        return true;
    }

    /**
     * Puts the files unpacked in dir where the installed plugin has them (see verifyInstalled): native libraries
     * into the copy's folder inside the app, the others (the meta, packages, data) into the plugin's folder.
     */
    protected boolean prepareFiles(String name, String dir) {
        File root = new File(PluginUtil.getPlugDir(name) + dir);
        // Fails when the unpack folder is not there.
        if (!root.isDirectory()) {
            return false;
        }
        // Libraries go to <inner plugin path>/<name>/<dir>/, the same place verifyInstalled builds
        // from the path info.
        return moveFiles(root, root, PluginUtil.getPlugDir(name), PATH.getInsidePluginPath() + name + '/' + dir + '/');
    }

    /**
     * Walks dir depth-first and keeps each file's path relative to root. It stops at the first
     * file that can be neither renamed nor copied, and files moved before that stay moved.
     */
    private boolean moveFiles(File root, File dir, String fileDest, String libDest) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (!moveFiles(root, f, fileDest, libDest)) return false;
                continue;
            }
            // For example, root /p/123 with file /p/123/lib/arm/libx.so gives lib/arm/libx.so,
            // which lands in libDest under its getFinalSoName name.
            String relative = f.getAbsolutePath().substring(root.getAbsolutePath().length() + 1);
            String dest = relative.startsWith("lib/") && relative.endsWith(".so")
                    ? libDest + PluginUtil.getFinalSoName(relative, null) : fileDest + relative;
            FILE.createDirWithFile(dest);
            // Any file already at the destination is removed first, so the rename can take its
            // place.
            FILE.delete(dest);
            // Rename is tried first and a copy is the fallback; the file fails only when the copy
            // also returns -1.
            if (!FILE.rename(f.getAbsolutePath(), dest) && FILE.copy(f.getAbsolutePath(), dest) == -1) {
                return false;
            }
        }
        return true;
    }

    /** The files unpacked in dir carry native libraries for this device's architecture (libDir, e.g. "lib/x86/"), or none. */
    protected boolean checkArchitecture(String dir, String libDir) {
        String unpacked = PluginUtil.getPlugDir(pluginName) + dir + "/";
        // True when the package has no lib folder at all, or has the device's subfolder; for
        // example, a package with only lib/armeabi/ fails on a device that needs lib/x86/.
        return !new File(unpacked + "lib").isDirectory() || new File(unpacked + libDir).isDirectory();
    }
}
