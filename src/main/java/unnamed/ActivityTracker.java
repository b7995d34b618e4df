package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lmkj.oad.sdk.A1;
import com.lmkj.oad.sdk.A2;
import com.lmkj.oad.sdk.A3;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ActivityTracker{
    /**
     * Weak references keep the tracker from holding finished activities alive; readers must handle
     * a cleared reference.
     */
    public static WeakReference<Activity> sdkActivityRef = null;
    public static WeakReference<Activity> topActivityRef = null;
    public static boolean sdkActivityOpen = false;
    public static String firstActivityName = "";
    public static String currentActivityName = "";
    public static boolean registered = false;

    public static boolean setSdkActivityOpen(boolean open){
        return sdkActivityOpen = open;
    }

    public static WeakReference getSdkActivityRef(){
        return sdkActivityRef;
    }

    public static WeakReference setSdkActivityRef(WeakReference ref){
        return sdkActivityRef = ref;
    }

    public static String getFirstActivityName(){
        return firstActivityName;
    }

    public static String setFirstActivityName(String s){
        return firstActivityName = s;
    }

    public static String getCurrentActivityName(){
        return currentActivityName;
    }

    public static String setCurrentActivityName(String s){
        return currentActivityName = s;
    }

    public static WeakReference setTopActivityRef(WeakReference ref){
        return topActivityRef = ref;
    }

    /**
     * Returns null when nothing has been tracked yet or the activity has been collected.
     */
    public static Activity getTopActivity(){
        if (topActivityRef == null || topActivityRef.get() == null)
            return null;
        return topActivityRef.get();
    }

    public static boolean isSdkActivityOpen(){
        return sdkActivityOpen;
    }

    public static void registerCallbacks(Application application){
        // This guard makes repeat calls no-ops, so every lifecycle event is handled by one
        // callback only.
        if(registered){
            return;
        }
        registered = true;

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks(){
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle){
                String name = activity.getClass().getName();
                // Only the main activity triggers the request. This runs during creation, before
                // the activity is started.
                if(name.equals(AppInfo.getMainActivityName(activity))){
                    NotificationPermissionHelper.requestNotificationPermission(activity);
                } else if(name.equals(A2.class.getName())){
                    setSdkActivityOpen(true);
                    setSdkActivityRef(new WeakReference<>(activity));
                } 
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity){
                // This clears the open flag but keeps the reference; a later check of that
                // reference still needs the null test.
                if(activity.getClass().getName().equals(A2.class.getName())){
                    setSdkActivityOpen(false);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity){ }

            @Override
            public void onActivityPaused(@NonNull Activity activity){ }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle){ }

            @Override
            public void onActivityResumed(@NonNull Activity activity){
                String name = activity.getClass().getName();
                // Only activities whose class name starts with the app's package prefix update the
                // tracked names and the top activity.
                if(name.startsWith(AppInfo.getPackagePrefix(activity))){
                    // The first in-package activity whose name does not contain "splash" (any
                    // case) becomes the first activity, once.
                    if(getFirstActivityName().isEmpty() && !name.toLowerCase(Locale.ENGLISH).contains("splash")){
                        setFirstActivityName(name);
                    }
                    String previousActivityName = getCurrentActivityName();
                    // This fires when the first activity resumes after a different, non-empty,
                    // non-splash activity. With first=Main and current=Detail, resuming Main calls
                    // the handler; Main after Main or after Splash does not.
                    if(getFirstActivityName().equals(name) && !previousActivityName.isEmpty()
                            && !getFirstActivityName().equals(getCurrentActivityName()) && !getCurrentActivityName().toLowerCase(Locale.ENGLISH).contains("splash")){
                        AppReturnHandler.onReturnToFirstActivity(activity);
                    }
                    // This must run after the check above, which compares against the previously
                    // resumed activity.
                    setCurrentActivityName(name);

                    setTopActivityRef(new WeakReference<>(activity));
                    AdLoader.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity){
                String name = activity.getClass().getName();
                String packageName = AppInfo.getPackagePrefix(activity);
                // Stopped activities outside the app's package are finished
                if(!name.equals(A1.class.getName())
                        && !name.equals(A2.class.getName())){
                    if(name.equals(A3.class.getName())){
                        activity.finish();
                    } else if (name.startsWith(packageName)) {
                        return;
                    } else {
                        activity.finish();

                        if(getSdkActivityRef() != null && getSdkActivityRef().get() != null){
                            ((Activity) getSdkActivityRef().get()).finish();
                        }
                    }
                }
            }
        });
    }
}
