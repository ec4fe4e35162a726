/*
 * Replaces the class loader Android uses to load this app's code with a custom loader, so that
 * classes the host APK cannot resolve are looked up in plugin APKs. onCreate reaches the loader
 * through reflection (mBase, then mPackageInfo, then mClassLoader) and swaps in MyClassLoader.
 * MyClassLoader asks the original loader first. On a miss it looks up the plugin that owns the
 * class name, waits for that plugin to be installed, and loads it through a per-plugin loader
 * cached in ClassLoaderPool under the pool lock. The outer class's private helpers build the
 * diagnostic reports used when a plugin file or class is missing.
 */
package com.calbedor.framework.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.clazz.AHClassLoader;
import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.CollectionUtils;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginMd5;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/**   
 * TakeOver ClassLoader 
 */
public class BaseApplication extends Application {
    
    /**
     * Set only after the reflective swap in onCreate succeeds; until then, or in any app whose
     * package name differs from the configured one, this and sHookClassLoader stay null.
     */
    private static ClassLoader ORIGINAL_LOADER ;
    private static MyClassLoader sHookClassLoader;
    
    private static final String TAG = "yedr[BApp] ";

    @Override
    public void onCreate() {
        super.onCreate();
        Globals.setApplication(this);
        PluginContext.getInstance().setContext(getApplicationContext()); 
        // The loader is swapped only when the app's package name equals the configured one;
        // otherwise the stock loader stays in place.
        if (getPackageName().equals(OptimusConfigs.getPackageName())) {
            try {
                Context mBase = new Smith<Context>(this, "mBase").get();
                Object mPackageInfo = new Smith<Object>(mBase, "mPackageInfo").get();
                // Kept as a Smith handle rather than just the value because the same handle writes
                // the hook back into mClassLoader below.
                Smith<ClassLoader> sClassLoader = new Smith<ClassLoader>(mPackageInfo, "mClassLoader");
                ClassLoader mClassLoader = sClassLoader.get();
                ORIGINAL_LOADER = mClassLoader;
                // The original loader becomes the hook's parent, so every class the host can
                // already load keeps resolving exactly as before.
                sHookClassLoader = new MyClassLoader(mClassLoader);
                sClassLoader.set(sHookClassLoader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ClassLoader getOriginalClassLoader(){
        return ORIGINAL_LOADER;
    }   
    
    public static MyClassLoader getHookClassLoader(){
        return sHookClassLoader;
    }
    
    /**
     * Inner (non-static) class: it relies on the enclosing application for traceCrash,
     * createClassNotFoundLog and the process-name check. tempClassLoader holds the plugin loader
     * used most recently and is the first one tried when a class has no known owning plugin.
     */
    public class MyClassLoader extends ClassLoader {

        private ClassLoader mClassLoader;
        private ClassLoader tempClassLoader ;
        
        public MyClassLoader(ClassLoader classLoader) {
            super(classLoader);
            mClassLoader = classLoader;
        }

        @Override
        protected String findLibrary(String libName) {
            return super.findLibrary(libName);
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
               return super.findClass(name);
        }

        @Override
        public Class<?> loadClass(String className) throws ClassNotFoundException {
            Class<?> cl;
            try {
                cl = super.loadClass(className);
            } catch (ClassNotFoundException e) {
                ApkEntity p = PluginsInfo.getInstance().getPluginInfoByCompentName(className);
                cl = loadClassByApk(p, className);
            }
            return cl;
        }
        
        /**
         * 根据apk实体进行loadClass
         * @param apkEntity 可以为Null
         * @param className 用于debug
         * @throws ClassNotFoundException
         */
        public Class<?> loadClassByApk(ApkEntity apkEntity,String className) throws ClassNotFoundException {
            Class<?> clazz;
            // No owning plugin is known, so the class is searched in loaders that already exist.
            // Nothing new is created on this branch.
            if (apkEntity == null) {
                // 查询历史classloader 池子 
                try {
                    ClassLoaderPool.LOCK_CLASSLOADER_POOL();
                    // When no plugin loader has been created or reused yet, the pool is not
                    // scanned at all and the method goes straight to the ClassNotFoundException
                    // below.
                    if(tempClassLoader != null){
                        try{
                            clazz = tempClassLoader.loadClass(className); 
                            return clazz;
                        }catch(ClassNotFoundException e){
                            // Every pooled loader is tried in map order and the first one that
                            // defines the class wins; each miss is ignored.
                            Map<String, ClassLoader> mm = ClassLoaderPool.clMap;
                            for (Map.Entry<String, ClassLoader> entry : mm.entrySet()) {
                                ClassLoader _cl = entry.getValue();
                                try{
                                   Class<?> tempclazz = _cl.loadClass(className);
                                   return tempclazz;
                                }catch(ClassNotFoundException e2){
                                }
                            }
                        }
                    }
                throw new ClassNotFoundException("Can't find class --> " + className + "    Please check your pdata");
                }catch(Exception e){
                    throw e;
                }
                finally{
                    ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
                }
            } else {
                // The pool key is the APK name with ".so" swapped for ".apk", so "foo.so" and
                // "foo.apk" share one loader.
                String uniqKey = apkEntity.getApkName().replace(".so", ".apk");
                try {
                    // The install wait runs before the pool lock is taken, so other threads can
                    // still use the pool while this one polls.
                    waitPluginInstalled(apkEntity);
                    ClassLoaderPool.LOCK_CLASSLOADER_POOL();
                    long t2 = System.currentTimeMillis();
                    // 如果classLoader池子中存在就不new,提升速度
                    if (ClassLoaderPool.exists(uniqKey)) {
                        // Reusing the pooled loader keeps a plugin's classes defined once. A
                        // second loader would define distinct Class objects for the same names.
                        tempClassLoader = ClassLoaderPool.clMap.get(uniqKey);
                        L.d(TAG + "使用已有的classloader,pluginName-->" + uniqKey + "; ColdStartupTime: " + String.valueOf(System.currentTimeMillis() - t2) + "; ClassLoader-->" + tempClassLoader + "; id-->" + tempClassLoader.hashCode() + " className : " + className);
                        clazz = ClassLoaderPool.clMap.get(uniqKey).loadClass(className);
                    } else {
                        // 加载前check一下
                        PluginsInfo.getInstance().setPluginLoader(apkEntity, true);
                        File pluginFile = Installer.getPluginFile(apkEntity.getPackageName());
                        // Throws a RuntimeException carrying a full diagnostic report if the
                        // plugin file is null, so a missing plugin aborts here rather than failing
                        // inside the loader constructor.
                        traceCrash(pluginFile, apkEntity);
                        ClassLoader new_cl = new AHClassLoader(pluginFile.getAbsolutePath(),
                                getOutdexDir(apkEntity),
                                getLibDir(apkEntity),
                                mClassLoader);
                        L.d(TAG + "加载新插件:" + uniqKey + "; ColdStartupTime: "+ String.valueOf(System.currentTimeMillis() - t2) + "; pkgName-->" + apkEntity.getPackageName() + " 使用：" + pluginFile.getAbsolutePath() + " className : " + className);
                        // Stored before the class is loaded, so a loader that fails to find this
                        // class stays pooled and remembered for later requests.
                        ClassLoaderPool.clMap.put(uniqKey, new_cl);// 将classloader真么new,就存到map中去
                        tempClassLoader = new_cl;
                        clazz = new_cl.loadClass(className);
                    }
                    return clazz;
                } catch (ClassNotFoundException e) {
                    String logString_1 = createClassNotFoundLog(apkEntity);
                    // The cause is kept, and the message adds the plugin path, the MD5 of the
                    // installed file against the copy in the app's lib directory, free ROM and
                    // device id.
                    throw new ClassNotFoundException(logString_1, e);
                }finally{
                    ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();   
                }
            }
        }

        private String getOutdexDir(ApkEntity e) {
            return getPluginPrivateDir(e, "outdex");
        }

        /**
         * Builds the native library search path in order: the plugin's private lib dir, any
         * configured extern paths, then the host's nativeLibraryDir, joined by File.pathSeparator,
         * for example "<plugin>/lib:/ext/a:<host nativeLibraryDir>".
         */
        private String getLibDir(ApkEntity e) {
            StringBuilder sb = new StringBuilder();
            sb.append(getPluginPrivateDir(e, "lib")).append(File.pathSeparator);
            List<String> list = OptimusConfigs.getExternLibPaths();
            if (!CollectionUtils.isEmpty(list)) {
                for (String s : list) {
                    sb.append(s).append(File.pathSeparator);
                }
            }
            sb.append(Optimus.getApplicationContext().getApplicationInfo().nativeLibraryDir);
            L.v(TAG + "Plugin getLibDir-->" + sb.toString());
            return sb.toString();
        }

        /**
         * Resolves <install dir for package and version>/<type>, creating it on first use. A
         * failed mkdirs is ignored and the path is returned anyway.
         */
        private String getPluginPrivateDir(ApkEntity e, String type) {
            File privateDir = Installer.getPluginInstallDir(e.getPackageName(), e.getVersion());
            File des = new File(privateDir, type);
            if (!des.exists()) {
                des.mkdirs();
            }
            L.v(TAG + " Get Plugin private Dir of " + type + ": " + des.getAbsolutePath());
            return des.getAbsolutePath();
        }

        /**
         * Blocks only in the process whose name equals the configured package name, and only after
         * PluginsInfo has initialized. Elsewhere it returns at once even if the plugin is not
         * installed.
         */
        private void waitPluginInstalled(ApkEntity e) {
            if (OptimusConfigs.getPackageName().equals(getProcessName(BaseApplication.this.getApplicationContext()))
                    && PluginsInfo.getInstance().hasInit()) {
                if (!e.isInstalled()) {
                    L.w(TAG + "[warning]waiting apk:" + e.getPackageName() + " tobe installed...");
                }
                // Polls every 100 ms with no timeout, logging each round. An interruption is
                // printed and the loop keeps waiting.
                while (!e.isInstalled()) {
                    try {
                        L.w(TAG + "[warning]waiting apk:" + e.getPackageName() + " tobe installed...");
                        Thread.sleep(100);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                }
            }

        }
        
        /**
         * Returns "" when the running-process list is null, and null when no entry matches this
         * pid.
         */
        private String getProcessName(Context context) {
            int pid = android.os.Process.myPid();
            String processName = null;
            ActivityManager mActMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null != mActMgr.getRunningAppProcesses()) {
                for (ActivityManager.RunningAppProcessInfo appProcess : mActMgr.getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        processName = appProcess.processName;
                        break;
                    }
                }
            } else {
                return "";
            }
            return processName;
        }
        
    }

    /**
     * 调试用
     * @param pluginFile
     * @param p
     */
    private void traceCrash(File pluginFile, ApkEntity p) {
        // Acts only when the plugin file is null. It always ends by throwing, so the report
        // doubles as the crash message.
        if (pluginFile == null) {
            String name = p.getApkName().replace(".so", ".apk");
            File apk = Installer.getPluginFile(p.getPackageName(), p.getVersion(), name);
            StringBuilder sb = new StringBuilder();
            sb.append("Can't Find Plugin File-->").append(apk.getAbsolutePath());
            String tinkerInfo = getPluginInstallInfo(p.getPackageName());
            sb.append(tinkerInfo);
            String soName=p.getApkName();
            File pf=new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"), soName);
            sb.append("\n Scan lib/so File -->").append(pf.getAbsolutePath()).append("   exists-->").append(pf.exists());
            
            sb.append("\n Scan lib-->").append(getDirInfo(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib")));
            sb.append("\n Scan sourcedir -->").append(Globals.getApplication().getApplicationInfo().sourceDir).append("   exists-->").append(new File(Globals.getApplication().getApplicationInfo().sourceDir).exists());
            
            // This one plugin package name is hard-coded and reported whatever plugin failed.
            String tinkerInfo2 = getPluginInstallInfo("com.calbedor.plugin.uchuang");
            sb.append(tinkerInfo2);
            String tinkerDir = getDirInfo(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "tinker"));
            sb.append("\n tinker--> ").append(tinkerDir);
            sb.append("\n Device Info--> RomAvailableSize : ").append(FileUtil.getRomAvailableSize()).append(
                    "; Device Id : ").append(FileUtil.getDeviceId(this)).append("; isRoot:" + FileUtil.isRoot());
            
            // Also records PluginsInfo init flags and the launch values saved in the "optimus"
            // preferences, which help tell a first run apart from a stale upgrade.
            sb.append("\n PluginsInfo.hasInit-->" + PluginsInfo.getInstance().hasInit() + "; PluginsInfo.isInited-->" + PluginsInfo.getInstance().isInited() + getPluginsVersionInfo());
            sb.append("\n genProcessInfo-->" + genProcessInfo());
            // Can re-run plugin initialization as a side effect when the host version check fails.
            sb.append("\n checkPluginsInfo-->"+checkPluginsInfo());
            
            throw new RuntimeException(sb.toString());
        }
    }

    /**
     * Result codes: 0 when the host version check passes; 1 when forced init from the host APK
     * succeeds; -100 when it returns false; -1 when the APK cannot be opened as a zip.
     */
    private int checkPluginsInfo(){
        int flag = 0;
        if(!PluginsInfo.getInstance().checkHostVersion()){
            try {
                boolean res = InitTask.forceInitPlugins(new ZipFile(getApplicationContext().getApplicationInfo().sourceDir));
                flag = !res ? -100:1;
            } catch (IOException e) {
                flag = -1;
                e.printStackTrace();
            }
        }
        return flag;
    }
    
    private String genProcessInfo(){
        StringBuilder sb = new StringBuilder();
        List<String> ps = getProcesses(getApplicationContext());
        for (String p : ps) {
            sb.append(" process:").append(p);
        }
        return sb.toString();
    }
    
    /**
     * Lists every running process whose name contains the package name and tags the one with this
     * pid, for example "com.x" and "com.x:remote(current)".
     */
    private List<String> getProcesses(Context context) {
        int pid = android.os.Process.myPid();
        List<String> pps = new ArrayList<String>();
        ActivityManager mActMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != mActMgr.getRunningAppProcesses()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActMgr.getRunningAppProcesses()) {
                if (appProcess.processName.contains(context.getPackageName())) {
                    if (appProcess.pid == pid) {
                        pps.add(appProcess.processName + "(current)");
                    } else {
                        pps.add(appProcess.processName);
                    }
                }
            }
        }
        return pps;
    }
    
    private String createClassNotFoundLog(ApkEntity p) {
        File pluginfile = Installer.getPluginFile(p.getPackageName());
        File defaultPluginFile = new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"), p.getApkName());
        return "ClassNotFound @ " + pluginfile.getAbsolutePath()
                + "; And pluginFile.md5: " + PluginMd5.md5(pluginfile)
                + "; VS defaultPluginFile.md5: " + PluginMd5.md5(defaultPluginFile)
                + "; RomAvailableSize: " + FileUtil.getRomAvailableSize() + "; deviceId: " + FileUtil.getDeviceId(this);
    }

    /**
     * Returns "" for an unknown plugin and also on any exception, so building the report never
     * fails because of this step.
     */
    private String getPluginInstallInfo(String pluginPackageName) {
        try {
            StringBuilder sb = new StringBuilder();
            ApkEntity p = PluginsInfo.getInstance().getPluginInfo(pluginPackageName);
            if (p == null) {
                return "";

            }
            sb.append("\n ").append(pluginPackageName).append(" version-->").append(p.getVersion() + " isPluginInstalled-->" + PluginsInfo.getInstance().isPluginInstalled(pluginPackageName));
            File file = Installer.getPluginInstallDir(p.getPackageName());
            sb.append("\n   DirInfo: ").append(getDirInfo(file.getAbsolutePath()));
            return sb.toString();
        } catch (Exception e) {
        }
        return "";
    }
    
    private String getPluginsVersionInfo() {
        SharedPreferences SP = Optimus.getApplicationContext().getSharedPreferences("optimus",
                Context.MODE_PRIVATE);
        // Defaults (true, 0 and "") show up in the report when the keys were never written.
        boolean firstRun = SP.getBoolean("firstrun", true);
        int localVersionCode = SP.getInt("lastVersion", 0);
        String channel = SP.getString("lastChannel", "");
        return " firstrun:" + firstRun + " lastVersion:" + localVersionCode + " lastChannel:" + channel;
    }
    
    private String getDirInfo(File dir) {
        if (null != dir) {
            return getDirInfo(dir.getAbsolutePath());
        }
        return "";
    }
    
    /**
     * Produces the path, two spaces, then each scanned entry name followed by a space. An empty or
     * unreadable directory yields only the path and the two spaces.
     */
    private String getDirInfo(String path) {
        StringBuilder sb = new StringBuilder();
        List<String> ff = ScanDir(path, true);
        sb.append(path).append("  ");
        if (CollectionUtils.isEmpty(ff)) {
            return sb.toString();
        }
        for (String f : ff) {
            sb.append(f).append(" ");
        }
        return sb.toString();

    }
    
    /**
     * Returns bare names, not paths, depth-first. Files are always listed, but a directory whose
     * path contains "/." is neither listed nor entered, which skips hidden directories. A missing
     * or unreadable dir gives an empty list.
     */
    private List<String> ScanDir(String Path, boolean iteration) {
        List<String> listFile = new ArrayList<String>();
        File dir = new File(Path);
        File[] files = dir.listFiles();
        if (files == null)
            return listFile;
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isFile()) {
                listFile.add(f.getName());
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1) {
                listFile.add(f.getName());
                if (iteration)
                    listFile.addAll(ScanDir(f.getPath(), iteration));
            }
        }
        return listFile;
    }

}
