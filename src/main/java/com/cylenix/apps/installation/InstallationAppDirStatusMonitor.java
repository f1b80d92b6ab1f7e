/*
 * Detects a first run or a replaced app package by comparing the install file's last-modified time
 * with a value saved in SharedPreferences. One shared instance from getInstance holds the context,
 * the preferences file name and two key names. Callers register optional handlers, then call
 * checkApplicationPackageChanges, which saves the new time and version code and invokes the
 * handler that matches what it found.
 */
package com.cylenix.apps.installation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

/**
 * Monitor the app package location in the installation directory
 * so we can say if the installation directory has been updated
 * or it is the first run of the current version
 */
public class InstallationAppDirStatusMonitor {

    private final Context context;
    private String sharedPreferencesFilename;
    /**
     * Key of the saved install-file time in milliseconds; a missing key reads as 0, which means
     * first run.
     */
    private String appPackageLastModifiedDateLongPreferenceKeyName;
    /**
     * Key of the version code saved at the last first-run or update check; the next update reports
     * it as the previous version.
     */
    private String appLastVersionInstalledPreferenceKeyName;

    /**
     * Both handlers may be null; the event is then still saved to preferences but nothing else
     * runs.
     */
    private OnFirstInstallationOrPrivateDataCancellationEventHandler onFirstInstallationOrPrivateDataCancellationEventHandler;
    private OnApplicationPackageUpdateEventHandler onApplicationPackageUpdateEventHandler;

    private static InstallationAppDirStatusMonitor instance = null;

    private InstallationAppDirStatusMonitor(Context context, String sharedPreferencesFilename, String appPackageLastModifiedDateLongPreferenceKeyName, String appLastVersionInstalledPreferenceKeyName) {
        this.context = context;
        this.appLastVersionInstalledPreferenceKeyName = appLastVersionInstalledPreferenceKeyName;
        this.sharedPreferencesFilename = sharedPreferencesFilename;
        this.appPackageLastModifiedDateLongPreferenceKeyName = appPackageLastModifiedDateLongPreferenceKeyName;
    }

    /**
     * Only the first call builds the instance; arguments of later calls are ignored, so the first
     * caller's context, file name and keys apply to all.
     */
    public static InstallationAppDirStatusMonitor getInstance(Context context, String sharedPreferencesFilename, String appPackageLastModifiedDateLongPreferenceKeyName, String appLastVersionInstalledPreferenceKeyName){
        if (instance == null){
            instance = new InstallationAppDirStatusMonitor(context, sharedPreferencesFilename, appPackageLastModifiedDateLongPreferenceKeyName, appLastVersionInstalledPreferenceKeyName);
        }
        return instance;
    }

