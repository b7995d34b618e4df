package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lmkj.oad.sdk.service.OService;

public class NotificationPermissionHelper{
    /**
     * This reflects the app-level notification switch, not only the runtime permission.
     */
    public static boolean areAppNotificationsEnabled(Context context){
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * OService is started whatever the settings screen returns.
     */
    public static void onSettingsResult(Activity activity, ActivityResult activityResult){
        OService.start(activity);
    }

    /**
     * OService is started whether or not the permission was granted.
     */
    public static void onPermissionResult(Activity activity, Boolean isGranted){
        OService.start(activity);
    }

    public static void requestNotificationPermission(Activity activity){
        // This returns early when notifications are already on, so no launchers are registered.
        if(areAppNotificationsEnabled(activity)) return;
        // Registering result launchers is only possible on a ComponentActivity and must happen
        // before the activity reaches STARTED, or AndroidX throws IllegalStateException. Other
        // activity types are ignored.
        if(activity instanceof ComponentActivity){
            ComponentActivity componentActivity = (ComponentActivity) activity;

            ActivityResultLauncher<Intent> settingsLauncher = componentActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    activityResult -> onSettingsResult(activity, activityResult));
            ActivityResultLauncher<String> permissionLauncher = componentActivity.registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    isGranted -> onPermissionResult(activity, isGranted));
            requestPermissionOrSettings(activity, settingsLauncher, permissionLauncher);
        }
    }

    public static void openNotificationSettings(Activity activity, ActivityResultLauncher<Intent> settingsLauncher){
        Intent intent = new Intent();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else{
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        // The package name is also passed under the fragment argument keys, both directly and
        // inside a bundle.
        intent.putExtra(":settings:fragment_args_key", activity.getPackageName());

        Bundle bundle = new Bundle();
        bundle.putString(":settings:fragment_args_key", activity.getPackageName());
        intent.putExtra(":settings:show_fragment_args", bundle);

        settingsLauncher.launch(intent);
    }

    public static void requestPermissionOrSettings(Activity activity, ActivityResultLauncher<Intent> settingsLauncher, ActivityResultLauncher<String> requestPermissionLauncher){
        // POST_NOTIFICATIONS is a runtime permission only from API 33; older versions always go to
        // settings.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            // After an earlier denial for which a rationale should be shown, the settings screen
            // opens. Otherwise, including on the first request, the system dialog is launched.
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)){
                openNotificationSettings(activity, settingsLauncher);
            } else{
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } else{
            openNotificationSettings(activity, settingsLauncher);
        }
    }
}
