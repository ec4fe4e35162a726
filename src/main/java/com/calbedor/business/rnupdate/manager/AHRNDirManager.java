/*
 * Keeps a record of installed React Native modules and their versions as a JSON array file under
 * the app's files directory, and derives each module's working directories from it:
 * filesDir/ahrn/{module}/{version} with zip and unzip subfolders. Changes read the whole list,
 * modify it and rewrite the file. The config and directory methods are static synchronized on the
 * class, so these read-modify-write cycles do not interleave. The Application comes from
 * RNBundleUpdateManager's context; without it the methods fall back to empty results or skip
 * creating directories. parseJSBundleEntity goes the other way, recovering module and version from
 * a bundle path.
 */
package com.calbedor.business.rnupdate.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 管理rn的目前关系的模块，版本，以及文件目录
 */
public class AHRNDirManager {

    //添加或更新rn模块信息列表
    public synchronized static boolean addOrUpdateConfig(String moduleName, String newVersion) {
        // Replaces the module's entry rather than adding a duplicate. Every existing entry with
        // that name is dropped, one entry with the new version and the current time as last-used
        // time is appended, and the whole list is rewritten. Returns false for empty arguments, no
        // Application, or a JSON or write failure.
        boolean isSave = false;
        Application application = getApplication();
        if (application == null || TextUtils.isEmpty(moduleName)||TextUtils.isEmpty(newVersion)){
            return isSave;
        }
        try {
            List<JSBundleEntity> entityList=getAllModuleInfo(application);
            JSBundleEntity bundleEntity=new JSBundleEntity(moduleName,newVersion,System.currentTimeMillis());
            // Walks backwards so that removing an element does not shift the next unvisited index
            // and skip a second match.
            for(int i=entityList.size()-1;i>=0;i--){
                if(entityList.get(i).moduleName.equals(moduleName)){
                   entityList.remove(i);
                }
            }
            entityList.add(bundleEntity);
            isSave=saveJsBundleConfig(entityList);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSave;
    }
    //删除模块信息
    public synchronized static boolean remOrUpdateConfig(String moduleName) {
        // Same removal as addOrUpdateConfig without re-adding; removing a module that has no entry
        // still rewrites the file with the unchanged list.
        boolean isSave = false;
        Application application = getApplication();
        if (application == null || TextUtils.isEmpty(moduleName) ){
            return isSave;
        }
        try {
            List<JSBundleEntity> entityList=getAllModuleInfo(application);
            for(int i=entityList.size()-1;i>=0;i--){
                if(entityList.get(i).moduleName.equals(moduleName)){
                    entityList.remove(i);
                }
            }
            isSave=saveJsBundleConfig(entityList);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSave;
    }
    //保存配置文件
    private static boolean saveJsBundleConfig(List<JSBundleEntity> entityList)throws JSONException {
        // Writes each entity under the module, version and time keys that getAllModuleInfo reads
        // back. It has no lock of its own and is reached only from the synchronized add and remove
        // methods.
        Application application = getApplication();
        if (application == null ){
            return false;
        }
        String jsConfigFile = getConfigFilePath(application);
        JSONArray jsonArray=new JSONArray();
        for (JSBundleEntity entity:entityList){
            JSONObject object=new JSONObject();
            object.put("module",entity.moduleName);
            object.put("version",entity.version);
            object.put("time",entity.lastUsedTime);
            jsonArray.put(object);
        }
        String json=jsonArray.toString();
        return FileUtil.writeRNConfigFile(application,jsConfigFile ,json);
    }


    //获取模型的版本

    public synchronized static String getModuleVersion(String module) {
        // Returns an empty string when there is no Application, the module is empty, the config
        // file is missing, the module has no entry or reading fails.
        String version = "";
        Application application = getApplication();
        if (application == null || TextUtils.isEmpty(module)) {
            return version;
        }
        String configpath = getConfigFilePath(application);
        try {
            if (FileUtil.isFileExists(application, configpath)) {
                List<JSBundleEntity> entityList=getAllModuleInfo(application);
                version=getModuleVersion(module,entityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    //从模块信息列表中查找模块的版本
    public synchronized static String getModuleVersion(String module, List<JSBundleEntity> entityList) {
        // The first matching entry wins, and addOrUpdateConfig removes earlier entries with the
        // same name. module must not be null, since equals is called on it.
        String version = "";
        for (JSBundleEntity entity:entityList){
           if(module.equals(entity.moduleName)){
               version=entity.version;
               break;
           }
        }
        return version;
    }

    //配置路径
    private static String getConfigFilePath(Context application){
        // For example filesDir/ahrn/rnconfig.txt, beside the per-module directories built by
        // getRNDirRootPath.
        return getRNRootPath(application).getPath() + "/ahrn/rnconfig.txt";
    }

    //获取所有模块信息
    public synchronized static HashMap<String, String> getAllModuleVersion(Application application) {
        // Maps module name to version; if the file holds the same name twice, the later entry
        // overwrites the earlier one in the map.
        HashMap<String, String> result = new HashMap<>();
        if (application == null ){
            return result;
        }
        String configpath = getConfigFilePath(application);
        try {
            if (FileUtil.isFileExists(application, configpath)) {
                List<JSBundleEntity> entityList=getAllModuleInfo(application);
                for (JSBundleEntity entity:entityList){
                    result.put(entity.moduleName,entity.version);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //读取所有模块的模块与版本信息
    public synchronized static List<JSBundleEntity> getAllModuleInfo(Context application) {
        // Entries lacking a module or version are skipped, and a missing time reads as 0. If
        // parsing fails midway, the entries collected so far are still returned.
        List<JSBundleEntity> resultList = new ArrayList<>();
        if (application == null ){
            return resultList;
        }
        String configpath = getConfigFilePath(application);
        try {
            if (FileUtil.isFileExists(application, configpath)) {
                String json = FileUtil.readRNConfigFile(application, configpath);
                JSONArray array=new JSONArray(json);
                for(int i=0;i<array.length();i++){
                    JSONObject object=array.getJSONObject(i);
                    if(object!=null){
                        String itemModule= object.optString("module");
                        String itemVersion=object.optString("version");
                        long itemTime=object.optLong("time");
                        if (!TextUtils.isEmpty(itemModule)&&!TextUtils.isEmpty(itemVersion)){
                            JSBundleEntity entity=new JSBundleEntity();
                            entity.moduleName=itemModule;
                            entity.version=itemVersion;
                            entity.lastUsedTime=itemTime;
                            resultList.add(entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    //RN模块目录
    public synchronized static String getRNDirRootPath(String module) {
        // Builds filesDir/ahrn/{module} and calls FileUtil.buildFile when that path does not exist
        // yet; returns an empty string without an Application or module.
        Application application = getApplication();
        String path = "";
        if (application == null || TextUtils.isEmpty(module)) {
            return path;
        }
        path = getRNRootPath(application).getPath() + "/ahrn/" + module;
        if (!FileUtil.isFileExists(application, path)) {
            FileUtil.buildFile(path, true);
        }
        return path;
    }

    private static File getRNRootPath(Context context) {
        return context.getFilesDir();
    }

    //模型版本目录
    public synchronized static String getRNDirPath(String module, String version) {
        // Returns an empty string for an empty module or version; otherwise returns
        // filesDir/ahrn/{module}/{version}, built when absent.
        Application application = getApplication();
        String path = "";
        if (application == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(version)) {
            return path;
        }
        path = getRNDirRootPath(module) + "/" + version;
        if (!FileUtil.isFileExists(application, path)) {
            FileUtil.buildFile(path, true);
        }
        return path;
    }

    //模型版本目录
    public synchronized static String getRNDirPath(String module) {
        // Uses the version recorded in the config file; for an unrecorded module that version is
        // empty, and so is the returned path.
        String version = getModuleVersion(module);
        return getRNDirPath(module, version);
    }



    //模型zip目录
    public synchronized static String getRNZipDirPath(String module, String version) {
        String path = getRNDirPath(module, version) + "/zip";
        Application application = getApplication();
        if (application == null) {
            return path;
        }
        if (!FileUtil.isFileExists(application, path)) {
            FileUtil.buildFile(path, true);
        }
        return path;
    }

    //模型zip目录
    public synchronized static String getRNZipDirPath(String module) {
        // Falls back to the module root when no version is recorded, e.g. module home with no
        // entry gives filesDir/ahrn/home/zip.
        String dirPath = getRNDirPath(module);
        if (TextUtils.isEmpty(dirPath)) {
            dirPath = getRNDirRootPath(module);
        }
        String path = dirPath + "/zip";
        Application application = getApplication();
        if (application == null) {
            return path;
        }
        if (!FileUtil.isFileExists(application, path)) {
            FileUtil.buildFile(path, true);
        }
        return path;
    }

    //模型解压目录
    public synchronized static String getRNUNZipDirPath(String module, String version) {
        Application application = getApplication();
        // The unzip folder sits beside zip under the same version directory.
        String path = getRNDirPath(module, version) + "/unzip";
        if (application == null) {
            return path;
        }
        if (!FileUtil.isFileExists(application, path)) {
            FileUtil.buildFile(path, true);
        }
        return path;
    }


    //模型解压目录
    public synchronized static String getRNUNZipDirPath(String module) {
        Application application = getApplication();
        String dirPath = getRNDirPath(module);
        // Same fallback to the module root as the single-argument getRNZipDirPath when the module
        // has no recorded version.
        if (TextUtils.isEmpty(dirPath)) {
            dirPath = getRNDirRootPath(module);
        }
        String path = dirPath + "/unzip";
        if (application == null) {
            return path;
        }
        if (!FileUtil.isFileExists(application, path)) {
            FileUtil.buildFile(path, true);
        }
        return path;
    }

    /**
     * Casts the manager's context to Application, so that context has to be an Application
     * instance; returns null when none has been set.
     */
    private static Application getApplication() {
        Application application = null;
        if (RNBundleUpdateManager.getInstance().getContext() != null) {
            application = (Application) RNBundleUpdateManager.getInstance().getContext();
            return application;
        }
        return null;
    }

    //从路径 .../{module}/{version}/unzip/{file}.jsbundle 解析模块信息
    public static JSBundleEntity parseJSBundleEntity(String jsBundlePath) {
        // Returns null only for an empty path; any other path yields an entity with at least
        // bundleFilePath set.
        if (TextUtils.isEmpty(jsBundlePath)) {
            return null;
        }
        JSBundleEntity jsBundle = new JSBundleEntity();
        jsBundle.bundleFilePath = jsBundlePath;
        if (jsBundlePath.endsWith(".jsbundle")) {
            // Counts segments from the end. For example,
            // /data/files/ahrn/home/1.2.0/unzip/index.jsbundle gives file name index.jsbundle,
            // version 1.2.0 and module home. Paths not ending in .jsbundle, or with fewer than
            // four segments, leave those fields unset.
            String[] str=jsBundlePath.split("/");
            if(str.length>=4){
                jsBundle.bundleFileName=str[str.length-1];
                jsBundle.version=str[str.length-3];
                jsBundle.moduleName=str[str.length-4];
            }
        }
        return jsBundle;
    }
}