    public void checkApplicationPackageChanges(){

        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();

        try {

            // Throws NameNotFoundException if the package is not found; the catch below then logs
            // it and leaves preferences unchanged.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            String appFile = appInfo.sourceDir;
            // File.lastModified gives the time in milliseconds, or 0 if the file cannot be read.
            long appPackageLastModifiedDate = new File(appFile).lastModified();
            long appPackageLastModifiedDateFromPreferences = this.getAppPackageLastModifiedDateFromPreferences();

            int currentVersionCodeInt = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            // A stored 0 means the key is absent, as on a first run or after app data was cleared.
            // Both values are saved before the handler runs, and an exception from this handler is
            // not caught here.
            if (appPackageLastModifiedDateFromPreferences == 0){
                this.setAppPackageLastModifiedDateIntoPreferences(appPackageLastModifiedDate);
                this.setAppLastVersionInstalledIntoPreferences(currentVersionCodeInt);

                if (onFirstInstallationOrPrivateDataCancellationEventHandler != null) {
                    Log.i(InstallationAppDirStatusMonitor.class.getSimpleName(), "FirstInstallationOrPrivateDataCancellationEvent detected");
                    onFirstInstallationOrPrivateDataCancellationEventHandler.handle(context);
                }

            }else if (appPackageLastModifiedDateFromPreferences < appPackageLastModifiedDate){
                // Reached when the file is newer than the stored time, e.g. stored 1000, file
                // 2000. Equal times, or a larger stored time, fall through and change nothing.
                this.setAppPackageLastModifiedDateIntoPreferences(appPackageLastModifiedDate);

                if (onApplicationPackageUpdateEventHandler != null) {
                    Log.i(InstallationAppDirStatusMonitor.class.getSimpleName(), "ApplicationPackageUpdateEvent detected");
                    // Read before the version is overwritten below, so the handler gets the old
                    // value, or 0 if none was stored.
                    int previousAppVersionCode = this.getAppLastVersionInstalledFromPreferences();
                    try {
                        // An exception from the update handler is logged and swallowed, so the new
                        // version is still saved afterward.
                        onApplicationPackageUpdateEventHandler.handle(context, previousAppVersionCode, currentVersionCodeInt);
                    } catch (Exception e) {
                        Log.e(InstallationAppDirStatusMonitor.class.getSimpleName(), "Error on onApplicationPackageUpdateEventHandler.handle()", e);
                    }

                }

                // This is stored with or without an update handler, so a later handler gets the
                // right previous version: 6 to 7 unhandled, then 7 to 8 is reported as 7 to 8.
                this.setAppLastVersionInstalledIntoPreferences(currentVersionCodeInt);

            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(InstallationAppDirStatusMonitor.class.getSimpleName(), "NameNotFoundException Error on checkApplicationPackageChanges", e);
        }
    }

    private int getAppLastVersionInstalledFromPreferences(){
        SharedPreferences settings = context.getSharedPreferences(sharedPreferencesFilename, Context.MODE_PRIVATE);
        return settings.getInt(appLastVersionInstalledPreferenceKeyName, 0);
    }

    private void setAppLastVersionInstalledIntoPreferences(int versionCodeInt){
        SharedPreferences settings = context.getSharedPreferences(sharedPreferencesFilename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(appLastVersionInstalledPreferenceKeyName, versionCodeInt);
        // commit writes synchronously; its success result is not checked.
        editor.commit();
    }

    private long getAppPackageLastModifiedDateFromPreferences(){
        SharedPreferences settings = context.getSharedPreferences(sharedPreferencesFilename, Context.MODE_PRIVATE);
        // Defaults to 0, which checkApplicationPackageChanges reads as a first run.
        return settings.getLong(appPackageLastModifiedDateLongPreferenceKeyName, 0);
    }

    private void setAppPackageLastModifiedDateIntoPreferences(long appPackageLastModifiedDate){
        SharedPreferences settings = context.getSharedPreferences(sharedPreferencesFilename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(appPackageLastModifiedDateLongPreferenceKeyName, appPackageLastModifiedDate);
        editor.commit();
    }

    /**
     * Set handlers before calling checkApplicationPackageChanges; a handler set later misses
     * events already recorded, since each new file time is detected only once.
     */
    public void setOnApplicationPackageUpdateEventHandler(OnApplicationPackageUpdateEventHandler onApplicationPackageUpdateEventHandler) {
        this.onApplicationPackageUpdateEventHandler = onApplicationPackageUpdateEventHandler;
    }

    public void setOnFirstInstallationOrPrivateDataCancellationEventHandler(OnFirstInstallationOrPrivateDataCancellationEventHandler onFirstInstallationOrPrivateDataCancellationEventHandler) {
        this.onFirstInstallationOrPrivateDataCancellationEventHandler = onFirstInstallationOrPrivateDataCancellationEventHandler;
    }

    /**
     * previousAppVersionCode is the version code stored at the last check, or 0 if none was
     * stored.
     */
    public static interface OnApplicationPackageUpdateEventHandler{
        void handle(Context context, int previousAppVersionCode, int currentAppVersionCode);
    }

    /**
     * Called when the stored time is missing, after the current time and version are saved.
     */
    public static interface OnFirstInstallationOrPrivateDataCancellationEventHandler{
        void handle(Context context);
    }

}
